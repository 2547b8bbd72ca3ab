/*
 * Renders search results as a sectioned list, where each section is one typed result group with a
 * header, its rows and a footer. Callers fill the section list and set the search key. setDatas,
 * addData, addCollectData and clear change sections without notifying, so callers must redraw
 * afterwards. setDataWithRefresh, addBroadcastData and clearWithRefresh notify on their own. For
 * each row, the section type and the row object's class pick a numeric view type,
 * onCreateItemViewHolder2 turns that into a holder, and the holder binds the object, highlights
 * the key and wires clicks to detail, chat or profile screens. All holders share the search key,
 * both for highlighting and for the screens opened on click.
 */
package com.mirivel.wowo.android.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.tencent.qcloud.timchat.ui.ChatHistoryActivity;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.adapter.PosterTabAdapter;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.android.search.bean.EverySearchArrayList;
import com.mirivel.wowo.android.search.bean.EverySearchChatHistoryBean;
import com.mirivel.wowo.android.search.view.EverySearchActivity;
import com.mirivel.wowo.android.search.view.SearchMyCollectActivity;
import com.mirivel.wowo.android.timechine.bean.TcCollectBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.android.timechine.view.ShowForwardsUtils;
import com.mirivel.wowo.android.timechine.view.ShowWeiboTypeUtils;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.bean.PicturesBean;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.libaray.swipe_lib.SwipeLayout;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.SectionedLoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.task.CoinPurseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Section, header and footer data are all EverySearchArrayList groups. Rows are untyped objects
 * taken from inside a group, so a row's view type depends on both the group type and the object's
 * class.
 */
public class EverySearchAdapter extends SectionedLoadMoreAdapter<EverySearchArrayList,Object,EverySearchArrayList>{
    private final static String TAG = "EverySearchAdapter";
    /**
     * View types for broadcast rows in a type-6 section. They share holders with the collect view
     * types 11 and 10.
     */
    private static final int TYPE_BROADCAST_WEIBO = 8;
    private static final int TYPE_BROADCAST_WEIXIN = 9;
    /**
     * One entry per section, in display order. setDatas copies the caller's elements into this
     * list, but the groups themselves stay shared with the caller.
     */
    private List<EverySearchArrayList<Object>> mDatas = new ArrayList<>();
    /**
     * Search term used to highlight titles, names and chat text. It is also passed on to the
     * search, collect and chat-history screens opened from rows and headers.
     */
    private String searchKey;
    /**
     * Zero selects the mode where section headers show the more link and open a full search for
     * their group. Any other value hides the link and leaves headers without a click listener.
     */
    private int mType;


    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * The empty text is blanked first so no empty message shows before a search completes.
     * setDatas sends no notification here, which is fine because no list can be observing the
     * adapter during construction.
     */
    public EverySearchAdapter(Context context, List<EverySearchArrayList<Object>> mDatas,int mType) {
        super(context);
        setLoadMoreLayout(R.layout.listview_foot_search);
        this.mType = mType;
        setEmpty("");
        setDatas(mDatas);
    }


    /**
     * Replaces the sections with the given ones, and a null or empty list just clears them. No
     * change notification is sent, so use setDataWithRefresh when the list is already on screen.
     */
    public void setDatas(List<EverySearchArrayList<Object>> datas) {
        this.mDatas.clear();
        if(!Utils.isEmpty(datas)){
            this.mDatas.addAll(datas);
        }
    }

