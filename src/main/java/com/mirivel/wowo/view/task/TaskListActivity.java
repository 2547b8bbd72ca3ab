/*
 * Shows a pull-to-refresh list of tasks fetched by POST from the task list endpoint. Two header
 * tabs open popup menus, one to filter by task type and one to choose a sort field. A menu choice
 * stores its key and value in mQueryMap, scrolls to the top and starts a refresh, and
 * onInitDataLoadRequest copies the map into the request parameters. Opening a menu fades in a dim
 * overlay; dismissing it fades the overlay out and resets both tab arrows, and animationIng blocks
 * tab clicks while either fade runs. A registered broadcast receiver reloads the list on task,
 * timer and login events, and a login change also refreshes the avatar and VIP badge from the
 * first loaded item.
 */
package com.mirivel.wowo.view.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.TaskListBean;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.AnimationsUtil;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.TaskUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.TaskListAdapter;
import com.mirivel.wowo.view.base.BaseListActivity;
import com.mirivel.wowo.view.dialog.TaskCardPopupWindows;
import com.mirivel.wowo.view.dialog.TaskListPopupWindows;
import com.mirivel.wowo.view.task.vip.MyVipActivity;

import java.util.HashMap;
import java.util.Set;

public class TaskListActivity extends BaseListActivity<TaskListBean> implements View.OnClickListener {

    View listline;

    View classline;

    RelativeLayout listrl;
    RelativeLayout classrl;
    View order_ll;

