/*
 * Searches the text messages of one one-to-one conversation and jumps back to the chat at a chosen
 * hit. On create it looks up the C2C conversation for the "identify" extra and loads local
 * messages once. It keeps only text messages in mDatas, each with its index in the loaded list.
 * After the load finishes or fails, it fills the search box from an optional "searchKey" extra.
 * Each edit of the search box filters mDatas by substring and hands the hits to the adapter;
 * tapping a hit posts an EventBus event and opens the chat at that index plus one.
 */
package com.tencent.qcloud.timchat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.adapters.ChatHistoryAdapter;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.StatusBarUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatHistoryActivity extends LifeActivity implements View.OnClickListener,
        LoadMoreAdapter.OnItemClickListen {

    private EditText mSearchEd;
    private ChatHistoryAdapter mAdapter;
    private ClickImageView mCleanIv;
    private TextView mCancelTv;
    private RecyclerView mRecyclerView;
    private String identify;
    /**
     * Every text message of the conversation, filled once by initAllTextMessage; filtering only
     * reads it, so clearing the query never loses data.
     */
    private List<TextMessage> mDatas;
    private TIMConversation mConversation;
    private boolean mSearchTarget = false;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        identify = getIntent().getStringExtra("identify");
        mDatas = new ArrayList<>();
        // getStringExtra gives null when the extra is absent; the conversation is resolved before
        // initAllTextMessage, which reads mConversation.
        mConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
        setContentView(R.layout.activity_chat_history);
        // initView runs before the load so the search box and adapter exist when the load callback
        // prefills the query.
        initView();
        initAllTextMessage();
    }

    @Override
    public boolean setWhileMode() {
        // The status bar is tinted only when the transparent bar could be set, and that result is
        // returned.
        boolean boo = StatusBarUtil.setTransparencyBarWithColorStateBar(this);
        if(boo){
            setWindowStatusBarColor(getResources().getColor(R.color.ac_bg));
        }
        return boo;
    }

    private void initView() {
        mSearchEd = findViewById(R.id.search_ed);
        mCleanIv = findViewById(R.id.clean_iv);
        mCancelTv = findViewById(R.id.cancel_tv);
        mCleanIv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts without items; rows appear only once text is typed or a searchKey is
        // applied.
        mAdapter = new ChatHistoryAdapter(this, null);
        mAdapter.setGlideManger(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClick(this);
        mEmptyView = findViewById(R.id.empty_fl);
        // Every change re-runs the filter on the whole current text, including setText from
        // attemptSearchTarget and the clear button.
        mSearchEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputMatch(mSearchEd.getText().toString());
            }
        });
    }

    /**
     * 以timMessage为单元整理全部TextMessage
     */
    private void initAllTextMessage() {
        showDialog();
        // Asks for up to Integer.MAX_VALUE local messages, with null as the last-message argument.
        ChatUtils.getLocalMessage(this, mConversation, Integer.MAX_VALUE,
                null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int i, String s) {
                        // A failed load still dismisses the dialog and applies searchKey, which
                        // then filters an empty mDatas and shows the empty view.
                        onCompleted();
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        if (timMessages != null) {
                            Message message;
                            for (int index = 0; index < timMessages.size(); index++) {
                                message = MessageFactory.getMessage(timMessages.get(index));
                                if (message instanceof TextMessage) {
                                    TextMessage textMessage = (TextMessage) message;
                                    // position is the index in the full loaded list, not among
                                    // text messages; e.g. if messages 0 and 2 are text and 1 is an
                                    // image, the stored positions are 0 and 2.
                                    textMessage.position = index;
                                    mDatas.add(textMessage);
                                }
                            }
                        }
                        onCompleted();
                    }

                    void onCompleted() {
                        dismissDialog();
                        // Runs only after the callback so a prefilled key filters the loaded data
                        // instead of an empty list.
                        attemptSearchTarget();
                    }
                });
    }

    /**
     * 搜索目标内容
     */
    private void attemptSearchTarget() {
        // Reads the optional extra that only the three-argument toNative sets.
        String searchKey = getIntentStringValue("searchKey");
        if (!TextUtil.isEmpty(searchKey)) {
            mSearchTarget = true;
            // setText fires the text watcher, so the filter runs here; the selection puts the
            // cursor after the key.
            mSearchEd.setText(searchKey);
            mSearchEd.setSelection(searchKey.length());
        }
    }

    /**
     * 查询筛选
     *
     * @param key
     */
    private void inputMatch(String key) {
        // Whitespace-only input counts as empty: the clear icon hides, the list is cleared and the
        // empty view stays hidden.
        boolean empty = TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim());
        ViewUtils.setViewVisible(mCleanIv, empty ? View.GONE : View.VISIBLE);
        if (empty) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            setEmptyViewVisibility(false);
            return;
        }
        // The key is used untrimmed and matching is a case-sensitive contains on each content,
        // e.g. "ab " does not match a message "ab".
        mAdapter.setInputText(key);
        List<TextMessage> tempDatas = new ArrayList<>();
        for (TextMessage textMessage : mDatas) {
            if (textMessage.getContent(this).contains(key)) {
                tempDatas.add(textMessage);
            }
        }
        // The adapter gets a fresh list of hits; no hits makes the empty view visible.
        mAdapter.reSetAndNotifyDatas(tempDatas);
        setEmptyViewVisibility(tempDatas.size() == 0);
    }

    private void setEmptyViewVisibility(boolean visibility) {
        ViewUtils.setViewVisible(mEmptyView, visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 跳转
     *
     * @param context  上下文
     * @param identify 会话唯一标识
     */
    public static void toNative(Context context, String identify) {
        toNative(context, identify, null);
    }

    /**
     * searchKey is put only when non-null, so the two-argument form leaves no key for
     * attemptSearchTarget.
     */
    public static void toNative(Context context, String identify, String searchKey) {
        Intent intent = new Intent(context, ChatHistoryActivity.class);
        intent.putExtra("identify", identify);
        if (searchKey != null) {
            intent.putExtra("searchKey", searchKey);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.clean_iv:
                // Clearing goes through the text watcher, which empties the list and hides this
                // icon.
                mSearchEd.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position, long id) {
        // The chat gets the stored index plus one, both through a "toPosition" EventBus event and
        // through navToChat; e.g. a hit stored at 4 sends 5. A null item is ignored.
        TextMessage textMessage = mAdapter.getItem(position);
        if (textMessage == null) return;
        // 通知eventbus跳转到聊天内容的对应位置
        EventBus.getDefault().post(new EventMessage("toPosition", textMessage.position + 1));
        // 先跳转回聊天界面
        ChatActivity.navToChat(this, identify, TIMConversationType.C2C, textMessage.position + 1);
    }
}