    /**
     * The key is set before notifying so that rows rebound by the refresh highlight the new term.
     */
    public void setDataWithRefresh(List<EverySearchArrayList<Object>> datas,String key) {
        setDatas(datas);
        setSearchKey(key);
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionItemViewType2(int section, int position) {
        EverySearchArrayList<Object> arrayList = getItem(section);
        if(arrayList != null){
            int type = arrayList.getType();
            if(type == 4){
                Object o = arrayList.get(position);
                if(o instanceof TcCollectBean){//收藏列表的数据类型
                    TcCollectBean bean = (TcCollectBean) o;
                    if(!bean.isPoster()){
                        return bean.isWeibo() ? 11 : 10;
                    }
                }
                return 0;
            }else if(type == 6){
                Object o = arrayList.get(position);
                if(o instanceof TimeChineBean){
                    return ((TimeChineBean) o).isWeiBo() ? TYPE_BROADCAST_WEIBO : TYPE_BROADCAST_WEIXIN;
                }else if(o instanceof BaseSearchBean) {
                    return 5;
                }
            }
            // A type-6 row that is neither a broadcast nor a user falls through to here and
            // returns 6. The holder switch has no case for 6, so that row gets an empty footer
            // holder.
            return type;
        }
        // Reached only for an out-of-range section index, where the base class decides the type.
        return super.getSectionItemViewType(section, position);
    }

    /**
     * Returns a section group, not a row. Out-of-range indexes, including -1 on an empty list,
     * give null instead of throwing.
     */
    public EverySearchArrayList<Object> getItem(int position) {
        return position < 0 || position >= mDatas.size() ? null : mDatas.get(position);
    }

    public int getDataSize() {
        return mDatas.size();
    }


    /**
     * Each group is exactly one section, so the section count is the number of groups.
     */
    @Override
    public int getSectionCount2() {
        return getDataSize();
    }

    /**
     * Meant for the final page of results: with no sections the empty message is shown, otherwise
     * the footer switches to its no-more state. The method below differs only in keeping load-more
     * active.
     */
    public void autoSetEmptyOrNotMore() {
        if(getDataSize() == 0){
            setEmpty(getString(R.string.search_result_empty));
        }else{
            setLoadNotMore();
        }
    }
    public void autoSetEmptyOrLoadMore() {
        if(getDataSize() == 0){
            setEmpty(getString(R.string.search_result_empty));
        }else{
            setLoadMore();
        }
    }

    @Override
    protected int getItemCountForSection2(int section) {
        // A section's row count equals its group size, and a missing section has no rows.
        EverySearchArrayList<Object> arrayList = getItem(section);
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets the blank footer except where the base class reports a more section.
        return !isMoreSection(section);
    }

    @Override
    protected BaseHolder<EverySearchArrayList> onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeadHolder(parent);
    }

