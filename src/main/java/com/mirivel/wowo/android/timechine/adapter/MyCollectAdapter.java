/*
 * Shows the user's collected items as a list with a blank header row at adapter position 0, so
 * adapter positions are one ahead of data positions. getItemCount adds the header, and getItemId,
 * getItem and removeData shift a position back by one before reaching the base list.
 * getItemViewType picks one of five holder types from the item's kind, and createNormalViewHolder
 * builds the matching CollectHolder subclass. Taps on a row's content area go to the base
 * item-click listener, and taps on its delete button go to OnDelEvent; both read the holder's
 * current adapter position at click time.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.PosterTabAdapter;
import com.mirivel.wowo.android.timechine.bean.TcCollectBean;
import com.mirivel.wowo.android.timechine.view.ShowForwardsUtils;
import com.mirivel.wowo.android.timechine.view.ShowWeiboTypeUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class MyCollectAdapter extends LoadMoreAdapter<TcCollectBean>{

    /**
     * 代表第一个header
     */
    public static final int TYPE_HEADFLAG = 12;

    public MyCollectAdapter(Context context, List<TcCollectBean> datas) {
        super(context, datas);
    }

    /**
     * Item clicks are wired instead on each row's contentView in onBindNormalViewHolder, so the
     * delete button inside the row can keep its own listener.
     */
    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    /**
     * The base type is checked first so the load-more row keeps its type. Otherwise position 0 is
     * the header, and data rows map as follows: null or poster gives 0, weibo, space or topic
     * gives TYPE_WEIBO (11), FM gives TYPE_FM (13), and anything else gives TYPE_WEIXIN (10).
     */
    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // 1 为加载更多
        if(type == 1){
            return type;
        }
        if(position == 0){
            return TYPE_HEADFLAG;
        }

        TcCollectBean data = getItem(position);
        if(null == data){
            return 0;
        }

        if(data.isPoster()){
            return 0;
        }
        if(data.isWeibo() || data.isSpace() || data.isTopic()){
            return TYPE_WEIBO;
        }

        return data.isFM()? TYPE_FM: TYPE_WEIXIN;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // Type 0 stands for poster rows, and a missing item also gets type 0. Any type not listed
        // falls back to a Weixin row.
        switch (viewType){
            case TYPE_WEIBO:
                return new WeiboHolder(mContext, parent);
            case TYPE_FM:
                return new FMHolder(mContext, parent);
            case TYPE_HEADFLAG:
                return new HeadFlagHolder(mContext, parent);
            case 0:
                return new PosterHolder(mContext, parent);
            case TYPE_WEIXIN:
                return new WeixinHolder(mContext, parent);
        }
        return new WeixinHolder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The base bind runs first, including for the header. The header then returns early
        // because it is not a CollectHolder and has no contentView or delBtn for the cast below.
        super.bindBaseHolder(holder, i);

        if(holder instanceof HeadFlagHolder){
            return;
        }

        CollectHolder collectHolder = (CollectHolder) holder;

        // The position is read when the click happens, not when the row is bound, so rows that
        // moved after a removal still report where they are now.
        collectHolder.contentView.setOnClickListener(v -> {

            if(null != getOnItemClick()){
                getOnItemClick().onItemClick(holder.itemView, holder.getAdapterPosition(), getItemId(holder.getAdapterPosition()));
            }
        });

        collectHolder.delBtn.setOnClickListener(v ->{
            if(null != mOnDelEvent){
                mOnDelEvent.onDelMenuClickEvent(holder.getAdapterPosition(), getItem(holder.getAdapterPosition()));
            }
        });

    }

    /**
     * Turns an adapter position into a data position by taking one off for the header, then asks
     * the base class for that position's id. getItem and removeData cast the result to int and use
     * it as the list index. For example, adapter position 3 goes to super.getItemId(2).
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position-1);
    }

    @Override
    public TcCollectBean removeData(int position) {
        // The caller passes an adapter position, and it is turned into a data index before the
        // base removal runs.
        return super.removeData((int) getItemId(position));
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row at position 0.
        return super.getItemCount() + 1;
    }

    @Override
    public TcCollectBean getItem(int position) {
        return super.getItem((int)getItemId(position));
    }

    public static final int TYPE_WEIXIN = 10;
    public static final int TYPE_WEIBO = 11;
    public static final int TYPE_FM = 13;

    /**
     * Base for every data row. It inflates the given layout and sets the context and a Glide
     * request manager for image loading. Each subclass must call initDelMenuView from initView,
     * because onBindNormalViewHolder uses contentView and delBtn without a null check.
     */
    public abstract static class CollectHolder extends BaseHolder<TcCollectBean>{
        protected View contentView;
        protected View delBtn;
        public CollectHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
            setContext(context);
            setRm(Glide.with(context));
        }

        void initDelMenuView(){
            delBtn =  findViewById(R.id.del_btn);
            contentView =  findViewById(R.id.content_ll);
        }
    }

    public static class PosterHolder extends CollectHolder{

        //封面
        private ImageView coverIv;
        //标题
        private TextView titleTv;
        //过期状态
        private TextView statetV;
        //地点
        private TextView locTv;
        //时间
        private TextView timeTv;
        //收藏时间
        private TextView dateTv;

        public PosterHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_my_collect_poster);
        }

        @Override
        public void initView(View view) {
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            locTv = findViewById(R.id.loc_tv);
            timeTv = findViewById(R.id.time_tv);
            statetV = findViewById(R.id.statet_v);
            dateTv = findViewById(R.id.date_tv);
            initDelMenuView();
        }

        @Override
        public void bindView(TcCollectBean bean) {
            // The collect time is set before the target check, so a row whose target is null still
            // shows its date and leaves the other fields unset.
            dateTv.setText(bean.getTextTime());
            TcCollectBean.Target target = bean.getTarget();
            if(null == target){
                return;
            }
            int cornerRadius = DisplayUtil.dip2px(mmContext, 80);
            int height = DisplayUtil.dip2px(mmContext, 60);
            ImageLoaderUtil.displayImage(getHolderGlideManger(), target.getCover(), coverIv, cornerRadius, height);
            titleTv.setText(target.getTitle());
            locTv.setText("地址: " + (target.getLocation() == null ? "" : target.getLocation()));
            String timeStr;
            // The range is formatted only when both begin and end are non-zero. Otherwise the
            // label is shown with no value.
            if(target.getBeginTime() != 0 && target.getEndTime() != 0){
                timeStr = "时间: " + PosterTabAdapter.formatTime(target.getBeginTime(), target.getEndTime(), " - ");
            }else{
                timeStr = "时间: ";
            }
            timeTv.setText(timeStr);

            long currentTimeMillis = System.currentTimeMillis();
            int colorId = DisplayUtil.getTextColor8f8e8e(mmContext);
            String statusStr;
            // Compares the current time with the target's range. Before the begin time gives not
            // started, at or after the end time gives ended, and anything between gives ongoing
            // with its own fixed colour. When both times are 0, now >= 0, so the row shows ended.
            if(currentTimeMillis < target.getBeginTime()){
                statusStr = "未开始";
            }else if(currentTimeMillis >= target.getEndTime()){
                statusStr = "已结束";
            }else{
                statusStr = "进行中";
                colorId = 0xFF08AF64;
            }
            statetV.setText(statusStr);
            statetV.setTextColor(colorId);
        }
    }

    /**
     * A non-static inner class, unlike the other holders, because bindView reads a string through
     * the enclosing adapter. It reuses the Weixin row layout.
     */
    private class FMHolder extends CollectHolder{

        //封面
        private ImageView coverIv;

        //标题
        private TextView titleTv;

        //姓名
        private TextView nameTv;

        //收藏时间
        private TextView dateTv;

        public FMHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_my_collect_weixin);
        }

        @Override
        public void initView(View view) {
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            nameTv = findViewById(R.id.name_tv);
            dateTv = findViewById(R.id.date_tv);
            initDelMenuView();
        }

        @Override
        public void bindView(TcCollectBean bean) {
            dateTv.setText(bean.getTextTime());
            TcCollectBean.Target target = bean.getTarget();
            if(null == target){
                return;
            }
            int cornerRadius = DisplayUtil.dip2px(mmContext, 60);
            ImageLoaderUtil.displayImage(getHolderGlideManger(), target.getCover(), coverIv, cornerRadius, cornerRadius);
            // Title and author are joined into one line, and the name field gets a fixed string
            // resource.
            titleTv.setText(target.getTitle() + " - " + target.getAuthorName());
            nameTv.setText(MyCollectAdapter.this.getString(R.string.word_perfessor_fm));
        }
    }

    public static class WeixinHolder extends CollectHolder{
        //微信收藏封面
        private ImageView coverIv;

        //标题
        private TextView titleTv;

        //姓名
        private TextView nameTv;

        //收藏时间
        private TextView dateTv;

        public WeixinHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_my_collect_weixin);
        }

        @Override
        public void initView(View view) {
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            nameTv = findViewById(R.id.name_tv);
            dateTv = findViewById(R.id.date_tv);
            initDelMenuView();
        }

        @Override
        public void bindView(TcCollectBean bean) {
            dateTv.setText(bean.getTextTime());
            TcCollectBean.Target target = bean.getTarget();
            if(null == target){
                return;
            }
            int cornerRadius = DisplayUtil.dip2px(mmContext, 60);
            ImageLoaderUtil.displayImage(getHolderGlideManger(), target.getCover(), coverIv, cornerRadius, cornerRadius);
            titleTv.setText(target.getTitle());
            nameTv.setText(target.getAuthorName());
        }
    }

    public static class WeiboHolder extends CollectHolder{

        //微博封面
        private LinearLayout imgsLl;

        //微博正文
        private TextView titleTv;

        //姓名
        private TextView nameTv;
        private ImageView spaceStation;

        //视频
        private LinearLayout videosLl;
        //分享
        private LinearLayout linksLl;

        //收藏时间
        private TextView dateTv;

        public WeiboHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.adapter_my_collect_weibo);
        }

        @Override
        public void initView(View view) {
            titleTv = findViewById(R.id.title_tv);
            imgsLl = findViewById(R.id.imgs_ll);
            nameTv = findViewById(R.id.name_tv);
            dateTv = findViewById(R.id.date_tv);
            spaceStation = findViewById(R.id.space_station);
            linksLl = findViewById(R.id.links_ll);
            videosLl = findViewById(R.id.videos_ll);
            initDelMenuView();
        }

        @Override
        public void bindView(TcCollectBean bean) {
            dateTv.setText(bean.getTextTime());
            TcCollectBean.Target target = bean.getTarget();
            if(null == target){
                return;
            }
            
            // Topics get their own icon and spaces get the share icon. The icon is shown only for
            // space and topic items, so plain weibo rows hide it.
            spaceStation.setImageResource(bean.isTopic()? R.drawable.ic_space_topic_xx_24 : R.drawable.ic_space_station_share_icon);
            ViewUtils.setViewVisible(spaceStation, bean.isSpace() || bean.isTopic()? View.VISIBLE: View.GONE);
            nameTv.setText(target.getAuthorName());
            
            ViewUtils.setTextWithVisible(titleTv, target.getTitle());

            ShowWeiboTypeUtils.showImage0to2(getHolderGlideManger(), mmContext, imgsLl, target.pics, null);
            // Forwarded links are passed with videos stripped out, and videos are drawn separately
            // in the next line, so a video forward is not shown twice.
            ShowForwardsUtils.showForwards(mmContext, linksLl, target.getForwardsRemoveVideo(), null);
            ShowWeiboTypeUtils.showVideo(mmRm, mmContext, videosLl, bean.getTarget().getVideoForwards());
        }
    }


    /**
     * Placeholder for the header at position 0. It wraps a bare View with no layout and binds
     * nothing.
     */
    public class HeadFlagHolder extends BaseHolder{


        public HeadFlagHolder(Context context, ViewGroup parent) {
            super(new View(context));
        }

        @Override
        public void initView(View view) {

        }

        @Override
        public void bindView(Object o) {

        }
    }

    /**
     * Searches the data list directly, with no header offset, and returns the first item whose
     * target id equals id, or null. The id must not be null.
     */
    public TcCollectBean findItem(String id){
        for(TcCollectBean data: mDatas){
            if(data.getTarget() != null && id.equals(data.getTarget().getId())){
                return data;
            }
        }
        return null;
    }

    /**
     * Walks adapter positions through getItem and returns an adapter position, so the header
     * offset is already counted in the result. Items and targets that are null are skipped, and -1
     * means no match.
     */
    public int findItemPosition(String id){
        for(int i = 0; i < getItemCount(); i++){
            TcCollectBean data = getItem(i);
            if(null == data){
                continue;
            }
            if(data.getTarget() == null){
                continue;
            }
            if(id.equals(data.getTarget().getId())){
                return i;
            }
        }
        return -1;
    }

    private OnDelEvent mOnDelEvent;

    public void setOnDelEvent(OnDelEvent onDelEvent) {
        mOnDelEvent = onDelEvent;
    }

    /**
     * Receives the adapter position of the tapped delete button and the item at that position.
     */
    public interface OnDelEvent{
        void onDelMenuClickEvent(int position, TcCollectBean data);
    }
}
