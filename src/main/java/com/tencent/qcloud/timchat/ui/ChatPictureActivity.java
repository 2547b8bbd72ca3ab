/*
 * Shows the image messages of one one-to-one conversation in a four-column grid, grouped by day.
 * onCreate resolves the C2C conversation from the "identify" extra and builds the grid. loadData
 * then fetches local messages once and converts each image message to a ChatPicture using a
 * yyyy-MM-dd formatter. Runs of consecutive pictures with the same time are grouped and handed to
 * the adapter as one list per group. mLoading and a progress dialog bracket the request.
 */
package com.tencent.qcloud.timchat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.adapters.ChatPictureAdapter;
import com.tencent.qcloud.timchat.model.ChatPicture;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.libaray.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.LifeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChatPictureActivity extends LifeActivity {

    private RecyclerView mRecyclerView;
    private ChatPictureAdapter mAdapter;
    /**
     * True while a load is in flight; cleared on both success and error.
     */
    private boolean mLoading;
    private TIMConversation mConversation;
    private String identify;
    private TIMMessage mLastMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_picture);
        identify = getIntent().getStringExtra("identify");
        mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
        initView();
        loadData();
    }

    /**
     * 加载图片消息
     */
    private void loadData() {
        mLoading = true;
        showDialog();
        // Requests up to Integer.MAX_VALUE local messages, passing mLastMsg as the last-message
        // argument.
        ChatUtils.getLocalMessage(this, mConversation, Integer.MAX_VALUE, mLastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.v(TAG, "onError" + i + "\t" + s);
                onCompleted();
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (!Utils.isEmpty(timMessages)) {
                    List<List<ChatPicture>> groupList = new ArrayList<>();
                    List<ChatPicture> list = new ArrayList<>();
                    // One formatter serves every conversion in this load; the resulting times are
                    // the grouping key.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    for (TIMMessage timMessage : timMessages) {
                        Message message = MessageFactory.getMessage(timMessage);
                        if (message instanceof ImageMessage) {
                            list.add(ChatPicture.toChatPicture((ImageMessage) message, format));
                        }
                    }
                    for (ChatPicture picture : list) {
                        // Compares with the first picture of the last group; with no groups yet
                        // the sentinel "0" is used, so the first picture starts a group unless its
                        // time is "0".
                        String time = groupList.size() != 0 ? groupList.get(groupList.size() - 1).get(0).getTime() : "0";
                        // 将同一分组加入同一list
                        if (time.equals(picture.getTime())) {
                            groupList.get(groupList.size() - 1).add(picture);
                            continue;
                        }
                        List<ChatPicture> temp = new ArrayList<>();
                        temp.add(picture);
                        groupList.add(temp);
                    }
                    // The adapter is updated only when messages came back; an empty or null result
                    // leaves it as created.
                    mAdapter.setData(groupList);
                    mAdapter.notifyDataSetChanged();
                }
                onCompleted();
            }

            void onCompleted() {
                mLoading = false;
                dismissDialog();
            }
        });
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = new ChatPictureAdapter(this, null);
        mAdapter.setGlideManger(this);
        // Each cell is a quarter of the screen width, matching the four spans below.
        mAdapter.setWidth(DisplayUtil.getScreenWidth(this) / 4);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // SectionedSpanSizeLookup ties the grid's span sizes to the sectioned adapter.
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter, layoutManager));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    public static void toNative(Context context, String identify) {
        // The extra key must match the one onCreate reads.
        Intent intent = new Intent(context, ChatPictureActivity.class);
        intent.putExtra("identify", identify);
        context.startActivity(intent);
    }
}
