/*
 * Chat input bar that switches among a text field with the soft keyboard, five bottom panels
 * (voice, image, camera, face, more) and a closed state. Tab clicks, touches on the text field,
 * keyboard show and hide events and back presses all go through updateInputView. It maps the mode
 * to a tab index and updates tab selection, then updateInputPanel hides what the old mode showed,
 * shows the new one and reports the change to the ChatView. The tab and panel arrays are indexed
 * by the mode constants VOICE to MORE, so those constants double as indices. setChatView must be
 * called before any input, because text changes, clicks and mode changes all call mChatView.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.KeyboardChangeListener;
import com.mirivel.wowo.libaray.easypermissions.PermissionUtil;
import com.mirivel.wowo.libaray.emoji.Emojicon;
import com.mirivel.wowo.libaray.emoji.EmojiconEditText;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatInput2 extends LinearLayout implements
        View.OnClickListener, TextWatcher {
    private final static String TAG = "ChatInput";
    /**
     * Receives send, lock and unlock, mode-change and media callbacks; setChatView also hands it
     * to every panel.
     */
    protected ChatView mChatView;
    private EmojiconEditText mInputEd;
    private TextView mSendTv;

    private FrameLayout mInputPanel;

    /**
     * Panel views indexed by mode constant (0 voice, 1 image, 2 camera, 3 face, 4 more), filled in
     * initView.
     */
    protected IJInput[] mInputViews;
    /**
     * Tab buttons with the same indexing as mInputViews; their clicks go to onClick.
     */
    private View[] mTabViews;

    /**显示在面板的tabId */
    private int mTabId = -1;

    /**用于对比tabId是否变化*/
    private int mLastTabId = -1;

    /**输入模式*/
    protected @InputModeParams int mInputMode = InputMode.NONE;

    /**
     * Lets lint flag ints outside the InputMode constants; with source retention nothing is
     * checked at runtime.
     */
    @IntDef({InputMode.VOICE,InputMode.IMAGE,
            InputMode.CAMERA,InputMode.FACE,InputMode.MORE,InputMode.TEXT,InputMode.NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputModeParams{}
    /**
     * VOICE to MORE are also array indices into mInputViews and mTabViews; TEXT and NONE have no
     * panel.
     */
    public static class InputMode{
        public static final int VOICE = 0;
        public static final int IMAGE = 1;
        public static final int CAMERA = 2;
        public static final int FACE = 3;
        public static final int MORE = 4;
        public static final int TEXT = 5;
        public static final int NONE = 6;
    }

    /**
     * Inflates the layout from getLayoutId into this view and wires it; both getLayoutId and
     * initView are overridable and run inside this constructor, before any subclass field
     * initializers.
     */
    public ChatInput2(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this,true);
        initView(view);
    }

    /**
     * Forwards the ChatView to each of the five panels; mInputViews is already filled by the
     * constructor.
     */
    public void setChatView(ChatView chatView){
        mChatView = chatView;
        for (IJInput view:mInputViews){
            view.setChatView(chatView);
        }
    }

    protected int getLayoutId(){
        return R.layout.ui_chat_input;
    }

    protected void initView(View rootView) {
        mInputEd = (EmojiconEditText) rootView.findViewById(R.id.input_ed);
        mSendTv = (TextView) rootView.findViewById(R.id.send_tv);
        mSendTv.setOnClickListener(this);
        // The button starts hidden; setSendBtnClickAble shows it again whenever the text is
        // non-empty.
        setSendBtnClickAble(false);
        mInputEd.addTextChangedListener(this);

        // Touching the field switches to TEXT on press; returning false lets the EditText still
        // handle the touch itself.
        mInputEd.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                mInputEd.requestFocus();
                updateInputView(InputMode.TEXT);
            }
            return false;
        });

        mInputPanel = (FrameLayout) rootView.findViewById(R.id.input_parent);
        // The assignment order must match the InputMode values, because showInputPanel and
        // leavingCurrentState index this array by mode.
        mInputViews = new IJInput[5];
        mInputViews[0] = rootView.findViewById(R.id.voice_input);
        mInputViews[1] = rootView.findViewById(R.id.image_input);
        mInputViews[2] = rootView.findViewById(R.id.camera_input);
        mInputViews[3] = rootView.findViewById(R.id.face_input);
        mInputViews[4] = rootView.findViewById(R.id.more_input);

        initTab(rootView);

        // A previously saved keyboard height (0 when none, the default passed) sizes the panel to
        // match the keyboard, so the bar keeps its height when switching between keyboard and
        // panel.
        int h = DisplayUtil.getKeyboardHeight(getContext(),0);
        if(h != 0){
            setInputPanelHeight(h);
        }
    }

    /**
     * The mode only decides whether sending() is reported; button visibility depends on the text
     * alone, see setSendBtnClickAble.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean b = false;
        if(!TextUtils.isEmpty(mInputEd.getText().toString()) && mInputMode == InputMode.TEXT){
            b = true;
            mChatView.sending();
        }
        setSendBtnClickAble(b);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

   @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * A false argument is re-checked against the text, so the button shows exactly when the field
     * is non-empty: "hi" typed in FACE mode passes false here but still ends VISIBLE.
     */
    private void setSendBtnClickAble(boolean b) {
        if(!b){
            b = !TextUtils.isEmpty(mInputEd.getText().toString());
        }
        ViewUtils.setViewVisible(mSendTv,b ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the height into the panel's current LayoutParams; getInputPanelHeight reads the same
     * value back.
     */
    public void setInputPanelHeight(int h){
        ViewGroup.LayoutParams p = mInputPanel.getLayoutParams();
        p.height = h;
    }

    public int getInputPanelHeight(){
        ViewGroup.LayoutParams p = mInputPanel.getLayoutParams();
        return p.height;
    }

    public void showInputPanel(){
        ViewUtils.setViewVisible(mInputPanel,View.VISIBLE);
    }
    public void hideInputPanel(){
        ViewUtils.setViewVisible(mInputPanel,View.GONE);
    }

    private void initTab(View rootView) {
        mTabViews = new View[5];
        findViewWithSetEvent(rootView,InputMode.VOICE,R.id.tab_voice);
        findViewWithSetEvent(rootView,InputMode.IMAGE,R.id.tab_pick_image);
        findViewWithSetEvent(rootView,InputMode.CAMERA,R.id.tab_camera);
        findViewWithSetEvent(rootView,InputMode.FACE,R.id.tab_face);
        findViewWithSetEvent(rootView,InputMode.MORE,R.id.tab_more);
    }

    /**
     * Stores the tab at the given index and routes its clicks to onClick.
     */
    private void findViewWithSetEvent(View rootView,int index,int id){
        mTabViews[index] = rootView.findViewById(id);
        mTabViews[index].setOnClickListener(this);
    }

    /**
     * A request equal to the current mode is ignored. With no saved keyboard height every request
     * becomes TEXT, so the keyboard opens first and addKeyboardListener can record its height; for
     * example, FACE requested with height 0 becomes TEXT with tab -1. Tab state changes before the
     * panel, and mInputMode changes only at the end of updateInputPanel.
     */
    public void updateInputView(@InputModeParams int newMode) {
        if(newMode == mInputMode)
            return;

        //1.本地没有记录键盘高度，强制切换文字输入
        int keyHeight = DisplayUtil.getKeyboardHeight(getContext(),0);
        if(keyHeight == 0){
            newMode = InputMode.TEXT;
            LogUtils.v(TAG,"本地记录没有键盘高度,切换输入:TEXT");
        }

        //2.获取tabId
        int tabId;
        // The tab index equals the mode value for VOICE to MORE; TEXT and NONE give -1, meaning no
        // tab is selected.
        switch (newMode){
            case InputMode.VOICE:
                tabId = 0;
                break;
            case InputMode.IMAGE:
                tabId = 1;
                break;
            case InputMode.CAMERA:
                tabId = 2;
                break;
            case InputMode.FACE:
                tabId = 3;
                break;
            case InputMode.MORE:
                tabId = 4;
                break;
            default:
                tabId = -1;
        }

        //3.更新Tab状态
        mLastTabId = mTabId;
        // mLastTabId was saved just above, so updateTabState can deselect the old tab.
        updateTabState(tabId);

        //4.更新输入框(显示或隐藏键盘)
        updateInputPanel(newMode);
    }

    /**
     * Repeats the equality check because the mode may have been forced to TEXT: already in TEXT
     * with FACE requested and no saved height, this returns with nothing changed.
     */
    @Deprecated
    private void updateInputPanel(int newMode) {
        if(newMode == mInputMode)
            return;

        // Hides whatever the old mode showed, its panel or the keyboard, before the new one
        // appears.
        leavingCurrentState();
        switch (newMode){
            case InputMode.VOICE:
                showInputPanel(InputMode.VOICE);
                break;
            case InputMode.IMAGE:
                showInputPanel(InputMode.IMAGE);
                break;
            case InputMode.CAMERA:
                showInputPanel(InputMode.CAMERA);
                break;
            case InputMode.FACE:
                showInputPanel(InputMode.FACE);
                break;
            case InputMode.MORE:
                showInputPanel(InputMode.MORE);
                break;
            case InputMode.TEXT: // 显示键盘
                hideInputPanel();
                // A nonzero panel height triggers onLockView before the keyboard opens; NONE later
                // calls onUnLockView.
                if(getInputPanelHeight() != 0){
                    mChatView.onLockView();
                }
                mInputEd.performClick();
                mInputEd.requestFocus();
                ViewUtils.showSoftInput(getContext(), mInputEd);
                break;
            case InputMode.NONE:
                hideInputPanel();
                mChatView.onUnLockView();
                break;
        }
        // Called before mInputMode is assigned, so the listener gets the old and new modes while
        // the field still holds the old one.
        mChatView.onChatInputModeChange(mInputMode,newMode);
        mInputMode = newMode;
    }

    /**
     * The argument is a mode value 0 to 4 used as the array index. onPrepare runs on every show,
     * so each panel must tolerate repeated calls; the image panel loads only once.
     */
    public void showInputPanel(int tabId ){
        showInputPanel();
        mInputViews[tabId].setVisibility(View.VISIBLE);
        mInputViews[tabId].onPrepare();
    }

    /**
     * 退出当前状态
     */
    public void leavingCurrentState() {
        // Only what the old mode showed is undone; NONE has nothing to undo.
        switch (mInputMode){
            case InputMode.VOICE:
                mInputViews[0].setVisibility(View.GONE);
                break;
            case InputMode.IMAGE:
                mInputViews[1].setVisibility(View.GONE);
                break;
            case InputMode.CAMERA:
                mInputViews[2].setVisibility(View.GONE);
                break;
            case InputMode.FACE:
                mInputViews[3].setVisibility(View.GONE);
                break;
            case InputMode.MORE:
                mInputViews[4].setVisibility(View.GONE);
                break;
            case InputMode.TEXT: // 隐藏键盘
                ViewUtils.hideSoftInput(getContext(), mInputEd);
                mInputEd.clearFocus();
                break;
        }
    }

    /**
     * Selection moves from mLastTabId, which the caller must set first, to tabId; -1 on either
     * side means no tab.
     */
    public void updateTabState(int tabId) {
        mTabId = tabId;
        if(mLastTabId != -1){
            mTabViews[mLastTabId].setSelected(false);
        }
        if(mTabId != -1){
            mTabViews[mTabId].setSelected(true);
        }
    }

    /**
     * Index CAMERA is 2, the camera tab.
     */
    public View getTabCameraView(){
        return mTabViews[InputMode.CAMERA];
    }

    @Override
    public void onClick(View view) {
        // The voice, image and camera tabs act only when the PermissionUtil call returns true.
        switch (view.getId()){
            case R.id.send_tv: // 发送
                if(!TextUtils.isEmpty(mInputEd.getText().toString())){
                    mChatView.sendText();
                }
                break;
            case R.id.tab_voice: // 语音
                if(PermissionUtil.requestAudio(mChatView.getChatActivity())){
                    updateInputView(InputMode.VOICE);
                }
                break;
            case R.id.tab_pick_image: // 相册
                if(PermissionUtil.requestStorage(mChatView.getChatActivity())){
                    updateInputView(InputMode.IMAGE);
                }
                break;
            case R.id.tab_camera: // 摄像头
                if(PermissionUtil.requestVideo(mChatView.getChatActivity())){
                    // Camera opens no panel. In TEXT the keyboard is closed by switching to NONE
                    // before videoAction; in other modes the current panel stays.
                    if (mInputMode == InputMode.TEXT) {
                        // 先隐藏软键盘
                        updateInputView(InputMode.NONE);
                    }
                    mChatView.videoAction();
                }
                break;
            case R.id.tab_face: // 表情
                updateInputView(InputMode.FACE);
                break;
            case R.id.tab_more: // 更多
                updateInputView(InputMode.MORE);
                break;
        }
    }

    public Editable getText() {
        return mInputEd.getText();
    }

    public void setText(String text) {
        mInputEd.setText(text);
    }

    /**
     * Same as updateInputView, so the no-keyboard-height fallback to TEXT applies.
     */
    public void setInputMode(int mode) {
        updateInputView(mode);
    }

    /**
     * Keyboard heights of 10 or more resize the panel and are saved through DisplayUtil, where
     * getKeyboardHeight reads them back; a height of 3 is ignored. When the keyboard hides in TEXT
     * or NONE the input closes to NONE; in a panel mode nothing changes, so the panel stays open.
     */
    public void addKeyboardListener(Activity a){
        KeyboardChangeListener listener = new KeyboardChangeListener(a);
        listener.setKeyBoardListener((isShow, keyboardHeight) -> {
            LogUtils.v(TAG, "KeyboardChangeListener isShow:"+isShow + "|keyboardHeight:" + keyboardHeight);
            if (isShow) {
                if(keyboardHeight >= 10){
                    setInputPanelHeight(keyboardHeight);
                    DisplayUtil.setKeyboardHeight(getContext(),keyboardHeight);
                }
            }else {
                if(!isInputPanelMode(mInputMode)){
                    mChatView.onUnLockView();
                    updateInputView(InputMode.NONE);
                }
            }
        });
    }

    /**
     * True for the five modes that show a panel, false for TEXT and NONE.
     */
    public boolean isInputPanelMode(@InputModeParams int inputMode) {
        return inputMode == InputMode.VOICE
                || inputMode == InputMode.IMAGE
                || inputMode == InputMode.CAMERA
                ||inputMode == InputMode.FACE
                || inputMode == InputMode.MORE;
    }

    /**
     * Only the image picker code is handled; the result goes to the panel at index IMAGE.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case InputImageView.PHOTO_PICK_REQUEST_CODE: // 图片
                InputImageView v = (InputImageView) mInputViews[InputMode.IMAGE];
                v.onPhotoPick(data);
                break;
        }
    }

    public void input(Emojicon emojicon) {
        mInputEd.input(emojicon);
    }

    /**
     * Returns true when the back press closed a panel, so the caller should not handle it further;
     * TEXT and NONE return false.
     */
    public boolean onBackPressed() {
        if(isInputPanelMode(mInputMode)){
            updateInputView(InputMode.NONE);
            return true;
        }
        return false;
    }
}
