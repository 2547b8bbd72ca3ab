/*
 * Shows a full-width strip of quick-reply phrases, loaded from AppConfigUtils, just above an
 * anchor view. Tapping a phrase sends it through the ChatView and slides the strip sideways.
 * isShow records whether the content sits at translation 0. reverseTransY animates the content
 * between 0 and getWidth along X and flips that flag. hide and show call it only while the window
 * is showing and the flag disagrees with the request. The exit control toggles the strip the same
 * way.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.view.adapter.recyclerview.NormalAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class ChatTipsPopup extends PopupWindow implements View.OnClickListener{

    private static final String TAG = "ChatTipsPopup";
    private int mWidth;
    /**
     * True while the content sits at X translation 0; reverseTransY flips it on every call.
     */
    private boolean isShow = true;

    public ChatTipsPopup(Context context, ChatView chatView) {
        super(context);

        mChatView = chatView;
        View v = LayoutInflater.from(context).inflate(R.layout.popup_chat_sort_word_tip, null);
        setBackgroundDrawable(new ColorDrawable(00000000));
        // set view
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View exitCv = v.findViewById(R.id.exit_cv);
        exitCv.setOnClickListener(this);

        // fill data
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // The phrase list is read once, when the popup is built.
        List<String> wowoSortWords = AppConfigUtils.getChatWowoFAQWords(context);
        Adapter adapter = new Adapter(context, wowoSortWords);
        recyclerView.setAdapter(adapter);
    }

    private ChatView mChatView;

    class Adapter extends NormalAdapter<String> {

        public Adapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
            return new Holder(mContext, parent);
        }

        @Override
        protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.bindBaseHolder(holder, position);

        }
    }

    class Holder extends BaseHolder<String> {
        private TextView contentTv;

        public Holder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.adapter_chat_sort_word_tip, parent, false));
        }

        @Override
        public void initView(View contentView) {
            contentTv = contentView.findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(final String bean) {
            contentTv.setText(bean);
            itemView.setOnClickListener(v -> {
                if (mChatView != null) {
                    mChatView.sendText(bean);
                    // The strip slides only when mChatView is non-null, since this step sits
                    // inside the null check.
                    reverseTransY();
                }
            });
        }
    }

    private void reverseTransY() {
        // If shown, the content animates from 0 to getWidth; if not, it animates back to 0. The
        // flag flips right away, not when the 400 ms animation ends.
        float[] arrays = isShow ? new float[]{0, getWidth()} : new float[]{getWidth(), 0};
        AnimationsUtil.translateX(getContentView(), 400, null, arrays);
        isShow = !isShow;
    }

    public void hide() {
        if (isShowing()) {
            if (isShow) {
                reverseTransY();
            }
        }
    }

    public void show() {
        if (isShowing()) {
            if (!isShow) {
                reverseTransY();
            }
        }
    }

    public void showOnView(Context context, View anchor) {
        // The negative y offset lifts the strip by its measured height plus 10 dp, so it sits
        // above the anchor with a 10 dp gap.
        showAsDropDown(anchor, 0, -(ViewUtils.measureView(getContentView()))[1] - DisplayUtil.dip2px(context, 10));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_cv) {
            // The exit control toggles rather than only hiding, so a second tap slides the strip
            // back.
            this.reverseTransY();
        }
    }

    @Override
    public int getWidth() {
        // Computed on first call, then cached: screen width minus 56 dp. For example, a 1080 px
        // screen at density 3 gives 1080 - 168 = 912. This is the slide distance that
        // reverseTransY uses.
        if (mWidth == 0) {
            Context context = MeiApplication.getContext();
            mWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 56);
        }
        return mWidth;
    }
}
