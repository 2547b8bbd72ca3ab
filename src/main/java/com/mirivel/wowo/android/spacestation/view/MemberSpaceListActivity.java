/*
 * Shows one space member's profile header and a two-column grid of that member's space content,
 * and lets the viewer manage that member. onCreate binds the header from the intent's member, then
 * requests fresh member info; that reply rebinds the header and starts content paging. Menu and
 * dialog choices send role, speak-limit or removal requests through loadData with this class's own
 * action codes. handleMessage applies each reply locally, rebinds, and posts EventMessages for
 * other screens. mSelectLimitDate carries the chosen speak-limit value from the picker or confirm
 * dialog into both the request and its reply, and is reset to 0 when that request completes.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.RecommendAdapter;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceMemberBean;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.AppBarStateChangeListener;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV2;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.dialog.MultiChoiceDialog;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberSpaceListActivity extends BaseListActivity<SpaceContentBean> implements View.OnClickListener,IMessageEvent {

    /**
     * Private action codes are attached to requests with setAction so that handleMessage can tell
     * each reply apart. They start at 3000, while REQ_CODE_SET_SPEAK_LIMIT (100) is only an
     * activity request code.
     */
    private static final int REQ_SET_VICE_KING = 3000;
    private static final int REQ_CANCEL_VICE_KING = 3001;

    /**
     * The request for this code sends whatever mSelectLimitDate holds when loadData runs, so that
     * field must be set first.
     */
    private static final int REQ_SET_SPEAK_LIMIT = 3002;

    /**
     * myRole is the viewer's own membership, and the management menus are checked against it;
     * target is the member to show. onCreate falls back to true for openChat only when the extra
     * is absent.
     */
    public static void toNative(Context context, String spaceId, boolean openChat, SpaceMemberBean myRole, SpaceMemberBean target) {
        Intent intent = new Intent(context, MemberSpaceListActivity.class);
        intent.putExtra("spaceId", spaceId);
        intent.putExtra("SpaceMemberBean",target);
        intent.putExtra("myRole",myRole);
        intent.putExtra("openChat",openChat);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Both come from the intent. mTargetMember is replaced by the member-info reply and then
     * edited in place by role and speak-limit replies. bindView reads mMyRole without a null
     * check, so callers must pass it.
     */
    private SpaceMemberBean mTargetMember,mMyRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_space_list);
        mSpaceId = getIntentStringValue("spaceId");
        mTargetMember = (SpaceMemberBean) getIntent().getSerializableExtra("SpaceMemberBean");
        mMyRole = (SpaceMemberBean) getIntent().getSerializableExtra("myRole");
        mOpenChat = getIntent().getBooleanExtra("openChat",true);
        // initView must run before bindView because bindView writes into the views it looks up.
        // The first bind uses the member from the intent, so the header fills in before any
        // network reply.
        initView();
        bindView();
        initListViewWithLoadDate();
        // Content paging isn't started here. It begins in handleMessage once this member-info
        // reply arrives, because that reply is what triggers the first page load.
        loadData(RequestAction.REQ_GET_SPACE_STATION_MEMBER_INFO);
        registerEventBus(this);
    }

    /**
     * Only the member-info request counts as the main load; content pages and management actions
     * don't.
     */
    @Override
    protected boolean isMainDataLoad(int reqCode) {
        return RequestAction.REQ_GET_SPACE_STATION_MEMBER_INFO == reqCode;
    }

    @Override
    protected void loadData(int reqCode) {
        // super.loadData runs for every code, including the list paging actions, which this switch
        // doesn't handle. The switch only adds the requests for this screen's own codes.
        super.loadData(reqCode);
        switch (reqCode){
            case RequestAction.REQ_GET_SPACE_STATION_MEMBER_INFO:
                doHttpRequest(RequestManage.newGetSpaceMemberInfoReq(getContext(),mTargetMember.getId()));
                break;
            case REQ_SET_VICE_KING:
                // The same fans-update request is used with the field name "role": 1 makes the
                // target a vice king and 0 removes it. The handleMessage cases mirror these values
                // locally.
                doHttpRequest(RequestManage.newSetSPaceFansReq(getContext(),mTargetMember.getId(),mMyRole.getId(),"role", 1).setAction(reqCode));
                break;
            case REQ_CANCEL_VICE_KING:
                doHttpRequest(RequestManage.newSetSPaceFansReq(getContext(),mTargetMember.getId(),mMyRole.getId(),"role", 0).setAction(reqCode));
                break;
            case REQ_SET_SPEAK_LIMIT:
                // A shutupTime of 0 lifts the limit. Otherwise the value comes from the picker's
                // "date" extra, which defaults to -1 in onActivityResult.
                doHttpRequest(RequestManage.newSetSPaceFansReq(getContext(),mTargetMember.getId(),mMyRole.getId(),"shutupTime",mSelectLimitDate).setAction(reqCode));
                break;
            case REQ_CODE_DELETE_MEMBER:
                // The boolean picks between removing the member only (false) and removing the
                // member together with all their content (true).
                doHttpRequest(RequestManage.newDelMemberSpaceStationReq(getContext(),mTargetMember.getId(),false).setAction(reqCode));
                break;
            case REQ_CODE_DELETE_MEMBER_WITH_DEL_ALL:
                doHttpRequest(RequestManage.newDelMemberSpaceStationReq(getContext(),mTargetMember.getId(),true).setAction(reqCode));
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case RequestAction.REQ_GET_SPACE_STATION_MEMBER_INFO:
                // The fresh bean replaces the intent copy completely, so later actions and
                // onInitDataLoadRequest use the server's data.
                mTargetMember = (SpaceMemberBean) msg.obj;
                bindView();
                // This is the first content-page request. It uses the load-more action, so
                // onAddNextPageParams adds an endTime taken from the adapter's last item, if there
                // is one.
                loadData(onGetLoadMoreAction());
                break;
            case REQ_SET_VICE_KING:
                ToastUtil.refreshToast(R.string.space_has_set_king);
                // The role is updated locally instead of re-fetching member info.
                // notifyMemberInfoChange then refreshes the header and broadcasts the changed
                // bean.
                mTargetMember.setRole(1);
                notifyMemberInfoChange();
                break;
            case REQ_CANCEL_VICE_KING:
                ToastUtil.refreshToast(R.string.space_has_cancel_king);
                mTargetMember.setRole(0);
                notifyMemberInfoChange();
                break;
            case REQ_SET_SPEAK_LIMIT:
                // The sent value is stored as the member's end time. For example, 0 hides the
                // limit label in bindView and picks the "cancelled" toast, and any other value
                // picks the "limited" toast.
                mTargetMember.setEndShutupTime(mSelectLimitDate);
                ToastUtil.refreshToast(getString(mSelectLimitDate == 0? R.string.space_cancel_limit_success: R.string.space_limit_success));
                bindView();
                break;
            case RequestAction.REQ_DO_CHECK_CAN_PRIVATE_CHAT:
                // This case runs only after the private-chat check started in onClick succeeds,
                // and it opens a one-to-one conversation with the target's uid.
                ChatActivity.navToChat(this,mTargetMember.getUid(), TIMConversationType.C2C);
                break;
            case REQ_CODE_DELETE_MEMBER:
            case REQ_CODE_DELETE_MEMBER_WITH_DEL_ALL:
                ToastUtil.refreshToast(R.string.space_delete_member_success);
                // The space id is posted so that listeners can refresh that space's member data
                // before this screen closes.
                new EventMessage(EventActions.DELETE_MEMBER,mSpaceId).post();
                finish();
                break;
        }
    }

    /**
     * Rebinds the header and posts the mutated mTargetMember itself, so listeners see the new role
     * value.
     */
    private void notifyMemberInfoChange(){
        bindView();
        new EventMessage(EventActions.CHANGE_MEMBER_INFO,mTargetMember).post();
    }

    @Override
    protected void onCompleted(int reqCode) {
        super.onCompleted(reqCode);
        // Once the speak-limit request finishes, the pending value goes back to 0. The next
        // request therefore needs a new choice from the picker or the confirm dialog.
        if(REQ_SET_SPEAK_LIMIT == reqCode){
            mSelectLimitDate = 0L;
        }
    }

    private void bindView(){
        // The first bind uses the intent's extra, which may be null; in that case the header waits
        // for the member-info reply.
        if (mTargetMember == null){
            return;
        }
        // INVISIBLE, not GONE, keeps the icon's space in the layout. King members get one
        // drawable, and the other admins get the vice-king drawable.
        mRoleIv.setVisibility(mTargetMember.isAdmin()? View.VISIBLE: View.INVISIBLE);
        if(mTargetMember.isAdmin()){
            mRoleIv.setImageResource(mTargetMember.isKing()? R.drawable.ic_space_content_king2: R.drawable.ic_space_content_vice_king2);
        }
        mCapAvatarView.bindView(Glide.with(this),mTargetMember, 3);
        mNameTv.setText(mTargetMember.getShowName());
        mIdTv.setText("ID "+ mTargetMember.getUid());
        mJoinDateTv.setText(getString(R.string.space_member_join_date)+TimeUtil.formatDateString(mTargetMember.getSaveTime(),"yyyy-MM-dd"));
        mTitleNameTv.setText(mTargetMember.getShowName());
        // 0 means no limit and -1 gets its own fixed text. Any other value is split into days,
        // hours and minutes by formatTimeLong.
        long limitM = mTargetMember.getEndShutupTime();
        if(limitM == 0){
            mLimitTv.setVisibility(View.GONE);
        }else{
            String timeStr = limitM == -1? getString(R.string.space_member_has_each_limit): String.format(getString(R.string.space_member_limit_date),formatTimeLong(limitM));
            mLimitTv.setText(timeStr);
            mLimitTv.setVisibility(View.VISIBLE);
        }
        // The viewer gets no chat or management menu on their own profile.
        if(UserUtils.isSelf(getContext(),mTargetMember.getUid())){
            mMemberMenuLl.setVisibility(View.GONE);
        }else{
            //是否显示更多
            boolean showMore = mMyRole.isKing() || (mMyRole.isAdmin()&&!mTargetMember.isAdmin());
            //是否显示聊天
            boolean showChat = mOpenChat && mTargetMember.isIm() && mTargetMember.isFansPrivateChat();
            // showMore is true when the viewer is a king, or when an admin views a non-admin. For
            // example, a vice king looking at another vice king gets no "more" button. showChat
            // also needs openChat from the intent plus both of the target's chat flags.
            mChatLl.setVisibility(showChat? View.VISIBLE: View.GONE);
            mMoreLl.setVisibility(showMore? View.VISIBLE: View.GONE);
            // The container is hidden when both buttons are hidden, so no empty bar is left.
            mMemberMenuLl.setVisibility(showMore || showChat ? View.VISIBLE: View.GONE);
        }
    }

    /**
     * Splits a millisecond count recursively into day, hour and minute parts and drops seconds.
     * For example, 90061000 is 1 day, then 3661000 left gives 1 hour, then 61000 left gives 1
     * minute. Because the checks are strictly greater-than, exactly 86400000 comes out as 24
     * hours, and anything under a minute gives an empty string.
     */
    private String formatTimeLong(long timeLong){
        if(timeLong > 86400000L){
            return appendString((int) (timeLong/86400000L),getString(R.string.word_day))+formatTimeLong(timeLong%86400000L);
        }
        if(timeLong > 3600000L){
            return appendString((int) (timeLong/3600000L),getString(R.string.word_hour))+formatTimeLong(timeLong%3600000L);
        }
        return appendString((int) (timeLong/60000L),getString(R.string.word_min));
    }

    /**
     * Zero parts are left out entirely. For example, 3600000 gives only the hour text, because the
     * minute part is 0.
     */
    private String appendString(int value,String str){
        return value > 0? value+str: "";
    }

    private TextView mNameTv,mIdTv,mJoinDateTv,mTitleNameTv,mLimitTv;
    private ImageView mRoleIv;
    private CapAvatarView mCapAvatarView;
    private LinearLayout mMemberMenuLl;
    private RadiusLinearLayout mChatLl,mMoreLl;
    private View roleKing,roleViceKing;
    /**
     * Finds the header views and wires the click targets that onClick switches on. The role_king
     * and role_vice_king views are only looked up here.
     */
    private void initView(){
        mRoleIv = (ImageView) findViewById(R.id.rule_iv);
        mCapAvatarView = (CapAvatarView) findViewById(R.id.cap_avatar);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mIdTv = (TextView) findViewById(R.id.id_tv);
        mJoinDateTv = (TextView) findViewById(R.id.join_date_tv);
        mMemberMenuLl = (LinearLayout) findViewById(R.id.member_menu_ll);
        mChatLl = (RadiusLinearLayout) findViewById(R.id.chat_ll);
        mMoreLl = (RadiusLinearLayout) findViewById(R.id.more_ll);
        findViewById(R.id.exit_iv).setOnClickListener(this);
        mTitleNameTv = (TextView) findViewById(R.id.title_name_tv);
        mLimitTv = (TextView) findViewById(R.id.limit_tv);
        mChatLl.setOnClickListener(this);
        mMoreLl.setOnClickListener(this);
        mLimitTv.setOnClickListener(this);
        roleKing = findViewById(R.id.role_king);
        roleViceKing = findViewById(R.id.role_vice_king);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // The collapse fraction is the absolute offset divided by the total scroll range.
                // For example, offset -300 of a 400 range gives 0.75, which is above 0.7, so the
                // toolbar title appears.
                float percent = Math.abs(verticalOffset)/(appBarLayout.getTotalScrollRange()*1.f);
                boolean showTitle = percent > 0.7;
                ViewUtils.setViewVisible(mTitleNameTv,showTitle? View.VISIBLE: View.GONE);
            }
        });
    }


    private StaggeredGridLayoutManager mLayout;

    @Override
    protected void setRecyclerView() {
        // Two vertical columns. attemptLoadNextPageData sizes its position array from this layout,
        // so mLayout must be set here before any scroll callback runs.
        mLayout = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayout);
    }

    private String mSpaceId;

    @Override
    protected void onListItemClick(View view, int position, long itemId,SpaceContentBean item) {
        // Opening an item always passes false and null, whatever the item's source.
        SpaceContentDetailActivity.toNative(getContext(), item.getArticleId(), false,null);
    }

    /**
     * Next-page and first-page loads use the network-else-cache action, while refresh forces the
     * network. isDatasLoadAction in onEmpty and parseJson recognises these actions as list loads.
     */
    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    @Override
    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls (dy > 0) trigger the look-ahead check; scroll-state changes check
        // without the offset.
        if(dy > 0){
            attemptLoadNextPageData(true);
        }
    }

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        attemptLoadNextPageData(false);
    }

    /**
     * Uses only the first column's last visible position. offset adds 3 so the next page is
     * requested slightly before the end: if the last visible positions are [10, 11],
     * checkCanLoadMore receives 13.
     */
    private void attemptLoadNextPageData(boolean offset){
        // For a vertical StaggeredGridLayoutManager this column count is the span count, 2, and
        // findLastVisibleItemPositions fills one slot per span.
        int[] positions = new int[mLayout.getColumnCountForAccessibility(null,null)];
        positions = mLayout.findLastVisibleItemPositions(positions);
        if(positions.length < 1){
            return;
        }
        if(checkCanLoadMore(positions[0]+(offset? 3: 0))){
            loadData(onGetLoadMoreAction());
        }
    }

    @Override
    protected void onAddNextPageParams(RequestBean request, SpaceContentBean lastItem) {
        // Paging is cursor-based. The page counter advances, and endTime is set to the last loaded
        // item's dataTime, or null when there is no item yet.
        mCurrentPage ++;
        if(request != null){
            request.replaceParams("endTime", lastItem != null ? Long.valueOf(lastItem.getDataTime()): null);
        }
    }

    @Override
    protected boolean justLoadData() {
        return false;
    }

    @Override
    protected void initPtrLayout() {
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    protected void onRemovePageParams(RequestBean request) {
        mCurrentPage = 0;
        if(request != null){
            request.removeParams("endTime");
        }
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return RequestManage.newGetMemberSpaceContentReq(getContext(),mTargetMember.getId());
    }

    private RecommendAdapter mAdapter;

    @Override
    protected LoadMoreAdapter<SpaceContentBean> onInitAdapter() {
        // The adapter is kept in a field because onEmpty and onMessageEvent call adapter-specific
        // methods that LoadMoreAdapter doesn't offer.
        mAdapter = new RecommendAdapter(getContext(), null);
        mAdapter.setLoadMoreLayout(R.layout.listview_foot_space_content);
        return mAdapter;
    }

    @Override
    protected void onEmpty(int action) {
        if(isDatasLoadAction(action)){
            if(action == onGetRefreshAction()){
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
            }
            if (mAdapter.getDatasSize() == 0){
                mAdapter.setEmpty(getString(R.string.space_member_no_content));
            }else{
                mAdapter.setLoadNotMore();
            }
            // onCompleted is called by hand for list actions here, because this branch skips
            // super.onEmpty. This keeps list actions on the same completion step the other replies
            // go through.
            onCompleted(action);
        }else {
            super.onEmpty(action);
        }
    }

    @Override
    protected Object parseJson(int reqCode, String resultData) {
        // List replies become SpaceContentBean lists and member info becomes a SpaceMemberBean.
        // All other replies are passed through as the raw string, because handleMessage doesn't
        // read their payload.
        if(isDatasLoadAction(reqCode)){
            List<SpaceContentBean> datas = JSON.parseArray(resultData,SpaceContentBean.class);
            if(datas != null){
                for (SpaceContentBean bean:datas){
                    // Every item from this screen is tagged with mFromType 6 and source "14".
                    // onMessageEvent compares that same 6 to skip like-change events carrying it.
                    bean.mFromType = 6;
                    bean.setSourceType("14");
                }
            }
            return datas;
        }
        switch (reqCode){
            case RequestAction.REQ_GET_SPACE_STATION_MEMBER_INFO:
                return JSON.parseObject(resultData,SpaceMemberBean.class);
            default:return resultData;
        }
    }

    private boolean mOpenChat;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit_iv:
                finish();
                break;
            case R.id.chat_ll:
                // This only checks permission. The chat itself opens in handleMessage when the
                // REQ_DO_CHECK_CAN_PRIVATE_CHAT reply arrives.
                doHttpRequest(RequestManage.newCheckAllowPrivateChatReq(getContext(),mSpaceId,mMyRole.getId()));
                break;
            case R.id.more_ll:
                alterMenu();
                break;
            case R.id.limit_tv:
                // Tapping the limit label on one's own profile does nothing. On anyone else's
                // profile it offers to lift the limit.
                if(!UserUtils.isSelf(getContext(),mTargetMember.getUid())){
                    cancelSpeakLimit();
                }
                break;
        }
    }

    private void cancelSpeakLimit(){
        DialogFactory.createSimpleConfirmDialog(this, "确定要解除" + mTargetMember.getShowName() + "的禁言吗?"
                , new DialogFactory.OnConfirmEvent() {
            @Override
            public void confirm(BaseStyleDialog dialog) {
                dialog.dismiss();
                // Lifting a limit is sent as shutupTime 0, and handleMessage then hides the label.
                mSelectLimitDate = 0L;
                loadData(REQ_SET_SPEAK_LIMIT);
            }

            @Override
            public void cancel(BaseStyleDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void alterMenu(){
        // Menu entries are string resource ids, and the click handler switches on those same ids,
        // so each label doubles as its action key.
        List<Integer> menus = new ArrayList<>();
        // For an admin viewer, the label reads cancel when the target is a vice king and set
        // otherwise.
        if(mMyRole.isAdmin()){
            menus.add(mTargetMember.isViceKing()? R.string.space_mgr_cancel_admin:R.string.space_mgr_set_admin);
        }
        // The speak-limit entry is always present and toggles on whether the target currently has
        // an end time.
        menus.add(mTargetMember.getEndShutupTime() == 0? R.string.space_mgr_member_quiet:R.string.space_mgr_cancel_member_quiet);
        // Removal is offered for any non-admin target, and to a king viewer for any target who
        // isn't a king. For example, a vice king can't remove another vice king.
        if(!mTargetMember.isAdmin() || (mMyRole.isKing() && !mTargetMember.isKing())){
            menus.add(R.string.space_mgr_remove_member);
        }
        BottomSelectDialogV2.newInstance(this,true, menus)
            .setOnDialogItemClick((dialog, position, item) -> {
                dialog.dismiss();
                switch (item){
                    case R.string.space_mgr_member_quiet:
                        // Setting a limit goes through the picker screen. Its result comes back
                        // through onActivityResult with request code 100.
                        SetSpeakLimitActivity.toNative(this,mTargetMember.getShowName(),REQ_CODE_SET_SPEAK_LIMIT);
                        break;
                    case R.string.space_mgr_cancel_admin:
                        // Removing admin asks for confirmation first, while granting it in the
                        // next case is sent at once.
                        DialogFactory.doConfirm(getContext(),getString(R.string.space_mgr_confirm_cancel_admin),()->loadData(REQ_CANCEL_VICE_KING)).show();
                        break;
                    case R.string.space_mgr_set_admin:
                        loadData(REQ_SET_VICE_KING);
                        break;
                    case R.string.space_mgr_cancel_member_quiet:
                        cancelSpeakLimit();
                        break;
                    case R.string.space_mgr_remove_member:
                        confirmDeleteMember();
                        break;
                }
            }).show();
    }

    private void confirmDeleteMember() {
        // setCanceledOnTouchOut(false) stops outside taps from closing this dialog, so the user
        // has to pick a removal mode to go ahead.
        new MultiChoiceDialog(getContext())
                .bindView(getString(R.string.space_mgr_modify_cannot_revoke)
                , getString(R.string.space_mgr_remove_member_tip), new MultiChoiceDialog.IChoice() {
                    @Override
                    public void choiceIndex(MultiChoiceDialog dialog, int position) {
                        dialog.dismiss();
                        // Choice 0 is the clear-content option and choice 1 keeps content,
                        // matching the order of the two labels passed to bindView.
                        switch (position){
                            case 0:
                                loadData(REQ_CODE_DELETE_MEMBER_WITH_DEL_ALL);
                                break;
                            case 1:
                                loadData(REQ_CODE_DELETE_MEMBER);
                                break;
                        }
                    }
                }, getString(R.string.space_mgr_remove_with_clear_content)
                        ,getString(R.string.space_mgr_remove_with_keep_content))
                .setCanceledOnTouchOut(false).setONKeyListener(DisableBackKeyListener.newInstance()).show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result sends a request; a cancelled picker leaves the member unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQ_CODE_SET_SPEAK_LIMIT:
                    // A missing "date" extra becomes -1, which bindView later shows with the fixed
                    // limit text.
                    mSelectLimitDate = data.getLongExtra("date",-1);
                    loadData(REQ_SET_SPEAK_LIMIT);
                    break;
            }
        }
    }

    /**
     * This is the speak-limit value waiting to be sent. It is set by onActivityResult or
     * cancelSpeakLimit, read by loadData and handleMessage, and cleared in onCompleted.
     */
    private long mSelectLimitDate;

    private static final int REQ_CODE_SET_SPEAK_LIMIT = 100; //禁言
    /**
     * These two codes share one handleMessage branch because both end the same way: toast,
     * broadcast, and finish.
     */
    private static final int REQ_CODE_DELETE_MEMBER = 3003;
    private static final int REQ_CODE_DELETE_MEMBER_WITH_DEL_ALL = 3004;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if(event == null || event.action == null || !event.isValidity()){  //校验是否有效
            return;
        }
        switch (event.action){
            case EventActions.SPACE_CONTENT_LIKE_CHANGE:
                SpaceContentBean likeBean = (SpaceContentBean) event.obj;
                // Like changes tagged with mFromType 6 are skipped, since that value marks the
                // items this screen parsed. Only events from other sources update the adapter.
                if(likeBean.mFromType != 6){
                    mAdapter.notifyItemLikeChange(likeBean);
                }
                break;
            case EventActions.DEL_CONTENT:
                // The adapter removes the item using the id string carried by the event.
                mAdapter.removeItem((String) event.obj);
                break;
            case EventActions.UPDATE_SPACE_CONTENT_INFO:
                PublishShowBean pb = (PublishShowBean) event.obj;
                mAdapter.updateItem(pb.toSpaceContentBean());
                break;
            case EventActions.BIND_CAP_CHANGE:
                // Only this case checks mAdapter for null; the other cases assume the list adapter
                // is already set up.
                if(mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
