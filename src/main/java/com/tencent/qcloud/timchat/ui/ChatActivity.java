/*
 * Chat screen for one conversation, driven by the intent extras identify, type and position.
 * initConversation resets state and loads the first page. loadMessages fetches older pages from
 * the SDK, newest first, into mLoaded, and showMessage(List) puts them oldest first at the top of
 * the adapter; showMessage(TIMMessage) appends a new message at the bottom. Outgoing messages are
 * shown before sending and redrawn in place, by object identity, when the SDK reports the result.
 * It observes MessageEvent, RefreshEvent and an EventBus position event, and saves the input as a
 * draft on pause or on a switch of conversation.
 */
package com.tencent.qcloud.timchat.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.LocMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;
import com.tencent.qcloud.timchat.ui.customview.chatinput.ChatInput2;
import com.tencent.qcloud.timchat.utils.RecorderUtil;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.event.IMessageEvent;
import com.mirivel.wowo.chat.LocSelectActivity;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.dialog.ChatMenuPopup;
import com.mirivel.wowo.ui.dialog.ChatTipsPopup;
import com.mirivel.wowo.util.FileUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.LifeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面：一个会话的消息列表和输入框。消息按页从新到旧取出，滑到顶部时取更早的一页。
 */
public class ChatActivity extends LifeActivity implements ChatView, Observer, IMessageEvent {

    /**
     * The first load asks for max(PAGE_SIZE, target position) so that the target arrives in one
     * page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request codes for camera and forward results; location uses LocSelectActivity.RESULT_CODE as
     * its request code.
     */
    private static final int REQ_CAMERA = 10001;
    private static final int REQ_FORWARD = 10002;
    /**
     * 对方的输入状态显示多久
     */
    private static final long TYPING_SHOW_MILLS = 5000;
    /**
     * 发送输入状态的最短间隔
     */
    private static final long TYPING_SEND_MILLS = 10000;

    private String identify;
    private TIMConversationType type;
    private TIMConversation mConversation;
    private TIMConversationExt mConversationExt;

    private WowoBar mWowoBar;
    private ChatInput2 mChatInput;
    private View recycler_view_fl;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ChatAdapter mAdapter;
    private ChatTipsPopup mTipsPopup;
    /**
     * Height of the list container at first layout, used by onLockView; it stays 0 until measured.
     */
    private int rootHeight;

    /**
     * 已取出的消息，由新到旧，用于翻页和按序号定位
     */
    private final List<TIMMessage> mLoaded = new ArrayList<>();
    /**
     * Blocks overlapping page requests; mNoMore is set once a page returns fewer messages than
     * asked for.
     */
    private boolean mLoading;
    private boolean mNoMore;
    /**
     * 要定位的消息序号（由新到旧，从1开始），0 表示不定位
     */
    private int mTargetPosition;
    /**
     * Set in videoAction and read when the camera returns.
     */
    private String mCameraFilePath;
    /**
     * The message waiting for a contact to be chosen; it is cleared once forward runs.
     */
    private TIMMessage mForwardMessage;
    /**
     * Time of the last typing notice sent, in milliseconds.
     */
    private long mLastTypingSend;
    private final RecorderUtil mRecorder = new RecorderUtil();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a delay to put the peer's name back after a typing notice.
     */
    private final Runnable mResetTitle = this::showTitle;

