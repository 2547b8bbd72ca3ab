/*
 * Lists either the accounts a user follows or that user's followers. toNative passes the target
 * uid and the list type in the intent, and onCreate reads them before starting the load, whose
 * request is built from both. Replies parse as a PersonBaseBean array, and each row is drawn by
 * FansPersonHolder, which can also toggle follow in place. A click opens a public account, space
 * station or personal page depending on the row's kind.
 */
package com.mirivel.wowo.android.timechine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.bean.PersonBaseBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.BaseListActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HeByFocusListActivity extends BaseListActivity<PersonBaseBean> {
    /**
     * TYPE_FOCUS lists whom the user follows and TYPE_FANS lists the followers; the value goes
     * into the request unchanged.
     */
    public static final int TYPE_FOCUS = 0;
    public static final int TYPE_FANS = 1;

    public static void toNative(Context ctx, String targetUid, @ListType int type) {
        Intent intent = new Intent(ctx, HeByFocusListActivity.class);
        intent.putExtra("targetUid", targetUid);
        intent.putExtra("type", type);
        ActivityUtils.startActivity(ctx, intent);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {
    }

    private String mTargetUid;
    @ListType
    private int mListType;

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_HE_LIKE_FOCUS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetUid = getIntent().getStringExtra("targetUid");
        // A missing extra gives 0, the follow list.
        mListType = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.prt_recycler_view_layout);
        WowoBar wowoBar = findViewById(R.id.wowobar);
        // Type 1 gets the followers title and any other value gets the follow title.
        wowoBar.setUpTitle(getString(mListType == 1 ? R.string.word_be_focus : R.string.word_focus));
        // Must follow the extra reads, because onInitDataLoadRequest uses mTargetUid and
        // mListType.
        initListViewWithLoadDate();
    }

    @Override
    protected Object parseJson(int action, String json) {
        return JSON.parseArray(json, PersonBaseBean.class);
    }

    @Override
    protected void onListItemClick(View parentView, int position, long itemId, PersonBaseBean itemData) {
        if (itemData != null) {
            // Public accounts and stations open by getId, while people open by getTargetId.
            if (itemData.isPubNo()) {
                PublicNoTabActivity.toNative(getContext(), itemData.getId());
            } else if (itemData.isSpaceStation()) {
                SpaceStationHomeActivity.toNative(getContext(), itemData.getId());
            } else {
                PersonHomeActivity.toNative(HeByFocusListActivity.this, itemData.getTargetId());
            }
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newHeFocusBeReq(this, mTargetUid, mListType);
    }

    @Override
    protected boolean onCache(int action, Object data, String message) {
        // With an empty list, a cached load-more result is shown as the first page and the request
        // is marked complete. Returning true stops the base class's own cache handling.
        if (action == onGetLoadMoreAction() && mAdapter.getDatas().size() == 0) {
            handleCacheListMessage(action, data, false);
            onCompleted(action);
            return true;
        }
        return super.onCache(action, data, message);
    }

    @Override
    protected LoadMoreAdapter<PersonBaseBean> onInitAdapter() {
        // The holder class and these parameter classes must match FansPersonHolder's (Context,
        // ViewGroup) constructor.
        return new SimpleLoadAdapter<PersonBaseBean, FansPersonHolder>(this, null,
                FansPersonHolder.class, Context.class, ViewGroup.class);
    }

    public static class FansPersonHolder extends BaseHolder<PersonBaseBean> {
        private CapAvatarView headIv;
        private TextView nameTv;
        private TextView isProfessor;
        private TextView schoolNameTv;
        private TextView focusTv;
        private Context mContext;

        public FansPersonHolder(Context ctx, ViewGroup parent) {
            super(LayoutInflater.from(ctx).inflate(R.layout.adapter_he_focus_person, parent, false));
            mContext = ctx;
        }

        @Override
        public void initView(View contentView) {
            headIv = contentView.findViewById(R.id.cap_avatar);
            nameTv = contentView.findViewById(R.id.name_tv);
            isProfessor = contentView.findViewById(R.id.is_professor);
            schoolNameTv = contentView.findViewById(R.id.school_name_tv);
            focusTv = contentView.findViewById(R.id.focus_tv);
        }

        @Override
        public void bindView(PersonBaseBean itemData) {
            // An avatar cap lets the custom view draw itself; otherwise only the inner image view
            // loads the plain avatar URL.
            if (itemData.getAvatarCap() != null) {
                headIv.bindView(Glide.with(mContext), itemData);
            } else {
                ImageLoaderUtil.displayFaceImage(Glide.with(mContext), itemData.getAvatarUrl(), headIv.mAvatarIv, "0");
            }
            nameTv.setText(itemData.getName());
            ViewUtils.setViewVisible(isProfessor, itemData.isProfessor() ? View.VISIBLE : View.GONE);
            schoolNameTv.setText(itemData.getDesc());
            // INVISIBLE rather than GONE keeps the row layout the same on the user's own entry.
            if (UserUtils.isSelf(mContext, itemData.getUid())) {
                focusTv.setVisibility(View.INVISIBLE);
            } else {
                focusTv.setVisibility(View.VISIBLE);
                bindFocusState(itemData);
                // After TCUtils changes follow state, the callback redraws the button from the
                // updated bean.
                TCUtils.addFocusEvent(mContext, focusTv, itemData, ((view, bool) -> {
                    bindFocusState(itemData);
                    return true;
                }));
            }
        }

        private void bindFocusState(PersonBaseBean itemData) {
            // getIsSub drives both the label and the selected state, so the two always match.
            boolean foced = itemData.getIsSub();
            String focusTxt = getResString(mContext, foced ? R.string.word_cancel_focus : R.string.word_focus);
            focusTv.setText(focusTxt);
            focusTv.setSelected(foced);
        }
    }

    @Override
    protected boolean needWhiteColorPtrFrameLayout() {
        return true;
    }

}
