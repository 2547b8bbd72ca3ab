/*
 * Lists the FM albums of one user, given by the uid in the intent, as a paged list that supports
 * drag mode. Tapping an album opens FMAlbumDetailActivity with the full album object, so the
 * detail screen needs no extra fetch. Both playback services are started here, so they are already
 * running when a track is chosen later.
 */
package com.mirivel.wowo.android.fm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.adapter.FMPersonListAdapter;
import com.mirivel.wowo.android.fm.bean.FMAlbum;
import com.mirivel.wowo.android.fm.service.PlayControlService;
import com.mirivel.wowo.android.fm.service.PlayService;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

public class FMAlbumListActivity extends BaseListActivity<FMAlbum> {

    private String mUid;

    public static void toNative(Context ctx, String uid) {
        ActivityUtils.startActivity(ctx, FMAlbumListActivity.class, "uid", uid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prt_recycler_view_layout);
        setWowoBarTitle(getString(R.string.word_perfessor_fm));

        mUid = getIntentStringValue("uid");
        // mUid is read first because onInitDataLoadRequest builds the request from it.
        initListViewWithLoadDate();

        // Starts both services with plain intents, while the detail screen starts PlayService
        // through PlayService.start.
        startService(new Intent(this, PlayService.class));
        startService(new Intent(this, PlayControlService.class));
    }

    @Override
    protected void onListItemClick(View v, int position, long id, FMAlbum data) {
        // Passes the whole album object rather than its id.
        FMAlbumDetailActivity.toNative(getContext(), data);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetFMAlbumListReq(getContext(), mUid);
    }

    @Override
    protected LoadMoreAdapter<FMAlbum> onInitAdapter() {
        return new FMPersonListAdapter(getContext(), null);
    }

    @Override
    protected Object parseJson(int what, String json) {
        // Every reply is parsed as an album array, whatever the action code.
        return JSON.parseArray(json, FMAlbum.class);
    }

    @Override
    protected int onGetRefreshAction() {
        return 186;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return 185;
    }

    @Override
    protected boolean isMainDataLoad(int what) {
        // Only the load-more action code counts as a main data load. The refresh code does not.
        return what == 185;
    }

    @Override
    public boolean isSupportDragMode() {
        return true;
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }
}
