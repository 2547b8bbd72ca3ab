/*
 * Shows one FM album with its tracks, loaded through the paged list base class. The album either
 * comes whole from the intent, or it is fetched by id, and then the view is built when the reply
 * reaches handleMessage. A track tap either hands the playable list to the shared AudioPlayer and
 * opens the player screen, or opens a text reader for albums that are not audio. Both paths
 * require a free album or a trial track. The activity listens to player events so the adapter can
 * mark the playing track. A share menu fetches share data, and AlbumShareCallback reports a
 * completed share to the server and the player.
 */
package com.mirivel.wowo.android.fm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.adapter.FMMediaAdapter;
import com.mirivel.wowo.android.fm.bean.FMAlbum;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.android.fm.service.OnPlayerEventListener;
import com.mirivel.wowo.android.fm.service.PlayControlService;
import com.mirivel.wowo.android.fm.service.PlayService;
import com.mirivel.wowo.android.fm.store.PlayListDb;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import java.util.List;

public class FMAlbumDetailActivity extends BaseListActivity<FMMusic> implements
        OnPlayerEventListener, View.OnClickListener, ErrorPage.IErrorReload {

    private WowoBar mWowoBar;
    private TextView mTitleTv;
    private ErrorPage mErrorPage;
    private FMMediaAdapter mAdapter;
    /**
     * The album on screen. It is package-visible so the share callback can update it, and it stays
     * null until the reply arrives when the screen starts by id.
     */
    FMAlbum mData;
    /**
     * Set only when the screen starts with an id. Otherwise it is empty and the album comes from
     * the intent.
     */
    private String albumId;

    /**
     * Passes the whole album, so onCreate can build the view without fetching it first.
     */
    public static void toNative(Context context, FMAlbum fmAlbum) {
        ActivityUtils.startActivity(context, FMAlbumDetailActivity.class,
                "FMAlbum", fmAlbum);
    }

    public static void toNative(Context context, String albumId) {
        ActivityUtils.startActivity(context, FMAlbumDetailActivity.class,
                "albumId", albumId);
    }

    @Override
    protected int onGetRefreshAction() {
        return 1009;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_FM_ALBUM_VOICE_LIST;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_album_detail);
        mWowoBar = findViewById(R.id.wowobar);
        mErrorPage = findViewById(R.id.error_page);
        mErrorPage.setErrorReload(this);
        mTitleTv = mWowoBar.mTitleTv;

        // An id takes priority: the album is fetched first and the view is built in handleMessage.
        // Without an id, the serialized album from the intent is used directly.
        albumId = getIntentStringValue("albumId");
        if (!TextUtil.isEmpty(albumId)) {
            reLoad();
        } else {
            mData = (FMAlbum) getIntent().getSerializableExtra("FMAlbum");
            beginLoadViewData();
        }

        // Registered here and removed in onDestroy. The callbacks below check for a null adapter
        // because player events can arrive before the album has loaded.
        AudioPlayer.get().addOnPlayEventListener(this);
        PlayService.start(this);
        startService(new Intent(this, PlayControlService.class));
    }

    private void beginLoadViewData() {
        // The title starts hidden, and the scroll listener shows it later. If the album is null,
        // the method returns before any list request, so the screen stays empty.
        mTitleTv.setVisibility(View.GONE);
        if (mData == null) return;
        mTitleTv.setText(mData.getTitle());
        initView();
        initListViewWithLoadDate();
    }

    private int _10dp;

    /**
     * Converts 12dp to pixels once and caches it, with zero marking "not computed yet".
     */
    private int get10dp() {
        if (_10dp == 0) {
            _10dp = DisplayUtil.dip2px(getContext(), 12);
        }
        return _10dp;
    }

    @Override
    protected void setRecyclerView() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // The bar title is hidden whenever row 0 is the first visible row, and shown
                // otherwise.
                ViewUtils.setViewVisible(mTitleTv, firstVisibleItem == 0 ? View.GONE : View.VISIBLE);

                // Accumulate scroll distance and toggle the price bar once it passes the threshold
                if (firstVisibleItem == 0) {
                    showTab();
                } else {
                    // dy is positive when scrolling down. A net 60px down hides the bar, a net
                    // 60px up shows it, and the pool resets after each toggle. For example, dy
                    // values of 25, 25 and 15 sum to 65 and hide it.
                    pool += dy;
                    if (pool < -60) {
                        showTab();
                        pool = 0;
                    }
                    if (pool > 60) {
                        hideTab();
                        pool = 0;
                    }
                }
            }
        });
    }

    /**
     * Net vertical scroll in pixels since the last toggle, while row 0 is off screen.
     */
    int pool = 0;

    private void hideTab() {
        // The showTab flag makes hiding and showing idempotent, so repeated scroll events do not
        // restart the 500ms animation.
        if (!showTab) return;
        // Slides the bar down by its own height plus the cached margin, moving it off its resting
        // position.
        AnimationsUtil.translateY(mPriceLl, 500, null,
                0F, mPriceLl.getHeight() + get10dp());
        showTab = false;
    }

    private boolean showTab = true;

    private void showTab() {
        if (showTab) return;
        AnimationsUtil.translateY(mPriceLl, 500, null,
                mPriceLl.getHeight() + get10dp(), 0F);
        showTab = true;
    }

    private View mPriceLl;
    private TextView mPriceTv;
    private TextView mOldPriceTv;
    private TextView mCountTv;
    private View mOldPriceLl;

    private void initView() {
        mWowoBar.setUpRightIv(this);
        mPriceLl = findViewById(R.id.price_ll);
        mPriceLl.setOnClickListener(this);
        mPriceTv = findViewById(R.id.price_tv);
        mOldPriceTv = findViewById(R.id.old_price_tv);
        mCountTv = findViewById(R.id.count_tv);
        mOldPriceLl = findViewById(R.id.old_price_ll);
        // Free albums hide the price bar. Paid albums show it with only a fixed message, and the
        // old price and count stay hidden.
        if (mData.isFree()) {
            mPriceLl.setVisibility(View.GONE);
        } else {
            mPriceLl.setVisibility(View.VISIBLE);
            mOldPriceLl.setVisibility(View.GONE);
            mCountTv.setVisibility(View.GONE);
            mPriceTv.setText(" 更多精彩内容，敬请期待 ");
        }
    }

    @Override
    protected void onListItemClick(View v, int position, long id, FMMusic item) {
        if (mData.isAudio()) {
            // For audio albums, a tap is ignored when the track has no url or when it is neither
            // free nor trial-playable.
            if (TextUtil.isEmpty(item.getUrl())
                    || !(mData.isFree() || item.canTryRead()))
                return;
            // The item id, cast to int, serves both as the player screen's position and as the
            // index into the playable list.
            FMPlayActivity.toNative(getContext(), (int) id);
            AudioPlayer audioPlayer = AudioPlayer.get();
            audioPlayer.setCanShowPlayControl();
            // The play list is replaced only when nothing is playing or paused, the list differs,
            // or another index is playing. Tapping the current track just reopens the player
            // without restarting it.
            if (!audioPlayer.isAudioPlayOrPause()
                    || !mAdapter.getCanPlayList().equals(audioPlayer.getMusicList())
                    || audioPlayer.getPlayPosition() != id) {
                audioPlayer.setWithPlayList(mAdapter.getCanPlayList(), (int) id, mData);
            }
        } else {
            if (mData.isFree() || item.canTryRead())
                FMMusicTextActivity.toNative(this, item, false, false);
        }
    }

    @Override
    public void onChange(FMMusic m) {
        // The adapter exists only after the album has loaded, so earlier player events are
        // dropped.
        if (mAdapter == null) return;
        mAdapter.onChange(m);
    }

    @Override
    public void onPlayerStart() {
        if (mAdapter == null) return;
        mAdapter.onPlayerStart();
    }

    @Override
    public void onPlayerPause() {
        if (mAdapter == null) return;
        mAdapter.onPlayerPause();
    }

    @Override
    public void onPublish(int progress) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // After each list load, the handler waits 600ms and then asks the adapter where the
        // player's current track is. It highlights that row, and -1 means the track is not in this
        // list.
        if (isDatasLoadAction(msg.what)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int position = mAdapter.findPosition(AudioPlayer.get()
                            .getAudioFMMusic());
                    if (position != -1) {
                        mAdapter.setPlayPosition(position);
                        mAdapter.notifyChangePlaying(position, true);
                    }
                }
            }, 600);
        }

        switch (msg.what) {
            case RequestAction.REQ_GET_SHARE_ACTION:
                ShareBean shareBean = (ShareBean) msg.obj;
                // Share data with no value shows a client error toast instead of opening the menu.
                if (shareBean != null && shareBean.hasValue()) {
                    share(shareBean);
                } else {
                    ToastUtil.refreshToast(ResponeErrorCode.getClientError());
                }
                break;
            // The album reply on the id path closes the error page and builds the view, which also
            // starts the list load.
            case RequestAction.REQ_GET_FM_ALBUM:
                mErrorPage.close();
                mData = (FMAlbum) msg.obj;
                beginLoadViewData();
                break;
        }
    }

    @Override
    protected void onFailure(int what, String response, String msg) {
        // Only a failed album fetch shows the error page, whose reload action calls reLoad.
        if (what == RequestAction.REQ_GET_FM_ALBUM) {
            mErrorPage.setMsgWithShowError(msg);
        }
        super.onFailure(what, response, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so that replies from share targets reach
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void share(ShareBean shareBean) {
        List<ShareMenuBean> shareMenuBean = ShareMenuBean.genShareMenu();
        // Opens a platform picker. The chosen platform d is used to build the share action, and
        // AlbumShareCallback handles the outcome.
        ShareUtils.openSharePlat(this, shareMenuBean, null, (d) ->
                ShareUtils.share(FMAlbumDetailActivity.this, d,
                        shareBean.toShareAction(FMAlbumDetailActivity.this, d),
                        new AlbumShareCallback(FMAlbumDetailActivity.this)));
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // This reads mData, so the list load must start only after the album is set, as
        // beginLoadViewData ensures.
        return RequestManage.newFMAlbumVoiceListReq(getContext(), mData.getId());
    }

    @Override
    protected LoadMoreAdapter<FMMusic> onInitAdapter() {
        mAdapter = new FMMediaAdapter(getContext(), mData, null);
        return mAdapter;
    }

    @Override
    protected Object parseJson(int what, String json) {
        if (isDatasLoadAction(what)) {
            // Each parsed track is stamped with the album's author. The list then goes through
            // PlayListDb.adjustPlayList before the base class receives it, and a null list is
            // passed along as well.
            List<FMMusic> list = JSON.parseArray(json, FMMusic.class);
            if (list != null) {
                for (FMMusic fm : list) {
                    fm.setAuthor(mData.getAuthor());
                }
            }
            PlayListDb.get().adjustPlayList(list);
            return list;
        }
        switch (what) {
            case RequestAction.REQ_GET_FM_ALBUM:
                return JSON.parseObject(json, FMAlbum.class);
            case RequestAction.REQ_GET_SHARE_ACTION:
                return JSON.parseObject(json, ShareBean.class);
        }
        // Other action codes pass the raw JSON through unparsed.
        return json;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        AudioPlayer.get().removeOnPlayEventListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_iv:
                // Returns early when needLoginAlter is true. Otherwise it requests share data, and
                // the reply is handled in handleMessage.
                if (Utils.needLoginAlter(this))
                    return;
                doHttpRequest(RequestManage.newGenShareActionReq(this, mData.getId(),
                        "fmAlbum", "tm"));
                break;
        }
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

    @Override
    public void reLoad() {
        // Serves both the first load by id and the error page's reload.
        doHttpRequest(RequestManage.newGetFMAlbumReq(this, albumId));
    }

    /**
     * A static nested class that holds an explicit activity reference. The share API calls it back
     * with the outcome.
     */
    static class AlbumShareCallback extends OnShareRespAdapter {
        final FMAlbumDetailActivity outer;

        AlbumShareCallback(FMAlbumDetailActivity activity) {
            super();
            outer = activity;
        }

        @Override
        public void onResponse(int type, SHARE_MEDIA share_media) {
            super.onResponse(type, share_media);
            // For this type, it increments the album's local share count, reports the share to the
            // server and notifies AudioPlayer.
            if (type == 1) {// 分享成功
                outer.mData.addShare();
                outer.doHttpRequest(RequestManage.newDoFMShareReq(outer.getContext(), outer.mData.getId(), true));
                AudioPlayer.get().doFMAlbumShare();
            }
        }
    }
}
