/*
 * Binds the header card above a timeline item's replies: title and bottom divider for articles, a
 * weibo card mark, author avatar, name and description, a follow button, and a toggleable
 * horizontal strip of recommended accounts. Views are looked up once in the constructor, so the
 * inherited initView hook stays empty. Follow taps go to an OnFocusEvent listener, while the more
 * button flips the bean's showFocus flag and asks the owning adapter to redraw position 0 with the
 * "bindMoreView" payload, so this header must be that adapter's first item.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.bean.TCBodyHeadBean;
import com.mirivel.wowo.android.timechine.ui.TCNameLayout;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

public class HeadHolder extends BaseHolder<TCBodyHeadBean> {
    private TextView titleTv;
    private View card_ll;
    private View bottom_v;
    private ImageView faceIv;
    private TextView descTv;
    private Context mContext;
    private ImageView focus_iv;
    private OnFocusEvent mOnFocusEvent;
    private ImageView mMoreIv;
    private RecyclerView mRecyclerView;
    private View more_recome_ll;
    /**
     * Adapter that holds this header; used only to request a redraw of position 0.
     */
    private LoadMoreAdapter mReplyAdapter;
    private View weiboCardIv;
    private TCNameLayout name_layout;

    public HeadHolder(LoadMoreAdapter replyAdapter, Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.adapter_tc_head, parent, false));
        mContext = context;
        mReplyAdapter = replyAdapter;
        // Lookup runs after mContext is set because initView2 builds the strip's
        // LinearLayoutManager and adapter with it; during super() the field is still null.
        initView2(itemView);
    }

    private void initView2(View itemView) {
        titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        card_ll = findViewById(R.id.card_ll);
        bottom_v = itemView.findViewById(R.id.bottom_v);
        faceIv = (ImageView) itemView.findViewById(R.id.face_iv);
        descTv = (TextView) itemView.findViewById(R.id.desc_tv);
        focus_iv = (ImageView) itemView.findViewById(R.id.focus_iv);
        more_recome_ll = itemView.findViewById(R.id.more_recome_ll);
        mMoreIv = (ImageView) itemView.findViewById(R.id.more_iv);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The strip starts with no data; bindMoreView fills it through reSetAndNotifyDatas.
        mRecyclerView.setAdapter(new MoreRecommeAdapter(mContext, null, mLayoutManager));
        weiboCardIv = itemView.findViewById(R.id.weibo_card_iv);
        name_layout = (TCNameLayout) itemView.findViewById(R.id.name_layout);
        // Name styling is fixed once per holder: text size 16, fake bold, black color.
        name_layout.getNameTv().setTextSize(16);
        name_layout.getNameTv().getPaint().setFakeBoldText(true);
        name_layout.getNameTv().setTextColor(DisplayUtil.getTextColorBlack(mContext));
    }

    @Override
    public void initView(View convertView){
    }

    @Override
    public void bindView(TCBodyHeadBean body){
        // A null body or body bean leaves the views as the previous bind left them.
        if(body != null && body.getBodyBean() != null) {
            TimeChineBean bodyBean = body.getBodyBean();
            ViewUtils.setText(titleTv, bodyBean.getTitle());
            titleTv.setVisibility(bodyBean.isArticle() ? View.VISIBLE :View.GONE);
            bottom_v.setVisibility(bodyBean.isArticle() ? View.VISIBLE :View.GONE);
            weiboCardIv.setVisibility(bodyBean.isWeiBo() ? View.VISIBLE : View.GONE);
            name_layout.setIsProfessor(bodyBean.isProfessor());
            ImageLoaderUtil.displayFaceImage(Glide.with(mContext), bodyBean.getAvatar(), faceIv, "");
            ViewUtils.setText(descTv, bodyBean.getDescWithData());
            // Each bind replaces this listener with one capturing the current bean; taps are
            // ignored until setOnFocusEvent supplies a listener.
            focus_iv.setOnClickListener(v -> {
                if (mOnFocusEvent != null) {
                    mOnFocusEvent.doFocus(bodyBean);
                }
            });

            faceIv.setOnClickListener(v -> {
                TCUtils.toPersonOrWxPublicHomePage(mContext, bodyBean);
            });
            updateFocus(bodyBean);

            bindMoreView(body);
            mMoreIv.setOnClickListener((v)->{
                // The toggle is stored on the bean, not the holder, so it survives recycling and
                // the redraw of position 0.
                body.showFocus = !body.showFocus;
                mReplyAdapter.notifyItemChanged(0, "bindMoreView");
            });
        }
    }

    public void bindMoreView(TCBodyHeadBean body) {
        TimeChineBean bodyBean = body.getBodyBean();
        boolean hasMore = !Utils.isEmpty(body.getMoreFocus());
        ViewUtils.setViewVisible(mMoreIv , hasMore ? View.VISIBLE : View.GONE);
        name_layout.setName(bodyBean.getName());
        // Width left for the name: screen width minus 151dp, or minus 191dp when the more button
        // shows. Example: a 360dp-wide screen leaves 209dp without the button and 169dp with it,
        // passed in pixels.
        name_layout.adjustLayout(DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 151 + (hasMore ? 40 : 0)));

        if(hasMore){
            more_recome_ll.setVisibility(body.showFocus ? View.VISIBLE : View.GONE);
            mMoreIv.setImageResource(body.showFocus ? R.drawable.ic_tc_recommen_no_show : R.drawable.ic_tc_recommend_no_hide);
            ((MoreRecommeAdapter) mRecyclerView.getAdapter()).reSetAndNotifyDatas(body.getMoreFocus());
            // For weibo posts the bottom divider follows the strip's visibility, overriding what
            // bindView set from isArticle.
            if(bodyBean.isWeiBo()){
                bottom_v.setVisibility(body.showFocus ? View.VISIBLE : View.GONE);
            }
        }else{
            // Without recommendations the strip stays hidden whatever showFocus holds.
            more_recome_ll.setVisibility(View.GONE);
        }
    }
    public void updateFocus(TimeChineBean bodyBean) {
        boolean isFocus = bodyBean.isFocus();
        // Follow state is shown only through focus_iv's selected state.
        focus_iv.setSelected(isFocus);
        LogUtils.v("HeadHolder" , "updateFocus:" + bodyBean.isFocus() + "  :view is select:" + focus_iv.isSelected());
    }

    public void setOnFocusEvent(OnFocusEvent listener){
        mOnFocusEvent = listener;
    }

    /**
     * Implemented by the owner of the header; doFocus receives the bean bound when the tap
     * happened.
     */
    public interface OnFocusEvent{
        void doFocus(TimeChineBean bodyBean);
        void onScrollTop();
    }
}
