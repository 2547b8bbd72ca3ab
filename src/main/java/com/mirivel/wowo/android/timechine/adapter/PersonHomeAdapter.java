/*
 * Feeds a person's home page list in a RecyclerView. Rows run as follows: a profile header at
 * adapter position 0, an optional horizontal strip of that person's space stations, a section
 * title, and then the data list of broadcasts and space or topic content, on top of the load-more
 * handling in LoadMoreAdapter. getItemCount, getItemId and getLoadMoreStateInsert all shift by the
 * same header count (two, or three when mHeSpaceStation is set), and getItem goes through
 * getItemId, so every lookup here takes an adapter position rather than a list index.
 * getItemViewType chooses a row type, createNormalViewHolder builds the holder, and
 * getPositionData hands it mPersonHomeBean, mHeSpaceStation or the data item. The public update
 * methods scan positions for a matching id, change the bean in place and call notifyItemChanged
 * with a string payload, which onBindViewHolder turns into a partial rebind.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.home.adapter.DynamicFocusHolder;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.view.MySpaceStationActivity;
import com.mirivel.wowo.android.spacestation.view.SpaceStationHomeActivity;
import com.mirivel.wowo.android.timechine.bean.IContentDetail;
import com.mirivel.wowo.android.timechine.bean.PersonActionList;
import com.mirivel.wowo.android.timechine.bean.PersonHomeBean;
import com.mirivel.wowo.android.timechine.view.HeByFocusListActivity;
import com.mirivel.wowo.android.timechine.view.InfoEditImageSpan;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.TimeChineHolder;
import com.mirivel.wowo.view.user.UpdateUserActivity;

import java.util.List;

/**
 * Implements IHolderBindAdapter so PersonDynamicHolder, which is given this adapter, can look up
 * content by position, report new replies and remove items.
 */
public class PersonHomeAdapter extends LoadMoreAdapter<IContentDetail> implements DynamicFocusHolder.IHolderBindAdapter {

    /**
     * Profile data for the header and the section title; while null, position 0 gets view type -1
     * and the title row is left unbound.
     */
    private PersonHomeBean mPersonHomeBean;

    /**
     * View type 0 (broadcast rows) and type 1 (passed through from the superclass) have no named
     * constant; these four are the extra row types this adapter adds.
     */
    private static final int TYPE_HEAD = 2;
    private static final int TYPE_HE_SPACE_STATION = 3;
    private static final int TYPE_HE_DYNAMIC_TAG = 4;
    private static final int TYPE_HE_SPACE_CONTENT = 5;
    /**
     * When non-null, a station row is inserted at position 1 and every later row shifts down by
     * one.
     */
    private PersonActionList mHeSpaceStation;//TA空间站
    private OnEvent mOnEvent;
    /**
     * Copied into each TimeChineHolder only when it is created, so it reaches holders created
     * after setOnReplyViewFocusChange is called.
     */
    private TimeChineHolder.OnReplyViewFocusChange mOnReplyViewFocusChange;

    public void setHeSpaceStation(PersonActionList heSpaceStation) {
        mHeSpaceStation = heSpaceStation;
    }

    public PersonActionList getHeSpaceStation() {
        return mHeSpaceStation;
    }

    public void setPersonHomeBean(PersonHomeBean personHomeBean) {
        mPersonHomeBean = personHomeBean;
    }

    public PersonHomeBean getPersonHomeBean() {
        return mPersonHomeBean;
    }

    public void setOnReplyViewFocusChange(TimeChineHolder.OnReplyViewFocusChange onReplyViewFocusChange) {
        mOnReplyViewFocusChange = onReplyViewFocusChange;
    }