    ImageView mUserIconIv;
    /**
     * Dim overlay faded in behind an open popup and hidden again when the popup closes.
     */
    View mIncludeViewDrakId;
    private TaskCardPopupWindows mTaskCardPopupWindows;
    private TaskListPopupWindows mTaskListPopupWindows;
    private ImageView mVipLevelIv;
    /**
     * Request filters keyed by parameter name ("taskType", "sortField"). The map holds one value
     * per key, so a new menu choice replaces the previous one for that key.
     */
    private HashMap<String, Object> mQueryMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        initView();
        registerReceiver();
        initListViewWithLoadDate();
        // Assigned after the list is initialised, so onInitDataLoadRequest checks for null; a
        // request built before this point goes out without filters.
        mQueryMap = new HashMap<>();
    }

    private void initView() {
        classline = findViewById(R.id.class_line);

        classrl = findViewById(R.id.class_rl);
        classrl.setSelected(true);
        listline = findViewById(R.id.list_line);
        listrl = findViewById(R.id.list_rl);
        order_ll = findViewById(R.id.order_ll);
        classrl.setOnClickListener(this);
        listrl.setOnClickListener(this);

        mIncludeViewDrakId = findViewById(R.id.include_view_drak_id);

        findViewById(R.id.user_fl).setOnClickListener(this);

        mUserIconIv = findViewById(R.id.user_icon_iv);
        mVipLevelIv = findViewById(R.id.vip_level_iv);
        findViewById(R.id.return_ll).setOnClickListener(this);

        // The badge starts from the stored VIP level. handleMessage later replaces it with the
        // level of the first loaded task after a login change.
        setUserInfo(UserUtils.getMyTaskVipLevel(this));
    }

    private void setUserInfo(String vipLevel) {
        // A non-null icon with no logged-in user gets the default picture; otherwise the avatar is
        // loaded through Glide, with the user's sex passed along.
        if (mUserIconIv != null && !Utils.isLogin(this))
            mUserIconIv.setImageResource(R.drawable.ic_register_boy);
        else
            ImageLoaderUtil.displayFaceImage(Glide.with(this), UserUtils.getUserAvatar(this), mUserIconIv, UserUtils.getUserSex(this));

        boolean vipLevel1 = false;
        // The badge is shown only when the level is non-empty and formatVipLevelIconN maps it to
        // an icon other than -1; in every other case it is hidden with GONE.
        if (!TextUtils.isEmpty(vipLevel)) {
            int vipIcon = TaskUtils.formatVipLevelIconN(NumberUtils.valueOf(vipLevel, -1));
            if (vipIcon != -1) {
                mVipLevelIv.setImageResource(vipIcon);
                vipLevel1 = true;
            }
        }
        mVipLevelIv.setVisibility(vipLevel1 ? View.VISIBLE : View.GONE);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("common_task_change_data");
        filter.addAction("taskUpdateListView");
        filter.addAction("login_change_action");
        filter.addAction("BROADCAST_TASK_TIEM_END");
        // Priority only affects ordered broadcasts. The receiver is unregistered in onDestroy.
        filter.setPriority(1000);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_ll:
                finish();
                break;
            case R.id.class_rl:
                // Tab clicks are ignored while the overlay is fading, so a menu can't be toggled
                // in the middle of an animation.
                if (!animationIng) {
                    setSelect(v.getId());
                    openClassWindows();
                }
                break;
            case R.id.list_rl:
                if (!animationIng) {
                    setSelect(v.getId());
                    openListWindows();
                }
                break;
            case R.id.user_fl:
                // needLoginAlter returning true stops here, so only logged-in users reach the VIP
                // page.
                if (Utils.needLoginAlter(this)) return;
                ActivityUtils.startActivity(this, MyVipActivity.class);
                break;
            default:
                break;
        }

    }

    private void openListWindows() {
        // The popup is created on the first click, when order_ll has been laid out, and is given
        // order_ll's height plus the top bar height.
        if (mTaskListPopupWindows == null) {
            mTaskListPopupWindows = new TaskListPopupWindows(this, new TaskCardPopupWindows.OnItemClick() {
                @Override
                public void clickItem1(TaskCardPopupWindows cardWindows) {
                    // The first sort item stores an empty sortField, and that empty value is still
                    // sent as a parameter.
                    setSelect(cardWindows, 1, "sortField", "");
                }

                @Override
                public void clickItem2(TaskCardPopupWindows cardWindows) {
                    setSelect(cardWindows, 2, "sortField", "createTime");

                }

                @Override
                public void clickItem3(TaskCardPopupWindows cardWindows) {
                    setSelect(cardWindows, 3, "sortField", "releasePrice");
                }

                @Override
                public void clickItem4(TaskCardPopupWindows cardWindows) {
                    setSelect(cardWindows, 4, "sortField", "checkCycle");

                }

                @Override
                public void clickItem5(TaskCardPopupWindows cardWindows) {

                }
            }, (int) (order_ll.getHeight() + getResources().getDimension(R.dimen.top_Layout_height)));
            // Every dismissal, including the one in setSelect, fades the overlay out and resets
            // the tab arrows.
            mTaskListPopupWindows.setOnDismissListener(dialog -> endAnimation());
            mTaskListPopupWindows.setItemSelect(1);
        }
        // A second click on the same tab closes the menu that is already open.
        if (mTaskListPopupWindows.isShowing()) {
            mTaskListPopupWindows.dismiss();
        } else {
            startAnimation();
            mTaskListPopupWindows.show();
        }
    }

    /**
     * True while either overlay fade runs. The animation listeners set it and onClick checks it.
     */
    boolean animationIng = false;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // This runs only after a login broadcast and once the list has rows. The first item's
        // level, turned into a string (3 becomes "3"), drives the badge, and the flag is then
        // cleared so this runs once per login change.
        if (needRefreshUser && Utils.isLogin(this) && !Utils.isEmpty(mAdapter.getDatas())) {
            setUserInfo(mAdapter.getItem(0).getLevel() + "");
            needRefreshUser = false;
        }

    }

    /**
     * Dismisses first, which triggers endAnimation through the dismiss listener. It then marks the
     * chosen item, stores the filter, scrolls to the top and starts an automatic refresh.
     */
    void setSelect(TaskCardPopupWindows windows, int text, String key, Object value) {
        windows.dismiss();
        windows.setItemSelect(text);
        putValue(windows, text, key, value);
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        mPtrFrameLayout.autoRefresh();
    }

    void putValue(TaskCardPopupWindows windows, int text, String key, Object value) {
        mQueryMap.put(key, value);

        LogUtils.v(TAG, "put key:" + key + "|" + mQueryMap);
    }

    private void openClassWindows() {
        LogUtils.v(TAG, "1`");
        if (mTaskCardPopupWindows == null) {
            mTaskCardPopupWindows = new TaskCardPopupWindows(this, new TaskCardPopupWindows.OnItemClick() {
                @Override
                public void clickItem1(TaskCardPopupWindows cardWindows) {
                    // onInitDataLoadRequest skips taskType when its value is -1, so this item
                    // sends no type filter.
                    setSelect(cardWindows, 1, "taskType", -1);
                }

                @Override
                public void clickItem2(TaskCardPopupWindows cardWindows) {
                    setSelect(cardWindows, 2, "taskType", 3);

                }

                @Override
                public void clickItem3(TaskCardPopupWindows cardWindows) {
                    setSelect(cardWindows, 3, "taskType", 2);
                }

                @Override
                public void clickItem4(TaskCardPopupWindows cardWindows) {
                    setSelect(cardWindows, 4, "taskType", 0);

                }

                @Override
                public void clickItem5(TaskCardPopupWindows cardWindows) {
                    setSelect(cardWindows, 5, "taskType", 1);
                }
            }, (int) (order_ll.getHeight() + getResources().getDimension(R.dimen.top_Layout_height)));
            mTaskCardPopupWindows.setOnDismissListener(dialog -> endAnimation());
            mTaskCardPopupWindows.setItemSelect(1);
        }
        if (mTaskCardPopupWindows.isShowing()) {
            mTaskCardPopupWindows.dismiss();
        } else {
            startAnimation();
            mTaskCardPopupWindows.show();
        }

    }

    private void endAnimation() {
        // Fades from 1 to 0 over 400 ms and hides the overlay only at the end, so it stays visible
        // during the fade.
        AnimationsUtil.alpha(mIncludeViewDrakId, 400, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIncludeViewDrakId.setVisibility(View.GONE);
                animationIng = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationIng = true;
            }
        }, 1.0f, 0);
        // -1 matches neither tab id, so both arrows turn to 180 degrees.
        setSelect(-1);
    }

    private void startAnimation() {
        AnimationsUtil.alpha(mIncludeViewDrakId, 400, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay is made visible at the start so the fade from 0 to 1 can be seen.
                mIncludeViewDrakId.setVisibility(View.VISIBLE);
                animationIng = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationIng = false;
            }
        }, 0, 1.0f);
    }

    void setSelect(int id) {
        // The selected tab's arrow sits at 0 degrees and the other at 180; for example,
        // setSelect(R.id.class_rl) gives classline 0 and listline 180.
        classline.setRotation(classrl.getId() == id ? 0 : 180f);
        listline.setRotation(listrl.getId() == id ? 0 : 180f);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    @Override
    protected Object parseJson(int type, String json) {
        switch (type) {
            // Refresh and load-more responses both parse into TaskListBean lists; any other action
            // yields null.
            case RequestAction.REQ_GET_TASK_LIST:
            case RequestAction.REQ_REFRESH_TASK_LIST:
                return JSON.parseArray(json, TaskListBean.class);
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onEmpty(int type) {
        // On an empty refresh the previous rows are cleared, so a filter with no matches shows the
        // empty state instead of stale tasks. Empty load-more results go to the base class.
        if (type == RequestAction.REQ_REFRESH_TASK_LIST) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mAdapter.setEmpty();
            onCompleted(type);
        } else
            super.onEmpty(type);
    }

    @Override
    protected void onListItemClick(View view, int i, long l, TaskListBean item) {
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("task_id", item.getTaskinId());
        intent.putExtra("position", i);
        startActivity(intent);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        // Platform is always sent and the filters from mQueryMap are appended. For example, after
        // choosing item 3 in both menus, taskType 2 and sortField "releasePrice" are added; with
        // taskType -1, only sortField would be added.
        RequestBean requestBean = new RequestBean().setEntityObj("list").setShowLoading(false).setMethod(RequestBean.RequestMethod.POST).setUrl(Common.getTaskList).addParams("platform", Utils.getCurrentUserDevicePlatform(this));
        if (mQueryMap != null && !mQueryMap.isEmpty()) {
            Set<String> keys = mQueryMap.keySet();
            for (String key : keys) {
                Object val = mQueryMap.get(key);
                // val.equals(-1) compares against a boxed Integer, so the match is the Integer -1
                // stored by the first type item.
                if ("taskType".equals(key) && val.equals(-1)) continue;
                requestBean.addParams(key, val);
                LogUtils.v(TAG, "addParams:key:" + key + "|value:" + val);
            }
        }
        return requestBean;
    }

    @Override
    protected LoadMoreAdapter<TaskListBean> onInitAdapter() {
        return new TaskListAdapter(this, null);
    }

    @Override
    protected boolean needDistinctData() {
        return true;
    }

    @Override
    protected int onGetLoadMoreAction() {
        return RequestAction.REQ_GET_TASK_LIST;
    }

    @Override
    protected boolean userReqCache() {
        return false;
    }

    @Override
    protected int onGetRefreshAction() {
        return RequestAction.REQ_REFRESH_TASK_LIST;
    }

    /**
     * Set by the receiver on a login change and cleared in handleMessage once the badge has been
     * refreshed.
     */
    boolean needRefreshUser = false;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("login_change_action".equals(intent.getAction()))
                needRefreshUser = true;
            // Any of the registered actions reloads the list, unless the activity is finishing or
            // a load is already running.
            if (!isFinishing() && !mLoading)
                loadData(RequestAction.REQ_REFRESH_TASK_LIST);
        }
    };
}
