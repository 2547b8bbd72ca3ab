/*
 * Bottom-anchored dialog for writing a reply, with a button to switch between the soft keyboard
 * and an emoji grid. The constructor sets up the window, looks up the views and then builds the
 * emoji panel, in an order each step depends on. The send button counts as active only while the
 * trimmed input is non-empty. Clicking send writes that text into the passed BroadcastReplyBean.
 * The emoji panel takes the keyboard height stored in AppConfigUtils.
 */
package com.mirivel.wowo.android.timechine;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.libaray.emoji.Emojicon;
import com.mirivel.wowo.libaray.emoji.EmojiconEditText;
import com.mirivel.wowo.libaray.emoji.EmojiconGridFragment;
import com.mirivel.wowo.libaray.emoji.EmojiconGridView;
import com.mirivel.wowo.libaray.emoji.People;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.AppConfigUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.BaseDialog;

public class WriteReplyDialog extends BaseDialog implements View.OnClickListener,
        EmojiconGridFragment.EmojiconRecents, EmojiconGridView.OnEmojiconClickedListener {
    //写做评论界面的入口类空间，评论
    public static final int REQ_CODE = 1020;

    private static final String TAG = "WriteReplyDialog";
    private LinearLayout root;
    private LinearLayout mInputLl;
    private EmojiconEditText mInputEd;
    private ClickImageView mSwitchIv;
    private FrameLayout mEmojiLayout;
    private EmojiconGridFragment mEmojiconsFragment;
    private TextView mSendTv;
    private Context mContext;
    /**
     * Default hint. A non-empty constructor hint replaces it, and a non-empty comment content on
     * the reply replaces both in initView.
     */
    private String hint = "写下一个评论...";
    private BroadcastReplyBean mReply;
    private FragmentManager mFragmentManager;

    /**
     * The order is required. setUpDialog installs the content view before findViewById; hint and
     * mReply are set before initView reads them; initEmojiFrag runs last because it uses root and
     * mEmojiLayout.
     */
    public WriteReplyDialog(Context context, FragmentManager manager, BroadcastReplyBean reply, String hint) {
        super(context, R.layout.dialog_write_reply, 0);
        mContext = context;
        mFragmentManager = manager;
        setUpDialog(mRootView);
        if (!TextUtils.isEmpty(hint)) {
            this.hint = hint;
        }
        mReply = reply;
        init();
        initView();
        initEmojiFrag();
    }

    private void init() {
        // The keyboard opens whenever the dialog shows and is hidden when it is dismissed,
        // whatever the input mode.
        setOnShowListener(dialog -> ViewUtils.showSoftInput(getContext(), mInputEd));
        setOnDismissListener(dialog -> ViewUtils.hideSoftInput(getContext(), mInputEd));
    }

    @Override
    public void setUpDialog(View view) {
        // Android only accepts requestWindowFeature before the content is set, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setBackgroundDrawableResource(getBackgroundColor());
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Full width, height fitted to content and pinned to the bottom, so the dialog sits above
        // the keyboard or emoji panel.
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.BOTTOM;
        window.setAttributes(attrs);
        setCanceledOnTouchOutside(true);
    }

    public static void toNative(Context ctx, FragmentManager manager, BroadcastReplyBean reply, String hint) {
        WriteReplyDialog dialog = new WriteReplyDialog(ctx, manager, reply, hint);
        dialog.show();
    }

    /**
     * Set only in showEmoji, so it is still 0 when initEmojiFrag builds the animators.
     */
    private int emotionHeight;
    private final LayoutTransition transitioner = new LayoutTransition();

    private void initEmojiFrag() {
        // The target is null because LayoutTransition assigns each changing child. With
        // emotionHeight at 0, the appear animation runs from the screen height to 0 and the
        // disappear animation back again.
        ObjectAnimator appearAnim = ObjectAnimator.ofFloat(null, "translationY", new float[]{DisplayUtil.getScreenHeight(getContext()), emotionHeight}).setDuration(300);
        transitioner.setAnimator(LayoutTransition.APPEARING, appearAnim);

        ObjectAnimator disappearAnim = ObjectAnimator.ofFloat(null, "translationY", new float[]{emotionHeight, DisplayUtil.getScreenHeight(getContext())}).setDuration(300);
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, disappearAnim);

        // Children of root that appear or disappear now slide instead of jumping.
        root.setLayoutTransition(transitioner);

        // Passing this as the listener sends every tapped emoji to onEmojiconClicked.
        EmojiconGridView emojiconGridView = new EmojiconGridView(getContext(), People.DATA, false, this);
        mEmojiLayout.addView(emojiconGridView);
    }

    private void initView() {
        mInputEd = (EmojiconEditText) findViewById(R.id.input_ed);
        mSwitchIv = findViewById(R.id.switch_iv);
        mEmojiLayout = findViewById(R.id.emoji_layout2);
        mInputLl = findViewById(R.id.input_ll);
        root = findViewById(R.id.root);
        mSendTv = findViewById(R.id.send_tv);
        mSendTv.setOnClickListener(this);
        mInputEd.setHint(hint);

        // mReply must be non-null here. Its comment content, when present, overrides both hints.
        String reCommentTitle = mReply.getCommentContent();
        if (!TextUtils.isEmpty(reCommentTitle)) {    // 回复的评论内容不为空时，作为EditText的Hint显示
            mInputEd.setHint(reCommentTitle);
        }

        // The send state is recomputed on every edit, so whitespace-only text never activates
        // send.
        mInputEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSendClickAble();
            }
        });

        // Tapping the text field leaves emoji mode and resets the switch icon.
        mInputEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmoji();
            }
        });

        mSwitchIv.setOnClickListener(this);
    }

    private void setSendClickAble() {
        // Selected means the inactive look. "  " trims to empty, which gives selected true and
        // clickable false.
        boolean sendClickAble = !TextUtils.isEmpty(ViewUtils.getTrimText4TextView(mInputEd));
        mSendTv.setSelected(!sendClickAble);
        mSendTv.setClickable(sendClickAble);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_tv:     // 回复内容
                // Empty or whitespace-only input does nothing; otherwise the trimmed text is
                // written into mReply.
                String commentContent = ViewUtils.getTrimText4TextView(mInputEd);
                if (!TextUtils.isEmpty(commentContent)) {
                    Intent intent = new Intent();
                    mReply.setCommentContent(commentContent);
                    intent.putExtra("reply", mReply);
                    intent.putExtra("finishType", 1);
                    LogUtils.v(TAG, "onClick exit 1");
                }
                break;
            case R.id.out_view:
                LogUtils.v(TAG, "onClick exit 0 ");
                break;
            case R.id.switch_iv:
                switchInputMode();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.v(TAG, "onKeyDown" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    private boolean mInputTextMode = true;

    /**
     * Flips the mode first. Text mode shows the keyboard and hides the grid; emoji mode hides the
     * keyboard and shows the grid.
     */
    private void switchInputMode() {
        mInputTextMode = !mInputTextMode;
        if (mInputTextMode) {
            mSwitchIv.setImageResource(R.drawable.ic_tc_input_face);
            ViewUtils.showSoftInput(getContext(), mInputEd);
            hideEmoji();
        } else {
            mSwitchIv.setImageResource(R.drawable.ic_tc_input_keyword);
            ViewUtils.hideSoftInput(getContext(), mInputEd);
            showEmoji();
        }
    }

    private void showEmoji() {
        mInputTextMode = false;
        // The panel takes the stored keyboard height, so it fills the space the keyboard used.
        emotionHeight = AppConfigUtils.getKeyboardHeight(mContext);
        lockContainerHeight(emotionHeight);
        mEmojiLayout.getLayoutParams().height = emotionHeight;
        mEmojiLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmoji() {
        // Resetting the flag and icon here lets the next switch press go to emoji mode, even when
        // the panel was closed by tapping the text field.
        mInputTextMode = true;
        mSwitchIv.setImageResource(R.drawable.ic_tc_input_face);
        mEmojiLayout.setVisibility(View.GONE);
    }

    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {

    }

    private void lockContainerHeight(int height) {
    }


    public void unlockContainerHeightDelayed() {
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji through EmojiconEditText.input, which also fires the text
        // watcher and updates the send state.
        mInputEd.input(emojicon);
    }

    public interface OnEvent {
        void onInputEmoji();
    }

}