    public PersonHomeAdapter(Context context, List<IContentDetail> datas) {
        super(context, datas);
        // Footer layout used by the load-more handling for this page.
        super.setLoadMoreLayout(R.layout.listview_foot_person_no_dynamic);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_school_broadcast_2, parent, false);
                // Broadcast rows reuse TimeChineHolder but narrow both the like-content width and
                // the title max width by 20dp from the base holder's values.
                TimeChineHolder holder = new TimeChineHolder(view, mContext, getGlideManger(), 5, this) {
                    @Override
                    public int getLoveContentWidth() {
                        return super.getLoveContentWidth() - DisplayUtil.dip2px(mContext, 20);
                    }

                    @Override
                    public int getTitltViewMaxWidth() {
                        return super.getTitltViewMaxWidth() - DisplayUtil.dip2px(mContext, 20);
                    }
                };
                holder.setOnReplyViewFocusChange(mOnReplyViewFocusChange);
                return holder;
            }
            case TYPE_HEAD:
                return new PersonHomeAdapter.HeadHolder(parent);
            case TYPE_HE_SPACE_STATION:
                return new BeSpaceStationHolder(parent);
            case TYPE_HE_DYNAMIC_TAG:
                return new HeDynamicHolder(parent);
            case TYPE_HE_SPACE_CONTENT:
                return new PersonDynamicHolder(parent);
            default:
                break;
        }
        // Any other type, including -1 for a missing header bean or an item that is absent, gets
        // an empty NoneHolder.
        return new NoneHolder<>(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.v(TAG, "bindHolder :" + position);
        // Chooses what to bind from the view type, so header rows get mPersonHomeBean or
        // mHeSpaceStation and content rows get their item.
        final Object itemData = getPositionData(position);
        // Null when the header bean or station list is not set or the position has no item; the
        // row is then left as it is.
        if (itemData == null) {
            LogUtils.v(TAG, "getItemData is null skip... bindHolder:" + holder.getClass().getSimpleName() + " position:" + position);
            return;
        }
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindView(itemData);
            if (holder instanceof PersonDynamicHolder) {
                // Set on every bind so the listener captures this position's item and hands it to
                // the holder's two-argument onClick.
                holder.itemView.setOnClickListener(v -> ((PersonDynamicHolder) holder).onClick(v, (SpaceContentBean) itemData));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        // With no payloads this is a full rebind through the superclass, which leads to
        // onBindNormalViewHolder.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Each payload is read as text; String.valueOf turns a null element into "null", and
            // empty strings are skipped.
            for (Object itemObj : payloads) {
                String item = String.valueOf(itemObj);
                if (TextUtil.isEmpty(item)) {
                    continue;
                }
                // Count payloads only refresh the header's like, reply, focus and fan numbers
                // instead of rebinding the whole header.
                if (("focus".equals(item)
                        || "likeReplyCount".equals(item))
                        && holder instanceof HeadHolder) {
                    ((HeadHolder) holder).bindCountView(mPersonHomeBean);
                } else {

                    // Any other payload, including "focus" on a non-header row, is handled by the
                    // row's own holder type.
                    final IContentDetail detail = getItem(position);
                    if (holder instanceof TimeChineHolder) {
                        // Only plain broadcast items are cast to TimeChineBean; space and topic
                        // items take the DynamicFocusHolder branch instead.
                        if (detail != null && (!detail.isSpaceContent() && !detail.isTopicContent())) {
                            TimeChineBean bean = (TimeChineBean) detail;
                            TimeChineHolder timeChineHolder = (TimeChineHolder) holder;
                            // A payload reading "null" that is the only one in the list gets a
                            // full bind through the two-argument onBindViewHolder instead of a
                            // partial update.
                            if ("null".equals(item) && payloads.size() == 1) {//空播报
                                onBindViewHolder(holder, position);
                                continue;
                            }
                            // These checks read the whole payload list, not the current entry, so
                            // they and event(...) run again for each non-empty payload in the
                            // list.
                            if (payloads.contains("love")) {
                                timeChineHolder.setUpLoveInfo(bean);
                            }
                            if (payloads.contains("reply")) {
                                timeChineHolder.setUpSimpleReply(bean);
                            }
                            if (payloads.contains("focus")) {
                                timeChineHolder.setConcernsView(bean);
                            }
                            timeChineHolder.event(bean, position, true);
                        }
                    } else if (holder instanceof DynamicFocusHolder) {
                        // Space and topic rows react only to "reply" and "contentLikeChange";
                        // other payload strings leave them unchanged.
                        switch (item) {
                            case "reply":
                                ((DynamicFocusHolder) holder).setUpSimpleReply(getSpaceContent(position));
                                break;
                            case "contentLikeChange":
                                ((DynamicFocusHolder) holder).setUpLoveInfo(getSpaceContent(position));
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds the header, the optional station row and the title. Example: super.getItemCount()
        // of 10 with a station list gives 10 + 1 + 1 + 1 = 13.
        return super.getItemCount() + 1 + (hasHeSpaceStation() ? 1 : 0) + 1;//+1头部+1标题
    }

    private boolean hasHeSpaceStation() {
        return mHeSpaceStation != null;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        boolean hasHeSpaceStation = hasHeSpaceStation();

        // Type 1 from the superclass is returned before any position check, so it takes priority
        // over the header rows.
        if (itemViewType == 1) {
            return 1;
        }
        if (position == 0) {//头部
            return mPersonHomeBean == null ? -1 : TYPE_HEAD;
        }
        // Rows before the data: with stations, 0 header, 1 strip, 2 title; without, 0 header, 1
        // title.
        if (hasHeSpaceStation) {
            if (position == 1) {
                return TYPE_HE_SPACE_STATION;
            }
            if (position == 2) {
                return TYPE_HE_DYNAMIC_TAG;
            }
        } else {
            if (position == 1) {
                return TYPE_HE_DYNAMIC_TAG;
            }
        }
        final IContentDetail item = getItem(position);
        if (item != null) {
            // Space and topic content use PersonDynamicHolder; every other item uses the broadcast
            // holder (type 0).
            return item.isSpaceContent() || item.isTopicContent() ? TYPE_HE_SPACE_CONTENT : 0;
        }
        return -1;
    }

    @Override
    public IContentDetail getItem(int position) {
        // Converts the adapter position to a data index through getItemId before delegating, so
        // callers pass adapter positions; header positions reach super.getItem with a negative
        // index.
        position = (int) getItemId(position);
        return super.getItem(position);
    }

    private TimeChineBean getTimeChineBeanItem(int position) {
        final IContentDetail item = getItem(position);
        return item != null ? item.toTimeChineBean() : null;
    }

    private Object getPositionData(int position) {
        // Must stay in step with getItemViewType; the title row is also bound to mPersonHomeBean,
        // so it is skipped while that bean is null.
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                return mPersonHomeBean;
            case TYPE_HE_SPACE_STATION:
                return mHeSpaceStation;
            case TYPE_HE_DYNAMIC_TAG:
                return mPersonHomeBean;
            case TYPE_HE_SPACE_CONTENT:
            case 0:
                return getItem(position);
        }
        return null;
    }

    @Override
    public int getLoadMoreStateInsert() {
        // Shifted by the same header count as getItemCount and getItemId so all three agree on
        // adapter positions.
        return super.getLoadMoreStateInsert() + 1 + (hasHeSpaceStation() ? 1 : 0) + 1;
    }

    @Override
    public long getItemId(int position) {
        // Example: with a station list, adapter position 3 becomes 3 - 1 - 1 - 1 = 0 before
        // delegating; without one, position 2 becomes 0. updateData uses the result as an index
        // into mDatas.
        return super.getItemId(position - 1 - (hasHeSpaceStation() ? 1 : 0) - 1);
    }

//    ----------------------提供给外部引用时的方法

    // 返回position 没找到返回-1
    public int updateData(TimeChineBean newDetail, String payloads) {
        // Returns -1 for a null bean, the same as when nothing matches.
        if (newDetail == null) {
            return -1;
        }
        // newDetail must carry a broadcast id, since equals is called on it.
        String id = newDetail.getBroadcastId();
        int itemCount = getItemCount();
        // Positions are scanned from 0, header rows included; only the first match is replaced.
        for (int i = 0; i < itemCount; i++) {
            TimeChineBean item = getTimeChineBeanItem(i);
            if (item != null && id.equals(item.getBroadcastId())) {
                // The new bean replaces the old one at the mapped index, and the payload string is
                // forwarded so onBindViewHolder can do a partial rebind.
                mDatas.set((int) getItemId(i), newDetail);
                notifyItemChanged(i, payloads);
                return i;
            }
        }
        return -1;
    }

    /**
     * 广播 : 刷新相关人数据
     */
    public void notifyFocus(String uid, String focusStatus) {
        if (uid == null || focusStatus == null) {
            return;
        }
        // "1" means followed; any other status means not followed.
        final boolean result = "1".equals(focusStatus);
        // Every item whose target id matches is flipped, not just the first; items already in the
        // wanted state are left alone.
        for (IContentDetail it : mDatas) {
            if (uid.equals(it.getTargetId()) && result != it.isFocus()) {
                it.reverseFocus();
            }
        }
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // Only broadcast rows (type 0) are notified; the header and space content rows are
            // not.
            if (getItemViewType(i) == 0) {
                notifyItemChanged(i, "focus");
            }
        }
    }

    @Override
    public void onAddReply(int position, SpaceContentBean contentBean) {
        // Passes the event on to the hosting screen when a listener is set.
        if (mOnEvent != null) {
            mOnEvent.onAddReply(position, contentBean);
        }
    }

    @Override
    public SpaceContentBean getSpaceContent(int position) {
        // Returns null for header rows and for items that are not SpaceContentBean, so callers
        // must null-check.
        IContentDetail detail = getItem(position);
        if (detail instanceof SpaceContentBean) {
            return (SpaceContentBean) detail;
        }
        return null;
    }

    @Override
    public void removeData(int position, SpaceContentBean bean) {
        // Removes by object equality rather than by the given position and sends no notify; the
        // empty state is set once the list is empty.
        mDatas.remove(bean);
        if (mDatas.isEmpty()) {
            setEmpty();
        }
    }

    public void updateContentLike(SpaceContentBean contentBean) {
        // Ignored without an article id to match on.
        if (contentBean == null || contentBean.getArticleId() == null) {
            return;
        }
        // Only the first space or topic row with the same article id is updated, then the loop
        // stops.
        for (int i = 0; i < getItemCount(); i++) {
            IContentDetail detail = getItem(i);
            if (detail != null && (detail.isSpaceContent() || detail.isTopicContent())) {
                final SpaceContentBean data = (SpaceContentBean) detail;
                if (contentBean.getArticleId().equals(data.getArticleId())) {
                    // Like state, count and like list are copied into the bean already in the
                    // list, so the row keeps its own object.
                    data.setLike(contentBean.isLike());
                    data.setLikeCount(contentBean.getLikeCount());
                    data.setLikeList(contentBean.likeList);
                    // "contentLikeChange" is handled by the DynamicFocusHolder branch of
                    // onBindViewHolder.
                    notifyItemChanged(i, "contentLikeChange");
                    break;

                }
            }
        }
    }

    public void removeContentById(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        // Nothing to scan once the list is empty.
        if (mDatas.isEmpty()) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            IContentDetail detail = getItem(i);
            if (detail != null && contentId.equals(detail.getArticleId())) {
                // Removed through the superclass's single-argument removeData and only that row is
                // notified; if the list is now empty the adapter switches to its empty or no-more
                // state.
                removeData(detail);
                notifyItemRemoved(i);
                if (mDatas.isEmpty()) {
                    autoSetEmptyOrNotMore();
                }
                break;
            }
        }
    }

    public void updateItemContent(SpaceContentBean data) {
        if (data == null || data.getArticleId() == null) {
            LogUtils.w(TAG, "#updateItem(SpaceContentBean)无效参数");
            return;
        }
        String id = data.getArticleId();
        // 按适配器位置遍历，位置中包含头部等非数据项
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // getSpaceContent is null for header and broadcast rows, so only space or topic
            // content can match.
            SpaceContentBean tmp = getSpaceContent(i);
            if (tmp != null && id.equals(tmp.getArticleId())) {
                tmp.syncUpdate(data);
                // No payload, so the row gets a full rebind through onBindNormalViewHolder.
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 刷新TA主页数据
     *
     * @return 距离上一次评论增加了几条
     */
    public int updateItemReply(SpaceContentBean message) {
        // Returns 0 when the message or its article id is missing.
        if (message == null || TextUtil.isEmpty(message.getArticleId())) {
            return 0;
        }
        for (int i = 0; i < getItemCount(); i++) {
            SpaceContentBean detail = getSpaceContent(i);
            if (detail != null) {
                if (message.getArticleId().equals(detail.getArticleId())) {
                    // Difference taken before the stored count is overwritten. Example: stored 3,
                    // incoming 5 gives 2; a smaller incoming total gives a negative result.
                    int addCommentCount = message.commentCount - detail.commentCount;
                    detail.setCommentList(message.getCommentList());
                    detail.setCommentCount(message.commentCount);
                    // "reply" makes the DynamicFocusHolder branch rebuild only the short reply
                    // list.
                    notifyItemChanged(i, "reply");
                    return addCommentCount;
                }
            }
        }
        // Also 0 when no row has that article id.
        return 0;
    }

    /**
     * Chooses the first-person or third-person pronoun string depending on whether the page owner
     * is the logged-in user, then formats it into stringId; with no header bean the uid passed to
     * isSelf is null.
     */
    private String getHeCallAction(int stringId) {
        String uid = mPersonHomeBean != null ? mPersonHomeBean.getUid() : null;
        String he = getString(UserUtils.isSelf(mContext, uid) ? R.string.he_call_i : R.string.he_call_ta);
        return getString(stringId, he);
    }

    /**
     * Same pronoun choice, formatted with the count as a second argument.
     */
    private String getHeCallActionWithCount(int stringId, int count) {
        String uid = mPersonHomeBean != null ? mPersonHomeBean.getUid() : null;
        String he = getString(UserUtils.isSelf(mContext, uid) ? R.string.he_call_i : R.string.he_call_ta);
        return getString(stringId, he, count);
    }

    /**
     * Header row at position 0; it is fully bound from onBindNormalViewHolder and refreshed
     * through bindCountView for count payloads.
     */
    class HeadHolder extends BaseHolder<PersonHomeBean> {

        private ImageView backgroundIv;
        private TextView nameTv;
        private ImageView weiboCardIv;
        private TextView descTv;
        private TextView byLikeTv;
        private TextView byReplyTv;
        private LinearLayout focusLl;
        private LinearLayout fansLl;
        private LinearLayout getLikeLl;
        private CircleImageView avatarIv;
        private TextView focusTv;
        private TextView beFocusTv;
        private TextView hitTv;
        private View byLikeLl;
        private View byLikeIv;
        private View byReplyIv;
        private TextView editTv;
        private View upIv;
        private ImageView capIv;
        private TextView intro_tv;
        private View intro_ll;

        public HeadHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_person_home_head, parent, false));
        }

        @Override
        public void initView(View view) {
            backgroundIv = (ImageView) view.findViewById(R.id.background_iv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);

            weiboCardIv = (ImageView) view.findViewById(R.id.weibo_card_iv);
            descTv = (TextView) view.findViewById(R.id.desc_tv);
            byLikeTv = (TextView) view.findViewById(R.id.by_like_tv);
            byReplyTv = (TextView) view.findViewById(R.id.by_reply_tv);
            focusLl = (LinearLayout) view.findViewById(R.id.focus_ll);
            fansLl = (LinearLayout) view.findViewById(R.id.fans_ll);
            getLikeLl = (LinearLayout) view.findViewById(R.id.get_like_ll);
            focusTv = (TextView) view.findViewById(R.id.focus_tv);
            beFocusTv = (TextView) view.findViewById(R.id.be_focus_tv);
            hitTv = (TextView) view.findViewById(R.id.hit_tv);
            avatarIv = (CircleImageView) view.findViewById(R.id.avatar_iv);
            byLikeLl = findViewById(R.id.by_like_ll);
            byLikeIv = findViewById(R.id.by_like_iv);
            byReplyIv = findViewById(R.id.by_reply_iv);
            editTv = (TextView) findViewById(R.id.edit_tv);
            upIv = findViewById(R.id.up_iv);
            intro_ll = findViewById(R.id.intro_ll);
            intro_tv = (TextView) findViewById(R.id.intro_tv);
            capIv = (ImageView) findViewById(R.id.cap_iv);
        }

        @Override
        public void bindView(PersonHomeBean itemData) {
            // On the owner's own page a placeholder "1" is appended and the edit icon span covers
            // it. Example: name "Ann" becomes "Ann1" with the span over index 3 to 4.
            if (UserUtils.isSelf(mContext, itemData.getUid())) {
                String name = itemData.getName() + "1";
                SpannableString spanName = new SpannableString(name);
                spanName.setSpan(new InfoEditImageSpan(mContext, R.drawable.ic_personhome_info_edit), name.length() - 1, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameTv.setText(spanName);
            } else {
                nameTv.setText(itemData.getName());
            }
            // Plain description first; for professors it is replaced below by a version whose
            // first character is the card icon.
            descTv.setText(itemData.getDesc());
            if (itemData.isProfessor()) {
                // The "1" at index 0 is covered by LineImageSpan and the space separates the icon
                // from the text.
                SpannableString descString = new SpannableString("1 " + itemData.getDesc());
                descString.setSpan(new LineImageSpan(mContext, R.drawable.ic_tc_weibo_card), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTv.setText(descString);
            }

            // The intro block is shown and filled only when getUpYouthUserValue is true.
            ViewUtils.setViewVisible(intro_ll, itemData.getUpYouthUserValue() ? View.VISIBLE : View.GONE);
            if (itemData.getUpYouthUserValue()) {
                intro_tv.setText(itemData.getUpYouthIntro());
            }

            String bgPhotoUrl = itemData.getDisplayBgPhotoUrl(mContext);
            // Without a background URL a fixed opaque gray color is set on the view instead of
            // loading an image.
            if (!TextUtils.isEmpty(bgPhotoUrl)) {
                ImageLoaderUtil.displayImage(getGlideManger(), bgPhotoUrl, backgroundIv);
            } else {
                backgroundIv.setBackgroundColor(0xffF2F2F2);
            }

            // The owner's avatar comes from UserUtils rather than the bean; other users' comes
            // from the bean.
            String avatarUrl = UserUtils.isSelf(mContext, itemData.getUid()) ? UserUtils.getUserAvatar(mContext) : itemData.getAvatarUrl();
            ImageLoaderUtil.displayUserIcon(getGlideManger(), avatarUrl, avatarIv);
            // Up-youth users get a colored avatar border and the up badge; everyone else a white
            // border with the badge hidden.
            if (itemData.isUpYouthUser()) {
                avatarIv.setBorderColor(0xfff7de24);
            } else {
                avatarIv.setBorderColor(0xffffffff);
            }
            ViewUtils.setViewVisible(upIv, itemData.isUpYouthUser() ? View.VISIBLE : View.GONE);

            AvatarCapBean cap = itemData.getAvatarCap();    //设置头像挂饰
            // The cap is shown only for a non-null cap that is neither the normal nor the up-youth
            // kind.
            boolean showCapView = cap != null && !cap.isNormal() && !cap.isUpYouth();
            //自己的主页时，还需要判断挂饰是否可用
            if (showCapView && UserUtils.isSelf(mContext, itemData.getUid())) {
                // On one's own page the cap must also pass canUsing.
                showCapView = cap.canUsing();
            }
            if (showCapView) {
                ImageLoaderUtil.displayImage(mGlideManger, cap.getCover(), capIv);
            }

            // Visibility is set on every bind, so the cap hides again when showCapView is false.
            ViewUtils.setViewVisible(capIv, showCapView ? View.VISIBLE : View.GONE);

            bindCountView(itemData);

            hitTv.setText(String.valueOf(itemData.getHits()));
            // The edit label is visible only to the owner.
            ViewUtils.setViewVisible(editTv, UserUtils.isSelf(mContext, itemData.getUid()) ? View.VISIBLE : View.GONE);

//  关注 0 粉丝 1
            focusLl.setOnClickListener(v -> HeByFocusListActivity.toNative(mContext, itemData.getUid(), HeByFocusListActivity.TYPE_FOCUS));
            fansLl.setOnClickListener(v -> HeByFocusListActivity.toNative(mContext, itemData.getUid(), HeByFocusListActivity.TYPE_FANS));
            // The like area gets a click listener that does nothing.
            getLikeLl.setOnClickListener(v -> {
            });
            // Owner-only listeners: edit goes to onBackGroundIvClick, and tapping the name opens
            // UpdateUserActivity.
            if (UserUtils.isSelf(mContext, itemData.getUid())) {
                editTv.setOnClickListener(v -> {
                    if (mOnEvent != null) {
                        mOnEvent.onBackGroundIvClick();
                    }
                });
                nameTv.setOnClickListener(v -> ActivityUtils.startActivity(mContext, UpdateUserActivity.class));
            }
            // The avatar goes to onInfoEditClick for every user, not only the owner.
            avatarIv.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onInfoEditClick();
                }
            });
        }


        /**
         * Also called directly from onBindViewHolder for "focus" and "likeReplyCount" payloads,
         * where the bean may be null.
         */
        private void bindCountView(PersonHomeBean itemData) {
            if (itemData == null) {
                return;
            }
            // Each label is a prefix string, the count formatted by Utils.handleBigNumWithZero,
            // then a suffix string.
            setLikeReplyViewVisibility(itemData.getLoveCount(), mContext.getString(R.string.user_page_store_get) + Utils.handleBigNumWithZero(itemData.getLoveCount()) + mContext.getString(R.string.user_page_get_like), byLikeTv, byLikeIv);
            setLikeReplyViewVisibility(itemData.getCommentCount(), mContext.getString(R.string.user_page_get) + Utils.handleBigNumWithZero(itemData.getCommentCount()) + mContext.getString(R.string.user_page_get_comment), byReplyTv, byReplyIv);

            // Focus and fan counts are shown as raw integers with no formatting.
            focusTv.setText(itemData.getFocusCount() + "");
            beFocusTv.setText(itemData.getFansCount() + "");
        }

        /**
         * Always shows the label and its icon and sets the text; the returned 1 or 0 only says
         * whether count is positive.
         */
        private int setLikeReplyViewVisibility(int count, String text, TextView textView, View iconView) {
            ViewUtils.setViewVisible(textView, View.VISIBLE);
            ViewUtils.setViewVisible(iconView, View.VISIBLE);
            textView.setText(text);
            return count > 0 ? 1 : 0;
        }
    }

    /**
     * Station strip at position 1, present only while mHeSpaceStation is set.
     */
    private class BeSpaceStationHolder extends ActionHolder<SpaceStationBean> {

        private BeSpaceStationHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void initView(View view) {
            super.initView(view);
            // Runs after super.initView has found recyclerView, laying the stations out in one
            // horizontal row.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }

        @Override
        public void bindView(PersonActionList<SpaceStationBean> personActionList) {
            // The more button opens the owner's full station list with an endpoint path and a
            // pronoun-formatted title; without a header bean it does nothing.
            moreIv.setOnClickListener(v -> {
                if (mPersonHomeBean != null) {
                    MySpaceStationActivity.toNative(mContext, mPersonHomeBean.getUid(), "/time-machine/v2/space-stations/user-subscribe-by-uid", getHeCallAction(R.string.he_space_station_no_count));
                }
            });
            titleTv.setText(getHeCallActionWithCount(R.string.he_space_station, personActionList.getCount()));

            // Three cards share the screen width less 56dp of margins. Example: a 1080px screen
            // where 56dp is 168px gives (1080 - 168) / 3 = 304px per card.
            int cardWidth = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 28 + 28)) / 3;

            // A new inner adapter is built on every bind from the list's current items.
            BeSpaceStationAdapter stationAdapter = new BeSpaceStationAdapter(mContext, personActionList.getList(), cardWidth);
            stationAdapter.setGlideManger(mContext);
            recyclerView.setAdapter(stationAdapter);
        }
    }

    /**
     * Shared layout for a titled horizontal list: a title, a nested RecyclerView and a more
     * button; subclasses add the layout manager and the binding.
     */
    private abstract class ActionHolder<E> extends BaseHolder<PersonActionList<E>> {

        protected TextView titleTv;
        protected RecyclerView recyclerView;
        View moreIv;

        private ActionHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_person_home_list, parent, false));
        }

        @Override
        public void initView(View view) {
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            moreIv = findViewById(R.id.more_iv);
        }
    }

    //    这种给SpannableString设置图片很繁琐 可以使用item 包含一个ImageView实现
    private class LineImageSpan extends ImageSpan {

        private LineImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            final Drawable drawable = getDrawable();
            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            // Example: bottom 60, drawable bounds bottom 40 and descent 10 give 60 - 40 - 5 = 15;
            // the halving is integer division.
            int transY = bottom - drawable.getBounds().bottom - (paint.getFontMetricsInt().descent) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Section title row between the header rows and the data items.
     */
    class HeDynamicHolder extends BaseHolder<PersonHomeBean> {

        protected TextView titleTv;

        private HeDynamicHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_person_home_he_dynamic_tag, parent, false));
        }

        @Override
        public void initView(View view) {
            titleTv = (TextView) view.findViewById(R.id.title_tv);
        }

        @Override
        public void bindView(PersonHomeBean personActionList) {
            // The text comes from getHeCallAction, which reads the adapter's mPersonHomeBean for
            // the pronoun.
            titleTv.setText(getHeCallAction(R.string.he_dynamic));
        }
    }

    /**
     * Row for space and topic content; it passes this adapter to DynamicFocusHolder so the holder
     * can query and change adapter data.
     */
    private class PersonDynamicHolder extends DynamicFocusHolder {
        private TextView spaceNameTv;
        private View spaceStation;
        private View spaceStationLine;

        private PersonDynamicHolder(ViewGroup parent) {
            super(mContext, LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic_focus_personhome_space_content, parent, false), mGlideManger, PersonHomeAdapter.this);
        }

        @Override
        public void initView(View view) {
            super.initView(view);
            spaceNameTv = (TextView) findViewById(R.id.space_name_tv);
            spaceStation = findViewById(R.id.space_station);
            spaceStationLine = findViewById(R.id.space_station_line);
        }

        @Override
        public void bindView(SpaceContentBean itemData) {
            super.bindView(itemData);
            // Station name and click are wired only for space content; topic rows keep the station
            // view hidden.
            if (itemData.isSpaceContent()) {
                spaceNameTv.setText(itemData.getSpaceName());
                spaceStation.setOnClickListener(this);
            }
            // Station divider shown and topic divider hidden on every row of this page.
            ViewUtils.setViewVisible(spaceStationLine, View.VISIBLE);
            ViewUtils.setViewVisible(topicLine, View.GONE);
            ViewUtils.setViewVisible(spaceStation, itemData.isSpaceContent() ? View.VISIBLE : View.GONE);
        }

        /**
         * The focus button is always hidden on this page instead of showing follow state.
         */
        @Override
        public void bindFocusState(SpaceContentBean itemData) {
            //不需要更换关注状态
            mFocusIv.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Base handling runs first; then a tap on the station label opens that station's home
            // if the item has a station id.
            super.onClick(v);
            if (v.getId() == R.id.space_station) {
                // Looks the item up again by the holder's current adapter position rather than a
                // bean captured at bind time.
                SpaceContentBean tc = getSpaceContent(getAdapterPosition());
                if (tc != null && !TextUtil.isEmpty(tc.getSpaceId())) {
                    SpaceStationHomeActivity.toNative(mContext, tc.getSpaceId());
                }
            }
        }

        @Override
        public ImageView getRoundImageView(boolean isImage) {
            // Returns the same placeholder-backed, center-cropped view whether isImage is true or
            // false.
            ImageView img = new ImageView(mContext);
            img.setBackgroundResource(R.drawable.da_default_img);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return img;
        }

        @Override
        protected int getSignPictureWidth(ExtMedia extMedia) {
            // Square media counts as landscape; landscape is 200dp wide, portrait 138dp.
            boolean isCross = extMedia.getWidth() >= extMedia.getHeight();
            return DisplayUtil.dip2px(mContext, isCross ? (203 - 3) : (141 - 3));
        }

        @Override
        protected int getSignPictureHeight(ExtMedia extMedia) {
            // Landscape is 150dp high, portrait 183dp.
            boolean isCross = extMedia.getWidth() >= extMedia.getHeight();
            return DisplayUtil.dip2px(mContext, isCross ? 150 : 183);
        }

        @Override
        protected int getMediasItemLayout(boolean isImage) {
            // Separate item layouts for images and videos in the media grid.
            return isImage ? R.layout.layout_dynamic_content_image : R.layout.layout_dynamic_content_video;
        }
    }

    /**
     * Callbacks for the hosting screen; every call site checks mOnEvent for null, so nothing is
     * delivered until setOnEvent is called.
     */
    public interface OnEvent {
        void onBackGroundIvClick();

        void onInfoEditClick();

        /**
         * Reached from PersonDynamicHolder through the adapter's onAddReply, with the adapter
         * position of the row.
         */
        void onAddReply(int position, SpaceContentBean newDetail);
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }
}