    /**
     * 0 means the chat opens at the newest message.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type) {
        navToChat(context, identify, type, 0);
    }

    /**
     * @param position 打开后定位到的消息序号（由新到旧，从1开始），0 不定位
     */
    public static void navToChat(Context context, String identify, TIMConversationType type, int position) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        // Read back by initConversation and onNewIntent.
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        initView();
        registerEventBus(this);
        // Both observers are removed again in onDestroy.
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        initConversation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String newIdentify = intent.getStringExtra("identify");
        // Only the peer id is compared: the same id just scrolls, while another id saves the
        // current draft and opens that conversation.
        if (newIdentify != null && newIdentify.equals(identify)) {
            scrollToPosition(intent.getIntExtra("position", 0));
        } else {
            // Must run before initConversation, which replaces mConversationExt and loads the new
            // draft into the input.
            saveDraft();
            initConversation(intent);
        }
    }

    private void initView() {
        mWowoBar = findViewById(R.id.wowobar);
        recycler_view_fl = findViewById(R.id.recycler_view_fl);
        mRecyclerView = findViewById(R.id.recycler_view);
        mChatInput = findViewById(R.id.chat_input);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ChatAdapter(this, null);
        mAdapter.setGlideManger(this);
        mAdapter.setOnMessageLongClick(this::showMessageMenu);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reaching the top loads the next older page.
                if (dy < 0 && mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    // The mLoading and mNoMore guards keep repeated scroll events to at most one
                    // request at a time.
                    loadMessages(PAGE_SIZE);
                }
            }
        });
        //点击消息列表收起输入面板
        mRecyclerView.setOnTouchListener((v, event) -> {
            // Returns false so the list still receives the touch and scrolls.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mChatInput.setInputMode(ChatInput2.InputMode.NONE);
            }
            return false;
        });

        mChatInput.setChatView(this);
        mChatInput.addKeyboardListener(this);
        // The list height is recorded once, before any keyboard or panel changes it.
        recycler_view_fl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after its first call.
                if (rootHeight == 0) {
                    rootHeight = recycler_view_fl.getHeight();
                }
                recycler_view_fl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void initConversation(Intent intent) {
        identify = intent.getStringExtra("identify");
        type = (TIMConversationType) intent.getSerializableExtra("type");
        // A missing type defaults to a single chat.
        if (type == null) {
            type = TIMConversationType.C2C;
        }
        mTargetPosition = intent.getIntExtra("position", 0);
        mConversation = TIMManager.getInstance().getConversation(type, identify);
        mConversationExt = new TIMConversationExt(mConversation);

        // Reset before loading so that the coming page counts as the first page.
        mLoaded.clear();
        mNoMore = false;
        mLoading = false;
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        showTitle();
        initTitleMenu();
        showDraft(mConversationExt.getDraft());
        initTipsPopup();
        // Example: a position of 35 asks for 35 messages; a position of 5 asks for 20.
        loadMessages(Math.max(PAGE_SIZE, mTargetPosition));
    }

    private void showTitle() {
        String name = UserProfileMgr.getInstance().getIMUserProfile(identify).getNickName();
        // Falls back to the peer id when the nickname is empty.
        mWowoBar.setUpTitle(TextUtils.isEmpty(name) ? identify : name);
    }

    /**
     * 普通用户的聊天右上角进入资料页，官方和系统账号没有
     */
    private void initTitleMenu() {
        if (ChatUtils.isAdminIdentify(identify)) {
            mWowoBar.mMenuTv.setVisibility(View.GONE);
        } else {
            mWowoBar.setUpRightTv(getString(R.string.im_chat_profile), v -> ProfileActivity.navToProfile(this, identify));
        }
    }

    /**
     * 和官方账号聊天时显示常见问题
     */
    private void initTipsPopup() {
        // A popup left from the previous conversation is dismissed first.
        if (mTipsPopup != null) {
            mTipsPopup.dismiss();
            mTipsPopup = null;
        }
        if (ChatUtils.isOffical(identify)) {
            mTipsPopup = new ChatTipsPopup(this, this);
            // Posted so that it shows after layout; checked again because the popup may be cleared
            // or the activity finishing by then.
            mRecyclerView.post(() -> {
                if (mTipsPopup != null && !isFinishing()) {
                    mTipsPopup.showAsDropDown(mWowoBar);
                }
            });
        }
    }

    /**
     * 取更早的一页消息
     */
    private void loadMessages(final int count) {
        // Drops the request while one is pending or the history is used up.
        if (mLoading || mNoMore) {
            return;
        }
        mLoading = true;
        // The captured conversation lets callbacks discard replies that arrive after a switch to
        // another conversation.
        final TIMConversation conversation = mConversation;
        // The anchor is the oldest message loaded so far, the last in newest-first order; null
        // asks from the newest.
        TIMMessage last = mLoaded.isEmpty() ? null : mLoaded.get(mLoaded.size() - 1);
        mConversationExt.getMessage(count, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (conversation != mConversation) return;
                mLoading = false;
                showToast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (conversation != mConversation) return;
                mLoading = false;
                // A short page means there is no older history; for example, asking for 20 and
                // getting 12 sets mNoMore.
                if (messages.size() < count) {
                    mNoMore = true;
                }
                showMessage(messages);
            }
        });
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        // Worked out before addAll, which makes mLoaded non-empty.
        boolean firstPage = mLoaded.isEmpty();
        mLoaded.addAll(messages);
        List<Message> page = new ArrayList<>();
        TIMMessage previous = null;
        // The page comes newest first; it is shown oldest first, above what is already shown.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = MessageFactory.getMessage(messages.get(i));
            // Unsupported messages and custom messages marked as skipped are left out of the
            // adapter but stay in mLoaded, so indexes in the two lists can differ.
            if (message == null || (message instanceof CustomMessage && ((CustomMessage) message).shouldSkip())) {
                continue;
            }
            // Each message is compared with the older one before it in this page; the oldest one
            // in the page gets null, so it always shows its time.
            message.setHasTime(previous);
            previous = message.getMessage();
            page.add(message);
        }
        // previous is now the newest message of the page, and the old top row is compared with it;
        // for example, an old top at 1000 against 800 gives a gap of 200 and hides its time.
        if (!mAdapter.getDatas().isEmpty() && previous != null) {
            mAdapter.getItem(0).setHasTime(previous);
        }
        // Inserted at index 0 because these messages are older than everything shown.
        mAdapter.getDatas().addAll(0, page);
        mAdapter.notifyDataSetChanged();
        if (firstPage) {
            // Marks messages read only for the first page; later reads happen in update and
            // onPause.
            readMessages();
        }
        // A pending target comes first; scrollToPosition may load more pages and come back here.
        if (mTargetPosition > 0) {
            scrollToPosition(mTargetPosition);
        } else if (firstPage) {
            scrollToEnd();
        } else {
            // Keeps the message that was at the top in place above the older page.
            mLayoutManager.scrollToPositionWithOffset(page.size(), 0);
        }
    }

    @Override
    public void showMessage(TIMMessage timMessage) {
        // null only redraws all rows.
        if (timMessage == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        Message message = MessageFactory.getMessage(timMessage);
        if (message == null) {
            return;
        }
        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            // A typing notice changes the title instead of adding a row; each new notice restarts
            // the 5 second timer.
            if (customMessage.getType() == CustomMessage.Type.TYPING) {
                mWowoBar.setUpTitle(getString(R.string.im_chat_typing));
                mHandler.removeCallbacks(mResetTitle);
                mHandler.postDelayed(mResetTitle, TYPING_SHOW_MILLS);
                return;
            }
            if (customMessage.shouldSkip()) {
                return;
            }
        }
        // A real message cancels the pending reset and restores the title at once.
        mHandler.removeCallbacks(mResetTitle);
        showTitle();
        int size = mAdapter.getDatas().size();
        // The time flag is set against the current last row, or shown when the list is empty.
        message.setHasTime(size == 0 ? null : mAdapter.getItem(size - 1).getMessage());
        // The newest message goes to the front of mLoaded and to the end of the adapter list.
        mLoaded.add(0, timMessage);
        mAdapter.getDatas().add(message);
        mAdapter.notifyItemInserted(size);
        scrollToEnd();
    }

    /**
     * 定位到序号为 position 的消息（由新到旧，从1开始）；还没取到时先取够
     */
    private void scrollToPosition(int position) {
        // 0 or less means no positioning.
        if (position <= 0) {
            return;
        }
        // Example: a position of 30 with 20 loaded and more history loads 10 older messages and
        // keeps the target; with no more history it gives up and scrolls to the end.
        if (position > mLoaded.size()) {
            if (!mNoMore) {
                mTargetPosition = position;
                loadMessages(position - mLoaded.size());
            } else {
                mTargetPosition = 0;
                scrollToEnd();
            }
            return;
        }
        mTargetPosition = 0;
        // Positions are 1-based from the newest, so position 1 is mLoaded.get(0).
        TIMMessage target = mLoaded.get(position - 1);
        List<Message> datas = mAdapter.getDatas();
        // Matched by message id because adapter order and skipped messages differ from mLoaded;
        // with no match nothing scrolls, and the target is already cleared.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getMessage().getMsgId().equals(target.getMsgId())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    public void scrollToEnd() {
        // Guarded so an empty list does nothing.
        if (mAdapter.getItemCount() > 0) {
            mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    private void readMessages() {
        ChatUtils.readMessages(mConversation);
    }

    private void sendMessage(final TIMMessage timMessage) {
        // Shown at once with its sending status, before the SDK answers.
        showMessage(timMessage);
        mConversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                onSendMessageFail(code, desc, timMessage);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                onSendMessageSuccess(msg);
            }
        });
    }

    @Override
    public void onSendMessageSuccess(TIMMessage msg) {
        onRefreshMessage(msg);
    }

    @Override
    public void onSendMessageFail(int errCode, String errInfo, TIMMessage message) {
        // The row is redrawn so that its status shows the failure.
        onRefreshMessage(message);
        // 20007: the receiver has put the sender on its black list.
        showToast(errCode == 20007 ? getString(R.string.im_chat_in_black_list) : getString(R.string.im_chat_send_fail));
    }

    @Override
    public void onRefreshMessage(TIMMessage message) {
        List<Message> datas = mAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            // Compares by object identity, so only the instance held in the adapter matches.
            if (datas.get(i).getMessage() == message) {
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void sendText() {
        String text = mChatInput.getText().toString();
        // Whitespace-only text is not sent, but the input is still cleared.
        if (!TextUtils.isEmpty(text.trim())) {
            sendMessage(new TextMessage(text).getMessage());
        }
        mChatInput.setText("");
    }

    @Override
    public void sendText(String message) {
        // Unlike sendText(), this does not trim, so a whitespace-only string is sent.
        if (!TextUtils.isEmpty(message)) {
            sendMessage(new TextMessage(message).getMessage());
        }
    }

    @Override
    public void sendImage(ArrayList<String> paths, boolean orig) {
        if (paths == null) {
            return;
        }
        // Each path becomes its own message, shown and sent separately.
        for (String path : paths) {
            sendMessage(new ImageMessage(path, orig).getMessage());
        }
    }

    @Override
    public void sendLoc() {
        startActivityForResult(new Intent(this, LocSelectActivity.class), LocSelectActivity.RESULT_CODE);
    }

    /**
     * 拍照并发送
     */
    @Override
    public void videoAction() {
        // The path is stored so that the result handler can find the photo the camera writes to
        // this URI.
        mCameraFilePath = FileUtils.genTempImageFile(true);
        Uri fileUri = FileUtils.getUri(this, new File(mCameraFilePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    @Override
    public void sendPhoto() {
        videoAction();
    }

    @Override
    public void sendImage() {
        mChatInput.setInputMode(ChatInput2.InputMode.IMAGE);
    }

    /**
     * 正在输入：单聊时告诉对方，间隔不少于10秒
     */
    @Override
    public void sending() {
        // Typing notices go only to single chats with non-admin peers.
        if (type != TIMConversationType.C2C || ChatUtils.isAdminIdentify(identify)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: with the last notice at 0, a call at 9000 is skipped and one at 10000 is sent.
        if (now - mLastTypingSend < TYPING_SEND_MILLS) {
            return;
        }
        mLastTypingSend = now;
        mConversation.sendOnlineMessage(new CustomMessage(CustomMessage.Type.TYPING).getMessage(),
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat input sees every result, cancelled ones included, before the RESULT_OK check.
        mChatInput.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case LocSelectActivity.RESULT_CODE:
                PoiInfo poiInfo = data == null ? null : data.getParcelableExtra(LocSelectActivity.RESULT_DATA);
                if (poiInfo != null) {
                    sendMessage(new LocMessage(poiInfo).getMessage());
                }
                break;
            case REQ_CAMERA:
                // The photo is sent only when FileUtils.checkFileValidity accepts the stored path.
                if (FileUtils.checkFileValidity(mCameraFilePath)) {
                    sendMessage(new ImageMessage(mCameraFilePath, true).getMessage());
                }
                break;
            case REQ_FORWARD:
                // forward itself handles a null or empty result.
                forward(SelectContactActivity.getResult(data));
                break;
        }
    }

    /**
     * 长按消息弹出菜单
     */
    private void showMessageMenu(View bubble, int position, int x) {
        Message message = mAdapter.getItem(position);
        if (message == null) {
            return;
        }
        // The menu callback hands back the position, and the item is looked up again there.
        new ChatMenuPopup(this, bubble, position, x, 0, message, (pos, menu) -> onMenuClick(pos, menu));
    }

    private void onMenuClick(int position, String menu) {
        final Message message = mAdapter.getItem(position);
        if (message == null) {
            return;
        }
        switch (menu) {
            case ChatMenuPopup.MENU_COPY:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies getSummary(), so a text message copies its full text and other types
                    // their summary.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getSummary()));
                    showToast(getString(R.string.im_chat_copied));
                }
                break;
            case ChatMenuPopup.MENU_DEL:
                // Deleted from local storage, then removed from both lists so that they stay in
                // step.
                message.remove();
                mLoaded.remove(message.getMessage());
                mAdapter.getDatas().remove(position);
                mAdapter.notifyItemRemoved(position);
                break;
            case ChatMenuPopup.MENU_RESEND:
                // The row is removed and the same TIMMessage sent again, which appends it at the
                // bottom as the newest.
                mAdapter.getDatas().remove(position);
                mAdapter.notifyItemRemoved(position);
                mLoaded.remove(message.getMessage());
                sendMessage(message.getMessage());
                break;
            case ChatMenuPopup.MENU_REVOKE:
                mConversationExt.revokeMessage(message.getMessage(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        showToast(getString(R.string.im_chat_revoke_fail));
                    }

                    @Override
                    public void onSuccess() {
                        // The row is redrawn; Message.checkRevoke shows the notice once the status
                        // is HasRevoked.
                        onRefreshMessage(message.getMessage());
                    }
                });
                break;
            case ChatMenuPopup.MENU_FORWARD:
                // Kept until the chosen contact comes back through REQ_FORWARD.
                mForwardMessage = message.getMessage();
                SelectContactActivity.toNative(this, REQ_FORWARD);
                break;
            case ChatMenuPopup.MENU_SAVE:
                message.save();
                break;
        }
    }

    /**
     * 把选中的消息转发给 target
     */
    private void forward(String target) {
        if (mForwardMessage == null || TextUtils.isEmpty(target)) {
            return;
        }
        // A copy is sent, so the original stays unchanged in this chat.
        TIMMessage copy = new TIMMessage();
        copy.copyFrom(mForwardMessage);
        mForwardMessage = null;
        // Forwarding to the current peer goes through sendMessage so that it appears in the list;
        // any other target is sent as a single chat.
        if (target.equals(identify)) {
            sendMessage(copy);
            return;
        }
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, target).sendMessage(copy,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        showToast(getString(R.string.im_chat_send_fail));
                    }

                    @Override
                    public void onSuccess(TIMMessage message) {
                        showToast(getString(R.string.im_chat_forwarded));
                    }
                });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                TIMConversation conversation = message.getConversation();
                // Only messages of this conversation, with the same type and peer, are shown and
                // marked read.
                if (conversation != null && conversation.getType() == type && identify.equals(conversation.getPeer())) {
                    showMessage(message);
                    readMessages();
                }
            } else if (data instanceof TIMMessageLocator) {
                showRevokeMessage((TIMMessageLocator) data);
            }
        } else if (observable instanceof RefreshEvent) {
            onRefresh();
        }
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        List<Message> datas = mAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            // A match redraws the row, which then shows the revoke notice.
            if (datas.get(i).getMessage().checkEquals(locator)) {
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 资料更新后刷新标题和头像
     */
    @Override
    public void onRefresh() {
        showTitle();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Scrolls only for the "toPosition" action carrying an Integer position.
        if (event != null && "toPosition".equals(event.action) && event.obj instanceof Integer) {
            scrollToPosition((Integer) event.obj);
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        if (draft == null) {
            mChatInput.setText("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Only text elements are restored into the input.
        for (TIMElem elem : draft.getElems()) {
            if (elem instanceof TIMTextElem) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        mChatInput.setText(sb.toString());
    }

    /**
     * 未发送的文字存为草稿，没有文字时清除草稿
     */
    private void saveDraft() {
        // null until initConversation has run.
        if (mConversationExt == null) {
            return;
        }
        String text = mChatInput.getText().toString();
        TIMMessageDraft draft = null;
        // Empty text leaves the draft null, which clears any saved draft.
        if (!TextUtils.isEmpty(text)) {
            draft = new TIMMessageDraft();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            draft.addElem(elem);
        }
        mConversationExt.setDraft(draft);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause saves the draft and marks messages read.
        saveDraft();
        readMessages();
    }

    @Override
    public void onBackPressed() {
        // The chat input handles back first, for example to close a panel; the activity closes
        // only when it returns false.
        if (!mChatInput.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        // Cancels any pending title reset.
        mHandler.removeCallbacksAndMessages(null);
        if (mTipsPopup != null) {
            mTipsPopup.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.refreshToast(msg);
    }

    @Override
    public void clearAllMessage() {
        // Both lists are cleared together; mNoMore keeps its value.
        mLoaded.clear();
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public AppCompatActivity getChatActivity() {
        return this;
    }

    @Override
    public void onLockView() {
        // The list keeps its height while a panel opens below it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recycler_view_fl.getLayoutParams();
        // Example: rootHeight 1200 and a panel of 500 give a fixed height of 700, with weight 0 so
        // it does not stretch.
        lp.height = rootHeight - mChatInput.getInputPanelHeight();
        lp.weight = 0;
        recycler_view_fl.setLayoutParams(lp);
        scrollToEnd();
    }

    @Override
    public void onUnLockView() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recycler_view_fl.getLayoutParams();
        // Height 0 with weight 1 lets the list fill the space left over again.
        lp.height = 0;
        lp.weight = 1;
        recycler_view_fl.setLayoutParams(lp);
    }

    @Override
    public void onChatInputModeChange(int old, int newMode) {
        // Opening any input panel scrolls to the newest message.
        if (newMode != ChatInput2.InputMode.NONE) {
            scrollToEnd();
        }
    }

    @Override
    public void startSendVoice() {
        mRecorder.startRecording();
    }

    /**
     * 录音结束：取消时删掉录音；时长在1到60秒之间才发送，否则提示太短或太长
     */
    @Override
    public void endSendVoice(boolean needSend) {
        mRecorder.stopRecording();
        if (!needSend) {
            // A cancelled recording has its file deleted.
            FileUtils.deleteFiledata(mRecorder.getFilePath());
            return;
        }
        // Example: 0 is too short, 61 is too long, and 60 is sent.
        if (mRecorder.getTimeInterval() < 1) {
            showToast(getString(R.string.chat_audio_too_short));
        } else if (mRecorder.getTimeInterval() > 60) {
            showToast(getString(R.string.chat_audio_too_long));
        } else {
            sendMessage(new VoiceMessage(mRecorder.getTimeInterval(), mRecorder.getFilePath()).getMessage());
        }
    }

    @Override
    public void cancelSendVoice() {
        endSendVoice(false);
    }

    // Video and file messages are not offered in this chat (there is no message type to show them),
    // so these inputs do nothing.

    @Override
    public void sendVideo(String filePath) {
    }

    @Override
    public void sendFile() {
    }

    @Override
    public void audioCancel() {
    }

    @Override
    public void audioContinue() {
    }

    @Override
    public void updateLastMessage() {
    }
}
