/*
 * Shows space content posts in a two-column staggered grid, and the integer "type" argument passed
 * to newInstance picks the kind of list. The type decides the request URL and parameters, whether
 * paging goes through the base class or an endTime cursor, which pull-to-refresh header is used,
 * and which bus events force a refresh. parseJson tags each parsed post with the type. On the
 * first page of TYPE_NEW it also fetches the space info in the same call and puts activity poster
 * rows ahead of the posts. Scroll callbacks start next-page loads, and a cached result is shown
 * only while the adapter is still empty.
 */
package com.mirivel.wowo.android.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.android.home.adapter.RecommendAdapter;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.db.RecommendContentDbMgr;
import com.mirivel.wowo.android.home.db.RecommendRecordMgr;
import com.mirivel.wowo.android.spacestation.bean.PosterActivityBean;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.timechine.view.SpaceContentDetailActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.INewInstance;
import com.mirivel.wowo.ui.WowoPtrHandlerImpl;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import in.srain.cube.views.ptr.PtrUIHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceContentListFragment extends AppBarLayoutInSideFragment<SpaceContentBean> implements IMessageEvent, INewInstance {

    public static final int TYPE_NEW = 1;//社区-空间页-新帖
    public static final int TYPE_HOT = 2;//社区-空间页-热门帖
    public static final int TYPE_RECOMMEND = 3;//首页-时光圆桌-推荐帖
    public static final int TYPE_FOCUS = 4;//首页-时光圆桌-关注帖
    public static final int TYPE_MY_SCHOOL = 5;//首页-时光圆桌-我的学校-帖子
    public static final int TYPE_MEMBER_CONTENT = 6;//空间内- 同工同组帖子
    public static final int TYPE_HOME_RECOMMEND = 7;//发现- 推荐- 推荐空间帖子
    public static final int TYPE_QUALITY = 8;//首页- 圆桌- 关注空间- 精华帖
    public static final int TYPE_TOPIC = 9;//话题List
    public static final int TYPE_TOPIC_DETAIL_RECOMMEND_CONTENT = 10;//话题详情-内容推荐模
    public static final int TYPE_CONTENT_DETAIL = 11;//帖子详情-内容推荐

    /**
     * With SOURCE retention this annotation only lets tools check that a Type-marked int is one of
     * the constants above; nothing of it exists at run time.
     */
    @IntDef(flag = true,
            value = {
                    TYPE_NEW,
                    TYPE_HOT,
                    TYPE_RECOMMEND,
                    TYPE_FOCUS,
                    TYPE_MY_SCHOOL,
                    TYPE_MEMBER_CONTENT,
                    TYPE_HOME_RECOMMEND,
                    TYPE_QUALITY,
                    TYPE_TOPIC,
                    TYPE_TOPIC_DETAIL_RECOMMEND_CONTENT,
                    TYPE_CONTENT_DETAIL
            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Assigned by onInitAdapter and by setAdapter, so whichever runs last owns the list; the event
     * and cache handlers act on whatever adapter is held here.
     */
    protected RecommendAdapter mAdapter;
    /**
     * Created in setRecyclerView; it is used both to find the last visible positions and to scroll
     * back to the top.
     */
    protected StaggeredGridLayoutManager mLayout;
    /**
     * Read from the "type" argument in onCreateView; with no arguments it keeps 0, which matches
     * no constant.
     */
    protected
    @Type
    int mType;
    /**
     * Read only for the space home page types; for every other type it stays null, yet it is still
     * sent as the spaceStationId parameter.
     */
    protected String mSpaceStationId;
    private IContentClickEvent mIContentClickEvent;

    /**
     * Static form of isSpaceHomePage for callers that hold only a type value.
     */
    public static boolean iSpaceHomePage(@Type int type) {
        return type == TYPE_NEW || type == TYPE_HOT || type == TYPE_QUALITY || type == TYPE_HOME_RECOMMEND;
    }

    @Override
    protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
        // Each type except TYPE_RECOMMEND gets a white frame and the white-background header
        // layout; recommend keeps the base header.
        if (mType != TYPE_RECOMMEND) {
            setBackgroundColor();
            return new WowoPtrHandlerImpl(context, null, R.layout.wowo_ptr_handler_layout_while_bg);
        }
        return super.setUpPtrHandlerImpl(context);
    }

    private void setBackgroundColor() {
        mPtrFrameLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spac_content_list, null);
        setRootView(view);
        // The type and station id are read before the list is set up, because the request, paging
        // and header hooks below all branch on them.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            if (isSpaceHomePage())
                mSpaceStationId = getArguments().getString("spaceStationId");
        }
        initListViewWithLoadDate(view);
        // Subscribes this fragment so onMessageEvent receives bus events.
        registerEventBus(this);
        if (isSpaceHomePage())
            mRecyclerView.setBackgroundColor(Color.WHITE);
        return view;
    }

    private boolean isSpaceHomePage() {
        return mType == TYPE_NEW || mType == TYPE_HOT || mType == TYPE_QUALITY || mType == TYPE_HOME_RECOMMEND;
    }

    @Override
    protected void onListItemClick(View view, int position, long id, SpaceContentBean item) {
        // Space and topic posts open the detail screen, which is also passed the like/comment
        // count; every other post opens the time-machine screen. The optional listener is told
        // after navigation has started.
        if (item.isSpaceContent() || item.isTopicContent()) {
            SpaceContentDetailActivity.toNative(getContext(), item.getArticleId(), item.getType(), false, null, false, item.getLikeCommentCount());
        } else {
            TimeChineActivity.toNative4SpaceContent(getContext(), item.getArticleId(), item.getType());
        }
        if (mIContentClickEvent != null)
            mIContentClickEvent.onContentClick(item);
    }

    @Override
    public void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        // When the scroll state changes, the exact last visible position is checked, with no
        // look-ahead.
        attemptLoadNextPageData(false);
    }

    @Override
    public void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls (dy > 0) check, and they add a look-ahead of 3.
        if (dy > 0)
            attemptLoadNextPageData(true);
    }

    /**
     * Passes the first column's last visible position to checkCanLoadMore, plus 3 when checkNum is
     * true, and loads the next page if that check succeeds; for example, position 6 is checked as
     * 9 while scrolling down, so the load starts three items earlier.
     */
    private void attemptLoadNextPageData(boolean checkNum) {
        // For this vertical layout the column count equals the span count of 2, so
        // findLastVisibleItemPositions fills one slot per column, and only slot 0 is used.
        int[] position = new int[mLayout.getColumnCountForAccessibility(null, null)];
        int[] ints = mLayout.findLastVisibleItemPositions(position);
        if (ints.length >= 1 && checkCanLoadMore(ints[0] + (checkNum ? 3 : 0)))
            loadData(onGetLoadMoreAction());
    }

    @Override
    protected void onNotifyToast(int action, String toast) {
        //上拉加载时不Toast提示
        if (onGetRefreshAction() == action)
            super.onNotifyToast(action, toast);
    }

    @Override
    protected void onAddNextPageParams(RequestBean req, SpaceContentBean lastItem) {
        // TYPE_HOT (the literal 2), FOCUS, HOME_RECOMMEND and QUALITY use the base paging
        // parameters. The other types page by cursor: they bump mCurrentPage and set endTime to
        // the last item's data time, or to null when there is no last item.
        if (2 == mType || mType == TYPE_FOCUS || mType == TYPE_HOME_RECOMMEND || mType == TYPE_QUALITY) {
            super.onAddNextPageParams(req, lastItem);
        } else {
            mCurrentPage++;
            if (req != null)
                req.replaceParams("endTime", lastItem != null ? lastItem.getDataTime() : null);
        }
    }

    @Override
    protected void onRemovePageParams(RequestBean req) {
        // This undoes the cursor paging above: page 0 and no endTime. mCurrentPage being 0 is also
        // what parseJson checks before it prepends activity rows.
        if (2 == mType || mType == TYPE_FOCUS || mType == TYPE_HOME_RECOMMEND || mType == TYPE_QUALITY) {
            super.onRemovePageParams(req);
        } else {
            mCurrentPage = 0;
            if (req != null)
                req.removeParams("endTime");
        }
    }

    @Override
    protected void setRecyclerView() {
        // Two vertical columns; a pool limit of 0 for view type 2 means holders of that type are
        // never kept for reuse.
        mLayout = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayout);
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(2, 0);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        RequestBean requestBean = RequestManage.newSpacContentRecommendReq(getContext());
        // The recommend list sends the size of the local record list, does not enable caching and
        // does not set a URL of its own. Every other type enables caching and picks its endpoint
        // from the switch below.
        if (mType == TYPE_RECOMMEND) {
            requestBean.addParams("sDeviceCacheCount", RecommendRecordMgr.getRecordList().size());
            return requestBean;
        } else
            requestBean.enableCache(true);
        String url = null;
        switch (mType) {
            case TYPE_NEW:
                url = "/time-machine/v2/space-contents/space-news";
                break;
            case TYPE_HOT:
                url = "/time-machine/v2/space-contents/space-hots";
                break;
            case TYPE_QUALITY:
                url = "/time-machine/v2/space-contents/space-essence";
                break;
            case TYPE_HOME_RECOMMEND:
                url = "/time-machine/v2/space-contents/space-recommend";
                break;
            case TYPE_MY_SCHOOL:
                // Only the my-school list also sends the user's school id.
                requestBean.addParams("schoolid", UserUtils.getUserSchoolId(getContext()));
                url = "/time-machine/v2/tm-article/my-school";
                break;
            case TYPE_FOCUS:
                url = "/time-machine/v2/space-contents/my-subscribe";
                break;
        }
        // spaceStationId is added for every non-recommend type, and it is null unless the type is
        // a space home page.
        requestBean.setUrl(url, RequestBean.API.NEW_API).addParams("spaceStationId", mSpaceStationId);

        return requestBean;
    }

    @Override
    protected boolean onCache(int action, Object obj, String json) {
        // A cached result is taken only for non-recommend types, only for the load-more action,
        // only when the payload is a List and only while the adapter has no data. It then fills a
        // blank screen, and returning true marks it handled; in every other case false declines
        // it.
        if (mType != TYPE_RECOMMEND && action == onGetLoadMoreAction() && obj instanceof List && mAdapter.getDatasSize() == 0) {
            handleCacheListMessage(action, obj);
            return true;
        }
        return false;
    }

    public void setAdapter(RecommendAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    protected LoadMoreAdapter<SpaceContentBean> onInitAdapter() {
        mAdapter = new RecommendAdapter(getActivity(), null);
        return mAdapter;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION;
    }

    @Override
    protected int onGetPageSize() {
        // Ten items per page.
        return 10;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_NOT_USE_CACHE_ACTION;
    }

    /**
     * Activities from the most recent first-page space-info fetch; parseJson is the only code that
     * writes it.
     */
    private List<PosterActivityBean> mActivitys;

    @Override
    protected Object parseJson(int action, String json) {
        List<SpaceContentBean> list = JSON.parseArray(json, SpaceContentBean.class);
        if (list != null) {
            for (SpaceContentBean item : list) {
                // Each item records which list type loaded it, and the like-change event handling
                // compares this value with mType.
                item.mFromType = mType;
            }
        }
        // Runs only on the first page of TYPE_NEW with a parsed list. The space-info request may
        // use the cache only when this parse is for the load-more action.
        if (mType == TYPE_NEW && mCurrentPage == 0 && list != null) {
            SpaceStationBean spaceInfo = HttpReq.doHttpReqForObject(RequestManage.newGetSpaceInfoReq(getContext(), mSpaceStationId).addParams("addExtrasInfo", true).enableCache(action == onGetLoadMoreAction()), SpaceStationBean.class);
            mActivitys = spaceInfo != null ? spaceInfo.getActivities() : null;
            if (mActivitys != null) {
                // Walking backwards while inserting at index 0 keeps the activities' order at the
                // head of the list. For example, with [A, B, C], inserting C, then B, then A gives
                // A, B, C, posts…, and only C gets isLast = true. Rows of adapterType 6 carry the
                // activity in obj.
                for (int i = mActivitys.size() - 1; i >= 0; i--) {
                    SpaceContentBean bean = new SpaceContentBean();
                    bean.adapterType = 6;
                    PosterActivityBean entity = mActivitys.get(i);
                    entity.isLast = (i == mActivitys.size() - 1);
                    bean.obj = entity;
                    list.add(0, bean);
                }
            }
        }
        return list;
    }

    public static SpaceContentListFragment newInstance(@Type int type, String spaceStationId, String spaceStationName) {
        Bundle args = new Bundle();
        SpaceContentListFragment fragment = new SpaceContentListFragment();
        // A null id or name is left out of the bundle, but the type is always stored.
        if (spaceStationId != null)
            args.putString("spaceStationId", spaceStationId);
        if (spaceStationName != null)
            args.putString("name", spaceStationName);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Events with no action are ignored. The adapter updates below run only for valid events,
        // while the refresh rules further down run regardless of validity. Each cast assumes the
        // payload type that goes with its action.
        if (event != null && event.action != null) {
            if (event.isValidity()) {
                switch (event.action) {
                    case EventActions.DEL_CONTENT:
                        mAdapter.removeItem((String) event.obj);
                        break;
                    case EventActions.UPDATE_SPACE_CONTENT_INFO:
                        mAdapter.updateItem(((PublishShowBean) event.obj).toSpaceContentBean());
                        break;
                    case EventActions.SPACE_CONTENT_LIKE_CHANGE:
                        SpaceContentBean contentBean = (SpaceContentBean) event.obj;
                        // Adapters are told of a like change only when the item came from a list
                        // of a different type. The recommend list also saves the change to its
                        // local content store.
                        if (contentBean.mFromType != mType)
                            mAdapter.notifyItemLikeChange(contentBean);
                        if (mType == TYPE_RECOMMEND) {
                            RecommendContentDbMgr.loveChangeUpdate(contentBean);
                        }
                        break;
                    case EventActions.UPDATE_SPACE_CARD_NICK_NAME:
                        String[] info = (String[]) event.obj;
                        if (info != null && info.length == 2) {
                            mAdapter.updateSelfNick(info[0], info[1]);
                        }
                        break;
                    case EventActions.UPDATE_SPACE_STATION_INFO:
                        SpaceStationBean station = (SpaceStationBean) event.obj;
                        if (station != null)
                            mAdapter.updateSpaceStation(station);
                        break;
                    case EventActions.BIND_CAP_CHANGE:
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
            // NEW and HOT fall through to the shared refresh check below. RECOMMEND never
            // refreshes. FOCUS refreshes on join, leave, member removal or king transfer and then
            // stops. HOME_RECOMMEND and QUALITY fall through. Any other type stops here. For
            // example, TYPE_HOT receiving SPACE_PUBLISH_CONTENT refreshes.
            if (mType != TYPE_NEW && mType != TYPE_HOT)
                if (mType == TYPE_RECOMMEND)
                    return;//首页-圆桌-推荐-无需刷新
                else if (mType == TYPE_FOCUS) {//首页-圆桌-关注
                    if (EventActions.JOIN_SPACE_STATION.equals(event.action)
                            || EventActions.LEAVE_SPACE_STATION.equals(event.action)
                            || EventActions.DELETE_MEMBER.equals(event.action)
                            || EventActions.SPACE_STATION_TRANSFER_KING.equals(event.action)) {
                        autoRefresh();
                    }
                    return;
                } else if (mType != TYPE_HOME_RECOMMEND && mType != TYPE_QUALITY) {
                    return;
                }
            //首页-圆桌-推荐空间，精华
            if (EventActions.SPACE_PUBLISH_CONTENT.equals(event.action)
                    || EventActions.DELETE_MEMBER.equals(event.action)
                    || EventActions.LEAVE_SPACE_STATION.equals(event.action)) {
                autoRefresh();
            }
            if (mType == TYPE_QUALITY && EventActions.SPACE_CONTENT_QUALITY.equals(event.action)) {//精华-回到顶部并刷新
                // The list scrolls to the top before refreshing, so the refreshed essence list is
                // shown from its start.
                mLayout.scrollToPositionWithOffset(0, 0);
                autoRefresh();
            }
        }
    }

    @Override
    public void onLoginChange(Event event) {//im登录变化不刷新
        // Any login change other than IM clears the held request. Refreshing and scrolling to the
        // top happen only once an adapter exists.
        if (event != Event.IM) {
            mDataRequest = null;
            if (mAdapter != null) {
                autoRefresh();
                mLayout.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public SpaceContentListFragment setIContentClickEvent(IContentClickEvent clickEvent) {
        this.mIContentClickEvent = clickEvent;
        return this;
    }

    public interface IContentClickEvent {
        void onContentClick(SpaceContentBean item);
    }

}
