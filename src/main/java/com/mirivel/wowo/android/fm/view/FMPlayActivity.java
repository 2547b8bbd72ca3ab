/*
 * Shows one audio track of an album and keeps the screen in step with the shared AudioPlayer. It
 * registers as the player's event listener and redraws the title, cover, progress, play state,
 * reply count and collect state whenever the track changes. It sends seek, step, skip and
 * play/pause commands back to the player. When opened with a track id it requests the track, then
 * its album, and once both have arrived it gives the player a one-track list. The seek bar
 * callbacks and onDragCanScroll share isSeekTouch and isDraggingProgress, so that dragging the
 * page and dragging the bar don't fight, and player progress is ignored while the bar is held.
 */
package com.mirivel.wowo.android.fm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.fm.bean.FMAlbum;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.fm.service.AudioPlayer;
import com.mirivel.wowo.android.fm.service.OnPlayerEventListener;
import com.mirivel.wowo.android.fm.service.PlayControlService;
import com.mirivel.wowo.android.fm.service.PlayService;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.ErrorPage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FMPlayActivity extends BaseNetActivity implements View.OnClickListener, OnPlayerEventListener, SeekBar.OnSeekBarChangeListener, ErrorPage.IErrorReload, IMessageEvent {

    private ImageView mPicIv;
    private TextView mDescTv;
    private TextView mTitleTv;
    private TextView tvCurrentTime;
    private SeekBar mProgress;
    /**
     * Progress value at which the current-time label was last written; the label is rewritten only
     * after the progress moves 1000 or more away from it.
     */
    private int mLastProgress;
    private TextView tvTotalTime;
    private boolean mSingleMode = false;
    /**
     * True while the user touches or drags the seek bar; onDragCanScroll reads it to block page
     * dragging, and onStopTrackingTouch clears it.
     */
    private boolean isSeekTouch = false;
    private View mCollectLl;
    private LinearLayout mForwardIvLl;
    private TextView mCollectStateTv;
    private TextView mForwardCountTv;
    private TextView mPersonTv;
    /**
     * Track shown on screen; the collect toggle, the reply screen and the share report act on it,
     * and onChangeImpl and reply-change events replace it.
     */
    private FMMusic mData;
    private View mPlayPauseIv;
    private TextView mReplyCountTv;
    private ErrorPage mErrorPage;
    /**
     * Track and album filled by the id-based requests; loadFMMusicData checks which is still null
     * to decide which request to send.
     */
    private FMMusic mFMMusic;
    private FMAlbum mFMAlbum;
    private String mMusicId;

    /**
     * Opens the screen for a track id, which initData then loads from the server.
     */
    public static void toNative(Context context, String musicId) {
        ActivityUtils.startActivity(context,FMPlayActivity.class, "musicId", musicId);
    }

    /**
     * Opens the screen on the track at this index of the player's current list; initData falls
     * back to index 0 when the extra is absent.
     */
    public static void toNative(Context context, int playPosition) {
        Intent intent = new Intent(context, FMPlayActivity.class);
        intent.putExtra("position",playPosition);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData and loadSharePerson, because both write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_play);
        initView();
        initData();
        loadSharePerson();
        registerEventBus(this);
        if(AudioPlayer.get().getFMAlbum() != null)
            mDescTv.setText(AudioPlayer.get().getFMAlbum().getTitle());
        PlayService.start(this);
        startService(new Intent(this, PlayControlService.class));
    }

    @Override
    public boolean isSupportDragMode() {
        return false;
    }

    int checkTouchCount = 0;
    private int[] mXy;
    boolean interceptTouch = false;

    @Override
    public boolean onDragCanScroll(MotionEvent event) {
        float y = event.getY();
        int[] xy = getProgressLocationOnScreen();
        // Post-increment compares the old count: calls 1 to 21 after onDragFinish see 0 to 20 and
        // go on to the bar test, while from call 22 on the drag is allowed at once.
        if(checkTouchCount++ > 20 && interceptTouch == false) {
            return true;
        }
        // dragging is allowed unless the touch lies on the progress bar or a seek is in progress
        boolean canScroll = !isSeekTouch && !(y > xy[1] && y < xy[1] + mProgress.getHeight());
        interceptTouch = !canScroll && interceptTouch;
        return canScroll;
    }

    /**
     * The bar's screen position is measured on the first call and the same array is returned for
     * the rest of the activity's life.
     */
    private int[] getProgressLocationOnScreen() {
        if(mXy == null) {
            mXy = new int[2];
            mProgress.getLocationOnScreen(mXy);
        }
        return mXy;
    }

    @Override
    public void onDragFinish(boolean finishByTouch) {
        checkTouchCount = 0;
    }

    private void initData() {
        mMusicId = getIntentStringValue("musicId");
        // A track id starts the two-step track-then-album load; the lines below still show the
        // player's track at the given position meanwhile.
        if(!TextUtils.isEmpty(mMusicId)){//启动模式标识
            mSingleMode = true;
            loadFMMusicData();
        }

        int playPosition = getIntent().getIntExtra("position", 0);
        FMMusic music = AudioPlayer.get().getPlayMusic(playPosition);
        onChangeImpl(music);
        mProgress.setOnSeekBarChangeListener(this);
        AudioPlayer.get().addOnPlayEventListener(this);

        boolean isPausing = AudioPlayer.get().isPausing();
        boolean isCurrentPositionPlayer = playPosition == AudioPlayer.get().getPlayPosition();
        // When paused on the same position, the saved progress is only logged and the bar keeps
        // the player's current position set in onChangeImpl.
        if(isPausing && isCurrentPositionPlayer){
            long progress = music.getProgress();
            LogUtils.v(TAG, progress + "");
        }
    }

    /**
     * Resumes the load chain at the step not yet done: no track means request the track, a track
     * but no album means request the album, and both loaded means nothing is sent.
     */
    private void loadFMMusicData() {
        if(mFMMusic == null){
            doHttpRequest(RequestManage.newGetFMMusicReq(this, mMusicId));
        }else if(mFMAlbum == null){
            doHttpRequest(RequestManage.newGetFMAlbumReq(this, mFMMusic.getAlbumId()));
        }
    }

    private void initView() {
        mPicIv = (ImageView) findViewById(R.id.pic_iv);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        tvCurrentTime = (TextView) findViewById(R.id.current);
        mProgress = (SeekBar) findViewById(R.id.progress);
        tvTotalTime = (TextView) findViewById(R.id.total);
        mForwardIvLl = (LinearLayout) findViewById(R.id.forward_iv_ll);
        mForwardCountTv = (TextView) findViewById(R.id.forward_count_tv);
        findViewById(R.id.last_step).setOnClickListener(this);
        findViewById(R.id.last).setOnClickListener(this);
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
        findViewById(R.id.text_ll).setOnClickListener(this);
        findViewById(R.id.exit_iv).setOnClickListener(this);
        findViewById(R.id.reply_ll).setOnClickListener(this);
        findViewById(R.id.forward_iv).setOnClickListener(this);
        mCollectLl = findViewById(R.id.store_ll);
        mCollectLl.setOnClickListener(this);
        mCollectStateTv = (TextView) findViewById(R.id.store_count_tv);
        mPersonTv = (TextView) findViewById(R.id.person_tv);
        mPersonTv.setOnClickListener(this);
        mPlayPauseIv = findViewById(R.id.play_pause_iv);
        mReplyCountTv = (TextView) findViewById(R.id.reply_count_tv);
        mErrorPage = (ErrorPage) findViewById(R.id.error_page);
        mErrorPage.setErrorReload(this);
    }

    @Override
    protected Object parseJson(int actionId, String json) {
        switch (actionId){
            case RequestAction.REQ_GET_SHARE_ACTION:
                return JSON.parseObject(json, ShareBean.class);
            case RequestAction.REQ_GET_FM_MUSIC:
                mFMMusic = JSON.parseObject(json, FMMusic.class);
                // A missing track or album id stops the chain with an error page; otherwise the
                // album request is sent straight from parsing.
                if(mFMMusic == null  || mFMMusic.getAlbumId() == null){
                    showError("数据异常");
                }else {
                    doHttpRequest(RequestManage.newGetFMAlbumReq(this, mFMMusic.getAlbumId()));
                }
                break;
            case RequestAction.REQ_GET_FM_ALBUM:
                mFMAlbum = JSON.parseObject(json, FMAlbum.class);
                break;
        }
        // The raw json is returned for every action. Only REQ_GET_SHARE_ACTION hands
        // handleMessage a parsed ShareBean.
        return json;
    }

    @Override
    protected void onFailure(int actionId, String errorCode, String errorMsg) {
        switch (actionId){
            case RequestAction.REQ_GET_FM_MUSIC:
            case RequestAction.REQ_GET_FM_ALBUM:
                // onCompleted is called before the error page is shown. It acts only for
                // REQ_GET_FM_ALBUM and only once both track and album are loaded, so here it just
                // runs the base handling.
                onCompleted(actionId);
                showError(errorMsg);
                break;
            default:
                // Other actions, such as the share request, use the base failure handling.
                super.onFailure(actionId,errorCode,errorMsg);
                break;
        }
    }

    private void showError(String errorMsg) {
        mErrorPage.setMsgWithShowError(errorMsg);
    }

    @Override
    protected void onCompleted(int actionId) {
        super.onCompleted(actionId);
        // The player list is replaced only when the album response completes with both objects
        // present.
        if(actionId == RequestAction.REQ_GET_FM_ALBUM  && mFMMusic != null && mFMAlbum != null){
            mErrorPage.close();
            // The track takes its author from the album before the player gets it.
            mFMMusic.setAuthor(mFMAlbum.getAuthor());
            AudioPlayer.get().setWithPlayList(Collections.singletonList(mFMMusic), 0, mFMAlbum);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what){
            case RequestAction.REQ_GET_SHARE_ACTION:
                // The cast holds because parseJson returns a ShareBean for this action.
                ShareBean data = (ShareBean) msg.obj;
                if(data != null && data.hasValue()) {
                    share(data);
                } else {
                    ToastUtil.refreshToast(ResponeErrorCode.getClientError());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so that platform callbacks reach
        // OnShareRespAdapter.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void share(ShareBean data) {
        List<ShareMenuBean> list = ShareMenuBean.genShareMenu();
        // A share menu is opened, and the chosen platform is shared with an action built from the
        // fetched ShareBean.
        ShareUtils.openSharePlat(this, list, null, platform -> ShareUtils.share(FMPlayActivity.this, platform, data.toShareAction(FMPlayActivity.this,platform), new OnShareRespAdapter(){
            @Override
            public void onResponse(int respCode, SHARE_MEDIA plat) {
                super.onResponse(respCode, plat);
                // After a response code of 1, and when doFMAlbumShare returns true, the avatar row
                // is rebuilt and the share is reported for the shown track.
                if(respCode == 1 && AudioPlayer.get().doFMAlbumShare()){
                    loadSharePerson();
                    if(mData != null) {
                        doHttpRequest(RequestManage.newDoFMShareReq(getContext(), mData.getId(),false));
                    }
                }
            }
        }));
    }

    /**
     * Rebuilds the forward row from the player's current album; without an album the count is 0
     * and the label is the bare word.
     */
    final void loadSharePerson(){
        mForwardIvLl.removeAllViews();
        int forwardCount = 0;
        FMAlbum fmAlbum = AudioPlayer.get().getFMAlbum();
        if(fmAlbum != null && !Utils.isEmpty(fmAlbum.getForwardList())) {
            List<TimeChineBean.LovePerson> list = fmAlbum.getForwardList();
            final int maxSize = 5;
            // Up to 5 list entries are read, and null entries are skipped without being replaced:
            // a list of 8 whose second entry is null shows 4 avatars.
            for (int i = 0; i < Math.min(maxSize,list.size()); i++) {
                final TimeChineBean.LovePerson lp = list.get(i);
                if(null != lp) {
                    String avatar = lp.getAvatar();
                    CircleImageView personPic = new CircleImageView(this);
                    personPic.setOnClickListener(v -> PersonHomeActivity.toNative(FMPlayActivity.this, lp.getUid()));
                    // Each avatar is a 25 dp square with a 7 dp right gap; tapping it opens that
                    // user's home page.
                    int picSize = DisplayUtil.dip2px(this, 25);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(picSize, picSize);
                    lp1.setMargins(0, 0, DisplayUtil.dip2px(FMPlayActivity.this, 7), 0);
                    personPic.setLayoutParams(lp1);
                    ImageLoaderUtil.displayUserIcon(Glide.with(this), avatar, personPic);
                    mForwardIvLl.addView(personPic);
                }
            }
        }
        if(fmAlbum != null) {
            forwardCount = fmAlbum.getForwardCount();
        }
        mForwardCountTv.setText(formatActionCount(getString(R.string.word_forward), forwardCount));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.exit_iv:
                finish();
                break;
            case R.id.last_step:
                // Steps back 15000 and clamps at 0: progress 9000 seeks to 0.
                int lastStepProgress = mProgress.getProgress() - 15000;
                AudioPlayer.get().seekTo(Math.max(lastStepProgress, 0));
                break;
            case R.id.next_step:
                // Steps forward 15000 and clamps at the bar maximum: 50000 with a maximum of 60000
                // seeks to 60000.
                int nextStepProgress = mProgress.getProgress() + 15000;
                AudioPlayer.get().seekTo(Math.min(nextStepProgress, mProgress.getMax()));
                break;
            case R.id.last:
                AudioPlayer.get().prev();
                AudioPlayer.get().setCanShowPlayControl();
                break;
            case R.id.next:
                AudioPlayer.get().next();
                AudioPlayer.get().setCanShowPlayControl();
                break;
            case R.id.person_tv:
                FMMusic music = AudioPlayer.get().getPlayMusic();
                if(music != null && !TextUtil.isEmpty(music.getAuthorId())) {
                    PersonHomeActivity.toNative(FMPlayActivity.this, music.getAuthorId());
                }
                break;
            case R.id.forward_iv:
                // Without login a prompt is shown and no request is sent.
                if(Utils.needLoginAlter(this)){
                    return;
                }
                music = AudioPlayer.get().getPlayMusic();
                if(music != null) {
                    // Requests share data for the playing track; the reply arrives in
                    // handleMessage, which calls share.
                    doHttpRequest(RequestManage.newGenShareActionReq(this, music.getId(),"fmAudio","tm"));
                }
                break;
            case R.id.store_ll:
                if(Utils.needLoginAlter(this)){
                    return;
                }
                if(mData != null){
                    // Collect is toggled on screen first, then the new state is posted as an event
                    // with the track id and sent to the server.
                    mData.reversalCollect();
                    bindCollectState(mData);
                    new EventMessage(EventActions.POSTER_FM_CONTENT_COLLECT_CHANGE,mData.isCollect()).setTargetId(mData.getId()).post();
                    doHttpRequest(RequestManage.newDoCollectFMMusicReq(this, mData.getId(), mData.isCollect()));
                }
                break;
            case R.id.play:
                AudioPlayer.get().playPause();
                // The player is asked to show its control only when the press left it playing or
                // preparing.
                if(AudioPlayer.get().isPlayingOrPreparing()){//如果正在播放显示控制界面
                    AudioPlayer.get().setCanShowPlayControl();
                }
                break;
            case R.id.text_ll:
                music = AudioPlayer.get().getPlayMusic();
                if(music == null) return;
                FMMusicTextActivity.toNative(this, music);
                break;
            case R.id.reply_ll:
                if(mData != null){
                    FMMusicTextActivity.toNative(this, mData, true, true);
                }
                break;
        }
    }

    private void bindCollectState(FMMusic data) {
        mCollectLl.setSelected(data.isCollect());
        mCollectStateTv.setText(getString(data.isCollect() ? R.string.word_already_colect : R.string.word_collect));
    }

    private void onChangeImpl(FMMusic music) {
        // A null track leaves the screen unchanged.
        if(music == null) return;
        this.mData = music;
        mTitleTv.setText(music.getTitle());
        // The bar range is the track length cast to int, and buffering is reset to 0 until
        // onBufferingUpdate reports again.
        mProgress.setMax((int) music.getLength());
        mProgress.setSecondaryProgress(0);

        // Position comes from the player rather than the track object, so reopening mid-track
        // shows the real position.
        int audioPosition = (int) AudioPlayer.get().getAudioPosition();
        mProgress.setProgress(audioPosition);
        tvCurrentTime.setText(TimeUtil.formatTime("mm:ss", audioPosition));
        tvTotalTime.setText(music.getShowLength());
        // Reset so that the next progress change of 1000 or more rewrites the time label.
        mLastProgress = 0;
        ImageLoaderUtil.displayImage(this, music.getCoverPath(),mPicIv);
        if(AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            mPlayPauseIv.setSelected(true);
        } else {
            mPlayPauseIv.setSelected(false);
        }
        bindReplyData(music);
        // The author name is shown with a fixed suffix appended.
        mPersonTv.setText(music.getAuthorName() + "教授");
        bindCollectState(music);
    }

    private void bindReplyData(FMMusic music) {
        mReplyCountTv.setText(formatActionCount(getString(R.string.word_reply), music.getCommentCount()));
    }

    private String formatActionCount(String name, int count) {
        // Zero gives the bare label; 532 gives label(532); 1500 gives the scaled 1.5 followed by
        // K+; 25000 gives the scaled 2.5 followed by W+.
        if(count == 0){
            return name;
        }else {
            float percent = count;
            String strCount;
            if (percent >= 10000){
                strCount = NumberUtils.scaleValue(percent / 10000,1) + "W+";
            }else if (percent >= 1000) {
                strCount = NumberUtils.scaleValue(percent / 1000, 1) + "K+";
            } else {
                strCount = String.valueOf(count);
            }

            return name + "(" + strCount + ")";
        }
    }


    @Override
    public void onChange(FMMusic music) {
        onChangeImpl(music);
    }

    @Override
    public void onPlayerStart() {
        mPlayPauseIv.setSelected(true);
    }

    @Override
    public void onPlayerPause() {
        mPlayPauseIv.setSelected(false);
    }

    @Override
    public void onPublish(int progress) {
        // Player progress is dropped while the user drags, so the thumb stays under the finger.
        if (!isDraggingProgress) {
            mProgress.setProgress(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Buffer percent becomes bar units: a maximum of 200000 at 30 percent sets secondary
        // progress to 60000.
        int second = percent == 0 ? 0 : mProgress.getMax()*percent/100;
        mProgress.setSecondaryProgress(second);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser){
            isSeekTouch = true;
        }
        if(seekBar == mProgress) {
            // With 3000 last shown, progress 3500 leaves the label alone, while 4000 rewrites it.
            if (Math.abs(progress - mLastProgress) >= 1000) {
                tvCurrentTime.setText(TimeUtil.formatTime("mm:ss", progress));
                mLastProgress = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekTouch = true;
        if(seekBar == mProgress){
            isDraggingProgress = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onDragFinish(false);
        if(seekBar == mProgress){
            isDraggingProgress = false;
            // The seek is sent only when the player is playing or paused; otherwise the bar snaps
            // back to 0.
            if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
                int progress = seekBar.getProgress();
                AudioPlayer.get().seekTo(progress);
            } else {
                seekBar.setProgress(0);
            }
        }
        // Cleared last, so page dragging stays blocked until the seek has been handled.
        isSeekTouch = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        // Unregisters from the player so that it stops calling into this finished activity.
        AudioPlayer.get().removeOnPlayEventListener(this);
    }

    /**
     * True only between start and stop tracking on mProgress; onPublish checks it.
     */
    private boolean isDraggingProgress;

    @Override
    public void reLoad() {
        loadFMMusicData();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // A reply-change event for the shown track replaces mData with the event's track and
        // refreshes the reply count; the cast expects event.obj to be an FMMusic.
        if(EventActions.ATTEND_FM_REPLY_CHANGE.equals(event.action) && mData != null){
            if(((FMMusic)event.obj).getId().equals(mData.getId())){
                mData = (FMMusic)event.obj;
                bindReplyData(mData);
            }
        }
    }
}