    @Override
    protected FootHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new FootHolder(parent);
    }


    @Override
    protected BaseHolder onCreateItemViewHolder2(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -4://加载更多
                return getMoreHolder(parent);
            case 2://聊天记录
                return new HistoryHolder(parent);
            case 1://联系人
                return new ContactHolder(parent);
            case 3:
                return new ContactHolder(parent);
            case 5:
                return new TcUserHolder(parent);
            case TYPE_BROADCAST_WEIBO:// 微博广播
                return new CollectWeiboHolder(parent);
            case TYPE_BROADCAST_WEIXIN://微信广播
                return new CollectWeixinHolder(parent);
            case 10://收藏微信
                return new CollectWeixinHolder(parent);
            case 11://收藏微博
                return new CollectWeiboHolder(parent);
            case 0://收藏海报
                return new CollectPosterHolder(parent);
            default:
                return new FootHolder(parent);
        }
    }

    @Override
    protected void onBindSectionHeaderViewHolder(BaseHolder holder, int section) {
        holder.bindView(getItem(section));
    }

    @Override
    protected void onBindSectionFooterViewHolder(BaseHolder holder, int section) {
        holder.bindView(getItem(section));
    }

    @Override
    protected void onBindItemViewHolder(BaseHolder holder, int section, int position) {
        // Passes the whole group and the row index. NormalHolder unboxes the index and picks the
        // row object itself.
        holder.bindView(getItem(section),position);
    }

    /**
     * Appends a page of broadcast results. If the last section is already the broadcast group
     * (type 6) the rows join it, otherwise the page becomes a new section. For example, sections
     * [contacts, broadcasts(5)] plus 3 new rows give [contacts, broadcasts(8)]. A null or empty
     * page changes nothing and sends no notification.
     */
    public void addBroadcastData(EverySearchArrayList<Object> datas) {
        if(!Utils.isEmpty(datas)){
            EverySearchArrayList<Object> last = getLastList();
            if(last == null || last.getType() != 6){
                mDatas.add(datas);
            }else{
                last.addAll(datas);
            }
            notifyDataSetChanged();
        }
    }

    private EverySearchArrayList<Object> getLastList() {
        // Null when there are no sections, because getItem rejects index -1.
        return getItem(mDatas.size() - 1);
    }

    /**
     * Clears and redraws, then blanks the empty text so a cleared list shows no message.
     */
    public void clearWithRefresh() {
        mDatas.clear();
        notifyDataSetChanged();
        setEmpty("");
    }

    /**
     * Merges a collect page into the first section, or makes it the first section when there are
     * none. This assumes the first section is the collect group. No notification is sent.
     */
    public void addCollectData(EverySearchArrayList list) {
        if(!Utils.isEmpty(list)) {
            if (mDatas.isEmpty()) {
                mDatas.add(list);
            } else {
                mDatas.get(0).addAll(list);
            }
        }
    }

    public void clear() {
        mDatas.clear();
    }

    /**
     * Like clear, this appends without notifying, so callers must redraw.
     */
    public void addData(EverySearchArrayList moreList) {
        mDatas.add(moreList);
    }

    /**
     * Highlights only the first occurrence of searchKey in the title colour, and null text leaves
     * the view unchanged. For example, text "hello world" with key "wor" gives startIndex 6 and a
     * span over 6..9. If building the span throws, the plain text is shown instead.
     */
    private void setMatchSelectText(TextView textView, String text) {
        if(text == null){
            return;
        }
        if(text.contains(searchKey)){
            int startIndex = text.indexOf(searchKey);
            try {
                SpannableString span = DisplayUtil.setTextSpanColor(text, mContext.getResources().getColor(R.color.top_title_color), startIndex, startIndex + searchKey.length());
                textView.setText(span);
            } catch (Exception e) {
                e.printStackTrace();
                textView.setText(text);
            }
        }else{
            textView.setText(text);
        }
    }

    /**
     * Section header that shows the group's label and, in mode 0, opens the full search for that
     * group.
     */
    private class HeadHolder extends BaseHolder<EverySearchArrayList>{

        private TextView typeTv;
        private View moreLl;

        private HeadHolder(ViewGroup parent) {
            super(mContext, parent , R.layout.adapter_every_search_head);
        }

        @Override
        public void initView(View itemView) {
            typeTv = findViewById(R.id.type_tv);
            moreLl = findViewById(R.id.more_ll);
            // Decided once per holder at creation, since mType is assigned only in the
            // constructor.
            if(mType != 0){
                moreLl.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindView(EverySearchArrayList list) {
            if(list == null){
                return;
            }
            typeTv.setText(list.getTypeText());
            if(mType == 0){
                // Types 1, 2, 3 and 6 reopen the search screen narrowed to that type, and type 4
                // opens the collect search. Any other type does nothing on click.
                itemView.setOnClickListener(v -> {
                    int type = list.getType();
                    switch (type){
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                            EverySearchActivity.toNative(mContext,type,searchKey);
                            break;
                       case 4:
                           SearchMyCollectActivity.toNative(mContext, searchKey);
                            break;
                    }
                });
            }
        }
    }

    /**
     * Blank holder used as every section footer and as the fallback row holder. It binds nothing.
     */
    private class FootHolder extends BaseHolder<EverySearchArrayList> {
        private FootHolder(ViewGroup parent) {
            super(mContext, parent , R.layout.adapter_every_search_foot);
        }

        @Override
        public void initView(View itemView) {

        }

        @Override
        public void bindView(EverySearchArrayList list) {

        }
    }

    /**
     * Base for row holders. It supplies the adapter context and a Glide request manager, and
     * unwraps a group plus an index into one row object for the subclass's bindView(Object).
     */
    public abstract class NormalHolder extends BaseHolder<Object> {

        public NormalHolder(ViewGroup parent, int layoutId) {
            super(mContext, parent, layoutId);
            setContext(mContext);
            setRm(Glide.with(mContext));
        }


        @Override
        public void bindView(Object data, Object o) {
            if(data instanceof EverySearchArrayList){//收藏
                int position = (Integer) o;
                bindView((EverySearchArrayList) data, position);
            }
        }

        /**
         * Null groups and null row objects are skipped, so subclasses never receive null from this
         * path.
         */
        public void bindView(EverySearchArrayList data, int position) {
            if(data != null){
                Object object = data.get(position);
                if(object != null){
                    bindView(object);
                }
            }
        }
    }

    /**
     * Contact row that reuses the chat-history layout with the content line hidden. It binds only
     * FriendProfile objects.
     */
    private class ContactHolder extends NormalHolder {
        private ImageView avatarIv;
        private TextView nameTv;
        private TextView contentTv;

        private ContactHolder(ViewGroup parent) {
            super(parent,R.layout.adapter_every_search_history);
        }

        @Override
        public void initView(View itemView) {
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            contentTv.setVisibility(View.GONE);
        }

        @Override
        public void bindView(Object o) {
            if(o == null){
                return;
            }
            String name;
            String icon;
            String identify;
            if(o instanceof FriendProfile){
                FriendProfile profile = (FriendProfile) o;
                name = profile.getName();
                icon = profile.getAvatarUrl();
                identify = profile.getIdentify();
            }else{
                // Any other object returns before the views or the click listener are touched.
                return;
            }
            setMatchSelectText(nameTv,name);
            ImageLoaderUtil.displayUserIcon(getHolderGlideManger(),icon,avatarIv);
            // The click casts the context to Activity for the login check, so the adapter must be
            // built with an Activity context. The task-reminder identify opens the coin purse
            // screen instead of a profile.
            itemView.setOnClickListener(v -> {
                if(!Utils.needLoginAlter((Activity) mContext)){
                    if("task_notify".equals(identify)){//任务提醒消息
                        ActivityUtils.startActivity(mContext,CoinPurseActivity.class,"identify","task_notify");
                    }else{
                    PersonHomeActivity.toNative(mContext,identify);
                    }
                }
            });
        }
    }

    /**
     * Chat-history row showing name, avatar and matched message text. A click opens either the
     * conversation or the per-contact history.
     */
    private class HistoryHolder extends NormalHolder {
        private ImageView avatarIv;
        private TextView nameTv;
        private TextView contentTv;
        private HistoryHolder(ViewGroup parent) {
            super(parent,R.layout.adapter_every_search_history);
        }

        @Override
        public void initView(View itemView) {
            avatarIv = itemView.findViewById(R.id.avatar_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(Object o) {
            if(o instanceof EverySearchChatHistoryBean){
                EverySearchChatHistoryBean item = (EverySearchChatHistoryBean) o;
                ImageLoaderUtil.displayImage(getHolderGlideManger(),item.avatar,avatarIv);
                nameTv.setText(item.uName);
                String content = item.content;
                // The key is highlighted only where it appears wrapped in curly quotes in the
                // content, and the span skips the quote marks. For content a“bc”, matchContent
                // “bc” has length 4 and starts at 1, so the span covers 2..4, which is just the
                // two key characters.
                String matchContent = "\u201c"+ searchKey +"\u201d";
                if(content.contains(matchContent)){
                    int startIndex = content.indexOf(matchContent);
                    try {
                        SpannableString span = DisplayUtil.setTextSpanColor(content, mContext.getResources().getColor(R.color.top_title_color), startIndex + 1, startIndex + matchContent.length() - 1);
                        contentTv.setText(span);
                    } catch (Exception e) {
                        e.printStackTrace();
                        contentTv.setText(content);
                    }
                }else{
                    contentTv.setText(content);
                }
                itemView.setOnClickListener(view -> {
                    // A single match goes straight into the conversation, passing the match's
                    // position plus one. Several matches open the history filtered by the key.
                    if(item.matchCount == 1){
                        ChatActivity.navToChat(mContext,item.uid, TIMConversationType.C2C,item.position + 1);
                    }else {
                        ChatHistoryActivity.toNative(mContext, item.uid, searchKey);
                    }
                });
            }
        }
    }

    /**
     * Row for a user or public-account result, with a follow toggle.
     */
    private class TcUserHolder extends NormalHolder {
        private ImageView headIv;
        private TextView nameTv;
        private TextView isProfessor;
        private TextView descTv;
        private TextView focusTv;


        private TcUserHolder(ViewGroup parent) {
            super(parent,R.layout.adapter_every_search_user);
        }

        @Override
        public void initView(View itemView) {
            headIv = itemView.findViewById(R.id.head_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            isProfessor = itemView.findViewById(R.id.is_professor);
            descTv = itemView.findViewById(R.id.desc_tv);
            focusTv = itemView.findViewById(R.id.focus_tv);
        }

        @Override
        public void bindView(Object o) {
            if(o instanceof BaseSearchBean) {
                BaseSearchBean base = (BaseSearchBean) o;
                // The placeholder depends on the account kind: one drawable for users and
                // professors, the generic default image otherwise.
                int loadingRes = base.isUserOrProfessor() ? R.drawable.ic_register_boy : R.drawable.ic_default_img;
                ImageLoaderUtil.loadImage(Glide.with(headIv.getContext()), ImageLoaderUtil.toUri(base.getAvatar()), headIv,loadingRes);
                setMatchSelectText(nameTv,base.getName());
                ViewUtils.setText(descTv,base.getDesc1() + "   " + base.getDesc2());
                ViewUtils.setViewVisible(isProfessor, base.isProfessor() ? View.VISIBLE : View.GONE);
                bindFocusState(base);
                // needFocus "1" means the follow action is still offered. The click flips the
                // stored flag and redraws the button before the request is sent. It then sends "1"
                // when follow was offered and "0" otherwise. No callback is passed, so the
                // response does not change the flag again.
                focusTv.setOnClickListener(v -> {
                    if(Utils.needLoginAlter((Activity) mContext)){
                        return;
                    }
                    boolean focus = "1".equals(base.getNeedFocus());
                    //修改本地数据，关注变为未关注，未关注变为关注
                    base.setNeedFocus(focus ? "0" : "1");
                    bindFocusState(base);
                    HttpReq.doHttpRequest(RequestManage.newTcDoChangeFocusReq(mContext,base.getSourceId(),focus ? "1" : "0"),null);
                });
                // Users and professors open the personal home page, and other results open the
                // public-account tab screen, both by source id.
                itemView.setOnClickListener(view -> {
                    if(base.isUserOrProfessor()){
                        PersonHomeActivity.toNative(mContext,base.getSourceId());
                    }else{
                        PublicNoTabActivity.toNative(mContext,base.getSourceId());
                    }
                });
            }
        }

        /**
         * Label and selected state come from needFocus. "1" shows the follow label unselected, and
         * anything else, including null, shows the followed label selected. Returns whether follow
         * is offered.
         */
        private boolean bindFocusState(BaseSearchBean base) {
            boolean focus = "1".equals(base.getNeedFocus());
            focusTv.setText(focus ? "关注" : "已关注");
            focusTv.setSelected(!focus);
            return focus;
        }
    }

    /**
     * Article-style row shared by collected non-weibo items and non-weibo broadcasts. Swipe is
     * switched off in initView so the row cannot be swiped here.
     */
    private class CollectWeixinHolder extends NormalHolder {
        private ImageView coverIv;
        private TextView titleTv;
        private TextView nameTv;
        private TextView dateTv;

        private CollectWeixinHolder(ViewGroup parent) {
            super(parent,R.layout.adapter_my_collect_weixin);
        }

        @Override
        public void initView(View itemView) {
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            nameTv = findViewById(R.id.name_tv);
            dateTv = findViewById(R.id.date_tv);
            SwipeLayout swipeLayout = findViewById(R.id.swipe_layout);
            swipeLayout.setSwipeAble(false);
        }

        @Override
        public void bindView(Object o) {
            // Stays null for objects of other types, so the click registered below does nothing
            // for them.
            String broadcastId = null;
            if(o instanceof TcCollectBean){//收藏
                TcCollectBean bean = (TcCollectBean) o;
                dateTv.setText(bean.getTextTime());
                TcCollectBean.Target target = bean.getTarget();
                if(target == null){
                    coverIv.setImageResource(R.drawable.ic_default_img);
                    titleTv.setText("");
                    nameTv.setText("");
                    itemView.setOnClickListener(null);
                    return;
                }
                // The cover is requested at 60dp square, converted to pixels for the current
                // display.
                int packing = DisplayUtil.dip2px(mmContext,60);
                ImageLoaderUtil.displayImage(getHolderGlideManger(),target.getCover(),coverIv,packing,packing);
                setMatchSelectText(titleTv,target.getTitle());
                nameTv.setText(target.getAuthorName());
                // A null target returns before this line, after clearing the row and its click
                // listener.
                broadcastId = bean.getTarget().getId();
            }else if(o instanceof TimeChineBean){
                TimeChineBean bean = (TimeChineBean) o;
                dateTv.setText(bean.getDatetime());
                nameTv.setText(bean.getName());
                setMatchSelectText(titleTv,bean.getTitle());
                List<PicturesBean> broadcastPictures = bean.getBroadcast_pictures();
                // The first broadcast picture serves as the cover. With no pictures, the default
                // image is set so a recycled row does not keep an earlier cover.
                if(!Utils.isEmpty(broadcastPictures)){
                    int packing = DisplayUtil.dip2px(mmContext,60);
                    ImageLoaderUtil.displayImage(getHolderGlideManger(),broadcastPictures.get(0).getPicture_url(),coverIv,packing,packing);
                }else{
                    coverIv.setImageResource(R.drawable.ic_default_img);
                }
                broadcastId = bean.getBroadcastId();
            }
            // Copied into an effectively final local so the lambda can capture it.
            String finalBroadcastId = broadcastId;
            itemView.setOnClickListener(v -> {
                if(!TextUtil.isEmpty(finalBroadcastId)){
                    TimeChineActivity.toNative(mContext, finalBroadcastId);
                }
            });
        }
    }

    /**
     * Weibo-style row shared by collected weibo items and weibo broadcasts. It shows an optional
     * title, an image strip and forward links, and swipe is switched off.
     */
    private class CollectWeiboHolder extends NormalHolder {
        private TextView titleTv;
        private LinearLayout imgsLl;
        private TextView nameTv;
        private TextView dateTv;
        private LinearLayout linksLl;

        private CollectWeiboHolder(ViewGroup parent) {
            super(parent,R.layout.adapter_my_collect_weibo);
        }


        @Override
        public void initView(View itemView) {
            titleTv = findViewById(R.id.title_tv);
            imgsLl = findViewById(R.id.imgs_ll);
            nameTv = findViewById(R.id.name_tv);
            dateTv = findViewById(R.id.date_tv);
            linksLl = findViewById(R.id.links_ll);

            SwipeLayout swipeLayout = findViewById(R.id.swipe_layout);
            swipeLayout.setSwipeAble(false);
        }

        @Override
        public void bindView(Object o) {
            String target_id = null;
            if(o instanceof TcCollectBean){//收藏
                TcCollectBean bean = (TcCollectBean) o;
                dateTv.setText(bean.getTextTime());
                TcCollectBean.Target target = bean.getTarget();
                // A missing target clears the row, including the dynamically filled image and link
                // containers, and drops the click listener.
                if(target == null){
                    titleTv.setVisibility(View.GONE);
                    nameTv.setText("");
                    imgsLl.removeAllViews();
                    linksLl.removeAllViews();
                    itemView.setOnClickListener(null);
                    return;
                }
                nameTv.setText(target.getAuthorName());
                // An empty title hides the view. A non-empty title sets it VISIBLE again, because
                // the holder may have hidden it for an earlier row.
                if(TextUtil.isEmpty(target.getTitle())){
                    titleTv.setVisibility(View.GONE);
                }else{
                    titleTv.setVisibility(View.VISIBLE);
                    setMatchSelectText(titleTv,target.getTitle());
                }
                ShowWeiboTypeUtils.showImage0to2(getHolderGlideManger(),mmContext,imgsLl,target.pics,null);
                ShowForwardsUtils.showForwards(mmContext, linksLl, target.getForwardsRemoveVideo(),null);
                target_id = bean.getTarget().getId();
            }else if(o instanceof TimeChineBean){
                TimeChineBean bean = (TimeChineBean) o;
                dateTv.setText(bean.getDatetime());
                nameTv.setText(bean.getName());
                // Broadcast rows always show the title view, undoing any hide left from a previous
                // collect row.
                titleTv.setVisibility(View.VISIBLE);
                setMatchSelectText(titleTv,bean.getTitle());
                ShowWeiboTypeUtils.showImage0to2(getHolderGlideManger(),mmContext,imgsLl,bean.getBroadcast_pictures(),null);
                ShowForwardsUtils.showForwards(mmContext, linksLl, bean.getForwardsRemoveVideo(),null);
                target_id = bean.getBroadcastId();
            }
            String finalTarget_id = target_id;
            itemView.setOnClickListener(v -> {
                if(!TextUtil.isEmpty(finalTarget_id)){
                    //微信和微博都是点开TimeChineActivity
                    TimeChineActivity.toNative(mContext, finalTarget_id);
                }
            });
        }
    }
    /**
     * Collected poster row showing cover, title, location, time range and a status computed from
     * the clock.
     */
    private class CollectPosterHolder extends NormalHolder {
        private TextView titleTv;
        private TextView locTv;
        private TextView timeTv;
        private TextView statetV;
        private TextView dateTv;
        private ImageView coverIv;
        private CollectPosterHolder(ViewGroup parent) {
            super(parent,R.layout.adapter_my_collect_poster);
        }

        @Override
        public void initView(View itemView) {
            coverIv = findViewById(R.id.cover_iv);
            titleTv = findViewById(R.id.title_tv);
            locTv = findViewById(R.id.loc_tv);
            timeTv = findViewById(R.id.time_tv);
            statetV = findViewById(R.id.statet_v);
            dateTv = findViewById(R.id.date_tv);
            SwipeLayout swipeLayout = findViewById(R.id.swipe_layout);
            swipeLayout.setSwipeAble(false);
        }

        @Override
        public void bindView(Object o) {
            if(o instanceof TcCollectBean){//收藏
                TcCollectBean bean = (TcCollectBean) o;
                dateTv.setText(bean.getTextTime());
                TcCollectBean.Target target = bean.getTarget();
                if(target == null){
                    coverIv.setImageResource(R.drawable.ic_default_img);
                    titleTv.setText("");
                    locTv.setText("");
                    timeTv.setText("");
                    statetV.setText("");
                    itemView.setOnClickListener(null);
                    return;
                }
                // The cover is requested at 80 by 60 dp, converted to pixels.
                int imgWidth = DisplayUtil.dip2px(mContext,80);
                int imgHeight = DisplayUtil.dip2px(mContext,60);
                ImageLoaderUtil.displayImage(getHolderGlideManger(),target.getCover(),coverIv,imgWidth,imgHeight);
                setMatchSelectText(titleTv,target.getTitle());
                // A null location leaves just the label.
                locTv.setText("地址: " + (target.getLocation() == null ? "" : target.getLocation()));
                String text;
                // A zero begin or end time is treated as unknown, and only the label is shown.
                if(target.getBeginTime() == 0 || target.getEndTime() == 0){
                    text = "时间: ";
                }else{
                    text = "时间: " + PosterTabAdapter.formatTime(target.getBeginTime(),target.getEndTime()," - ");
                }
                timeTv.setText(text);


                // Times are compared with System.currentTimeMillis, so begin and end are epoch
                // milliseconds. Before begin is not started, at or after end is ended, and
                // anything else is in progress, shown in the fixed colour instead of the
                // DisplayUtil default. For example, begin 1000, end 2000 and now 1500 give in
                // progress.
                long currentTimeMillis = System.currentTimeMillis();
                int color = DisplayUtil.getTextColor8f8e8e(mContext);


                String state;
                if(currentTimeMillis < target.getBeginTime()){
                    state = "未开始";
                }else if(currentTimeMillis >= target.getEndTime()){
                    state = "已结束";
                }else{
                    color = 0xff08af64;
                    state = "进行中";
                }
                statetV.setText(state);
                statetV.setTextColor(color);
                // The id is read from the target at click time. The null-target branch above
                // clears this listener instead.
                itemView.setOnClickListener(v -> PosterDetailActivity.toNative(mContext,bean.getTarget().getId()));
            }
        }
    }
}
