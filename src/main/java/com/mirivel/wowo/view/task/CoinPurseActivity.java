/*
 * Shows one one-to-one chat conversation's task notifications as a list under a header card. On
 * creation it finds the conversation from the "identify" extra, builds the adapter with a
 * placeholder header, requests header data, adds stored push records from TaskPushDb and then
 * loads the first page of local messages. Later pages of 10 messages are fetched on scroll, each
 * one anchored on the last message of the page before it. Custom task messages become
 * CoinPurseBean items. Matching incoming messages are appended live and reported as read.
 * Observers registered in start() are removed in onDestroy.
 */
package com.mirivel.wowo.view.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.db.TaskPushDb;
import com.mirivel.wowo.android.task.bean.TaskPushBean;
import com.mirivel.wowo.android.task.view.PickActivity;
import com.mirivel.wowo.android.task.view.RichTabActivity;
import com.mirivel.wowo.bean.CoinPurseBean;
import com.mirivel.wowo.bean.IReceiveTime;
import com.mirivel.wowo.bean.TaskWithDrawData;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.WowoChatPtrHandlerImpl;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.CoinPurseAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.PullRefreshActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CoinPurseActivity extends PullRefreshActivity implements Observer,LoadMoreAdapter.OnItemClickListen {

	/**
	 * Position 0 holds the header item, followed by push records and parsed message items.
	 */
	protected CoinPurseAdapter mAdapter;
	private RecyclerView mRecyclerView;

	/**
	 * While this is 0 the next result replaces the list contents; after that, results are
	 * appended. It goes up after every successful load.
	 */
	protected int mCurrentPage = 0;
	private TIMConversation mConversation;
	protected String identify;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Anchor for the next page; it stays unchanged when a page comes back empty.
	 */
	private TIMMessage mLastMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setWhileMode();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_purse);

		identify = getIntent().getStringExtra("identify");
		mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);

		initView();
		UserProfileMgr.getInstance().queryUserFromNet(identify);

		loadHeadData();

		// The first message page is requested inside this callback, so stored push records are
		// added before any message items. Null means no anchor message.
		TaskPushDb.getAllMsg(list -> {
			if(!Utils.isEmpty(list)){
				mAdapter.addData(list);
			}
			loadData(null);
		});

		// Paired with stop() in onDestroy.
		start();
	}

	private void loadHeadData() {
		doHttpRequest(RequestManage.newCoinPurseHeadDataReq(this));
	}

	@Override
	public void onItemClick(View view, int position, long itemId){
		// Items are either CoinPurseBean or TaskPushBean.
		Object data = mAdapter.getItem(position);
		if(data == null) return;
		if(data instanceof CoinPurseBean){
			CoinPurseBean bean = (CoinPurseBean) data;
			if(bean.getExtras() != null){
				CoinPurseBean.ExtrasBean extras = bean.getExtras();
				// The checks run in order and the first match wins. For example, a bean with both
				// a completeLogId and a taskId opens SubmitDetailActivity.
				if(!TextUtils.isEmpty(extras.getCompleteLogId())){
					ActivityUtils.startActivity(this,SubmitDetailActivity.class,"id",extras.getCompleteLogId());
				}else if(!TextUtils.isEmpty(extras.getTaskId())){
					Intent intent = new Intent(this, TaskDetailActivity.class);
					intent.putExtra("task_id",extras.getTaskId());
					intent.putExtra("INTENT_SUBMIT_NUM",extras.getSubmitNum());
					startActivity(intent);
				}else if(bean.isRich()){
					ActivityUtils.startActivity(this,RichTabActivity.class,"to_mime",true);
				}else if(bean.toPickPage()){
					// The TaskWithDrawData result reaches handleMessage, which opens PickActivity.
					doHttpRequest(RequestManage.newGetWithdrawInfoReq(this));
				}else if(bean.isInviteWard()){
                    ActivityUtils.startActivity(this,InviteGoodFriendsActivity.class);
                }
			}
		}else if(data instanceof TaskPushBean){
			Intent intent = new Intent(this,TaskDetailActivity.class);
			intent.putExtra("task_id",((TaskPushBean) data).task_id);
			startActivity(intent);
		}
	}

	private void loadData(TIMMessage lastMessage) {
		LogUtils.v(TAG, "查询数据,当前页数:" + mCurrentPage);
		// Stops the scroll listener from starting a second load while this one is pending.
		mLoading = true;
		mAdapter.setLoading();

		// Looks the conversation up again if it was not found in onCreate.
		if(mConversation == null){
			mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
		}
		ChatUtils.getLocalMessage(this,mConversation,
				onGetPageSize(), lastMessage,new TIMValueCallBack<List<TIMMessage>>() {
					@Override
					public void onError(int i, String s) {
						refreshComplete();
						ToastUtil.refreshToast(s);
					}

					@Override
					public void onSuccess(List<TIMMessage> timMessages) {
						refreshComplete();
						List<IReceiveTime> list = parseData(timMessages);
						if (mCurrentPage == 0) {
							// Both branches pass the page size along with the list.
							mAdapter.sortRefreshHomeData(list, onGetPageSize());
						} else {
							mAdapter.addDataLoadMore(mHandler, list, onGetPageSize());
						}
						if(!Utils.isEmpty(timMessages)){
							mLastMsg = timMessages.get(timMessages.size() - 1);
						}
						// Counts the page as loaded even when it was empty.
						mCurrentPage++;
					}
				});
	}

	/**
	 * Returns null for null or empty input. Otherwise it keeps only task custom messages whose
	 * JSON parses. For example, 10 messages that include 3 non-task ones give at most 7 items.
	 */
	private List<IReceiveTime> parseData(List<TIMMessage> timMessages) {
		if(Utils.isEmpty(timMessages)){
			return null;
		}
		List<IReceiveTime> result = new ArrayList<>(timMessages.size());
		for(TIMMessage msg : timMessages){
			Message message = MessageFactory.getMessage(msg);
			if(message != null && message instanceof CustomMessage){
				CustomMessage customMessage = ((CustomMessage) message);
				if(customMessage.isTaskTask()){
					CoinPurseBean data = CoinPurseBean.parse(customMessage.getDataJsonString());
					if(data != null){
						result.add(data);
					}
				}
			}
		}
		return result;
	}


	private void start(){
		MessageEvent.getInstance().addObserver(this);
		RefreshEvent.getInstance().addObserver(this);
	}
	private void stop(){
		MessageEvent.getInstance().deleteObserver(this);
		RefreshEvent.getInstance().deleteObserver(this);
	}
	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof MessageEvent){
			// Only a TIMMessage or null gets past this check.
			if (!(data instanceof TIMMessage || data == null)) {
				return;
			}
			TIMMessage message = (TIMMessage) data;
			//消息的发送者和接收者
			String identify = message == null ? null : message.getConversation().getPeer();

			// Because && binds tighter than ||, this reads: message is null, OR the peer and the
			// conversation type both match this screen.
			if (message == null || identify.equals(mConversation.getPeer()) &&
					message.getConversation().getType() == mConversation.getType()) {
				// A null event redraws the whole list.
				if(data == null){
					mAdapter.notifyDataSetChanged();
				}
				Message msg = MessageFactory.getMessage(message);
				if(msg instanceof CustomMessage){
					CustomMessage customMessage = ((CustomMessage) msg);
					if(customMessage.isTaskTask()){
						CoinPurseBean dataBean = CoinPurseBean.parse(customMessage.getDataJsonString());
						if(dataBean != null){
							mAdapter.addData(dataBean);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				// Reports the conversation as read after every matching event.
				readMessages();
			}
		}else if(observable instanceof RefreshEvent){
			// Any RefreshEvent is routed to onRefresh.
			onRefresh(mPtrFrameLayout);
		}
	}

	/**
	 * 已读消息上报
	 */
	public void readMessages(){
		ChatUtils.readMessages(mConversation);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		stop();
	}

	protected void initView(){
		initPtrLayout();
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new CoinPurseAdapter(this, null);
		mAdapter.setGlideManger(this);

		// Placeholder header with the HeadBean default texts. handleMessage replaces it at
		// position 0 when the header response arrives.
		CoinPurseBean headItem = new CoinPurseBean();
		headItem.mHeadBean = new HeadBean();
		mAdapter.addData(headItem);

		mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClick(this);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Runs on every scroll-state change. With 12 items and the last visible position
				// at 11, 11 + 1 >= 12 starts the next page, but only if the adapter still allows
				// loading more.
				int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
				if(!mLoading && (lastVisibleItem + 1) >= mAdapter.getItemCount()){
					if (mAdapter.canLoadMore()) {
						loadData(mLastMsg);
					}
				}
			}
		});
	}

	@Override
	protected void onRefresh(PtrFrameLayout frame) {

	}

	@Override
	protected PtrUIHandler setUpPtrHandlerImpl(Context context) {
		return new WowoChatPtrHandlerImpl(context);
	}

	@Override
	protected boolean checkCanDoRefresh(PtrFrameLayout frame, View mNormalListHead, View mNormalListView) {
		// Returning false keeps the pull gesture from ever starting a refresh.
		return false;
	}


	/**
	 * The same size is used for the fetch and for both adapter calls.
	 */
	private int onGetPageSize(){
		return 10;
	}

	@Override
	protected Object parseJson(int action, String body) {
		// 2001 gives a HeadBean, 27 gives a TaskWithDrawData, and any other action gets the raw
		// body string back.
		switch (action){
			case 2001:
				return JSON.parseObject(body,HeadBean.class);
			case 27:
				return JSON.parseObject(body,TaskWithDrawData.class);
			default:break;
		}
		return body;
	}

	@Override
	protected void handleMessage(android.os.Message msg) {
		// Uses the action codes from parseJson, so msg.obj already has the matching type.
		switch (msg.what){
			case 2001:
				CoinPurseBean itemBean = new CoinPurseBean();
				itemBean.mHeadBean = (HeadBean) msg.obj;
				// Replaces the placeholder header built in initView.
				mAdapter.modifyData(0,itemBean);
				mAdapter.notifyItemChanged(0);
				break;
			case 27:
				TaskWithDrawData obj = (TaskWithDrawData) msg.obj;
				if(obj != null){
					PickActivity.toNative(this,obj);
				}
				break;
			default:break;
		}
	}

	/**
	 * Header card data. fastjson fills it through the setters, and any field missing from the
	 * response keeps its default text.
	 */
	public static class HeadBean{
		// 头像图片
		private String imgUrl = "https://photo.app.example/task/push/message/task/money.png";
		// 累计发放
		private String scholarship = "累计发放--奖学金";
		// 今日金额
		private String todayScholarship = "今日奖学金份额--元";

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getScholarship() {
			return scholarship;
		}

		public void setScholarship(String scholarship) {
			this.scholarship = scholarship;
		}

		public String getTodayScholarship() {
			return todayScholarship;
		}

		public void setTodayScholarship(String todayScholarship) {
			this.todayScholarship = todayScholarship;
		}
	}
}
