/*
 * A compound login input row that inflates one of two layouts and then sets itself up from XML
 * attributes as a plain, phone, password or SMS-code field; each mode method shows or hides the
 * clear icon, show/hide icon, SMS button and region selector. In phone mode with region code "86",
 * a text watcher formats the digits as 3-4-4 with spaces, the length Filter allows two extra
 * characters for those spaces, and getTextTrim strips them again. Sending a code asks
 * OnEvent.onSendSms for the number, sends an HTTP request, then runs a countdown Runnable on
 * mHandler that shares mEndSecond and is paused on detach and resumed on attach. setSendSmsType
 * has to be called before a send, or attemptSendSms throws.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInputItem extends LinearLayout {

    private final static String TAG = "LoginInputItem";
    /**
     * True while the password is masked; setInoutTypePassword sets it false and then toggles it,
     * so a password field starts masked.
     */
    private boolean mPwdIsHide = true;
    /**
     * -1 means no length limit is set; inputOk and setMaxLength both treat it that way.
     */
    private int mMaxLength = -1;
    private int mMinLength = -1;

    /**
     * Created on the thread that builds the view, which is where every countdown tick runs.
     */
    private Handler mHandler = new Handler();

    public ImageView mClear;

    private EditText mInputEd;
    public ImageView switchHideShow;
    private TextView mSendSmsTv;
    private View mSelectLocLl;
    private TextView mSelectLocTv;
    private View mSendSmsFl;
    private ImageView mSendAnimIv;
    private View mMultiAccountIv;

    /**
     * Defaults to "86", so phone formatting and the 11-digit length are the starting behaviour.
     */
    private String mLocCode = "86";
    /**
     * Decides whether adjustClearView also shows the show/hide icon once text is present.
     */
    private final boolean mIsPwd;
    /**
     * Set only by setTypePhone; setTypePwd and setTypeSms clear it, so when several type
     * attributes are set, the last one applied decides.
     */
    private boolean mIsPhoneMode = false;
    private View mRightFl;

    public LoginInputItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginInputItem);
        final boolean useAutoReadSmsLayout = typedArray.getBoolean(R.styleable.LoginInputItem_lii_autoReadSms, false);
        final int layoutId = useAutoReadSmsLayout ? R.layout.ui_sms_auto_item : R.layout.ui_login_item;
        // Views must be looked up before anything below touches them; the first size adjustment
        // picks the empty-field text size.
        initView(LayoutInflater.from(context).inflate(layoutId, this));
        adjustInputViewTextSize();
        String hint = typedArray.getString(R.styleable.LoginInputItem_lii_hint);
        if (!TextUtils.isEmpty(hint)) {
            mInputEd.setHint(hint);
        }
        int maxLength = typedArray.getInt(R.styleable.LoginInputItem_lii_maxLength, -1);
        if (maxLength != -1) {
            // With a limit of 11 in 86 phone mode, Filter actually lets 13 characters through, so
            // the two formatting spaces fit.
            mInputEd.setFilters(new InputFilter[] { new Filter(maxLength) });
            mMaxLength = maxLength;
        }
        if (typedArray.getBoolean(R.styleable.LoginInputItem_lii_phoneType, false)) {
            setTypePhone();
        }
        mIsPwd = typedArray.getBoolean(R.styleable.LoginInputItem_lii_pwdType, false);
        if (mIsPwd) {
            setTypePwd();
        }
        boolean isSendSms = typedArray.getBoolean(R.styleable.LoginInputItem_lii_sendSms, false);
        if (isSendSms) {
            setTypeSms();
        } else {
            // no send sms code type, pull the right view 8dp to the right
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // A negative margin lets the right-hand icons reach into the row's end padding when
            // there is no SMS button.
            params.setMargins(0, 0, -DisplayUtil.dip2px(getContext(), 8), 0);
            mRightFl.setLayoutParams(params);
        }
        typedArray.recycle();
        // setEvent registers its watcher before setPhone344 does, so on each change the text size
        // is adjusted before the formatting runs.
        setEvent();
        setPhone344();
    }

    /**
     * Digits-only code field whose right side is the SMS button; adjustClearView can still show
     * the clear icon once text is typed.
     */
    public void setTypeSms() {
        mIsPhoneMode = false;
        mSendSmsTv.setVisibility(VISIBLE);
        mClear.setVisibility(GONE);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        mSelectLocLl.setVisibility(GONE);
        switchHideShow.setVisibility(GONE);
        mSendSmsFl.setVisibility(VISIBLE);
    }

    /**
     * The show/hide icon starts hidden and adjustClearView shows it once text exists, because
     * mIsPwd is already true here.
     */
    public void setTypePwd() {
        mIsPhoneMode = false;
        switchHideShow.setVisibility(GONE);
        setInoutTypePassword();
        mSelectLocLl.setVisibility(GONE);
        mSendSmsTv.setVisibility(GONE);
        mSendSmsFl.setVisibility(GONE);
    }

    /**
     * Keeps the region selector visible, because the region code decides whether 3-4-4 formatting
     * and the 11-digit limit apply.
     */
    public void setTypePhone() {
        mIsPhoneMode = true;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        switchHideShow.setVisibility(GONE);
        mSendSmsTv.setVisibility(GONE);
        mSendSmsFl.setVisibility(GONE);
    }

    /**
     * Rebuilds the text each time: spaces are kept only at indexes 3 and 8, other spaces are
     * dropped, and a space is inserted before the 4th and 9th built characters. Typing "1381"
     * gives "138 1", and the cursor lands at 5, after the new digit.
     */
    private void setPhone344() {
        mInputEd.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }
                if (!is86() || !mIsPhoneMode) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i == PHONE_INDEX_3 || i == PHONE_INDEX_8 || s.charAt(i) != ' ') {
                        builder.append(s.charAt(i));
                        if ((builder.length() == PHONE_INDEX_4 || builder.length() == PHONE_INDEX_9) && builder.charAt(builder.length() - 1) != ' '){
                            builder.insert(builder.length() - 1, ' ');
                        }
                    }
                }
                // When the text is already formatted this check fails, which ends the re-entrant
                // call that setText below triggers.
                if (!builder.toString().equals(s.toString())) {
                    // Default cursor: just after the single character typed at start.
                    int index = start + 1;
                    // For pastes, count the digits up to the end of the inserted range in the old
                    // text, then walk the rebuilt text until that many digits are passed, so the
                    // cursor stays after the same digit.
                    if (count > 1) {
                        int digits = 0;
                        for (int i = 0; i < start + count; i++) {
                            if (s.charAt(i) != ' ') {
                                digits++;
                            }
                        }
                        index = 0;
                        while (index < builder.length() && digits > 0) {
                            if (builder.charAt(index) != ' ') {
                                digits--;
                            }
                            index++;
                        }
                    } else if (builder.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        // A one-character delete or replace puts the cursor back at start.
                        if (before == 1) {
                            index--;
                        }
                    }
                    // Re-enters this watcher; the equality check above stops the loop on the
                    // second pass.
                    mInputEd.setText(builder.toString());
                    mInputEd.setSelection(index);
                }
            }
        });
    }

    /**
     * Indexes for the 3-4-4 layout: separator positions 3 and 8, and built lengths 4 and 9 at
     * which a separator is inserted.
     */
    private static final int PHONE_INDEX_3 = 3;
    private static final int PHONE_INDEX_4 = 4;
    private static final int PHONE_INDEX_8 = 8;
    private static final int PHONE_INDEX_9 = 9;

    /**
     * Undoes the negative end margin that the constructor applies to non-SMS rows.
     */
    public void reversRightFlLayoutParams() {
        // reset the right view margin to 0
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        mRightFl.setLayoutParams(params);
    }

    private void setEvent() {
        mClear.setOnClickListener(v -> {
            mInputEd.setText("");
            if (mOnEvent != null) {
                mOnEvent.onClear(LoginInputItem.this);
            }
        });
        // The listener gets true when the password is now visible.
        switchHideShow.setOnClickListener(v -> {
            switchInputType();
            if (mOnEvent != null) {
                mOnEvent.onSwitchShowHide(LoginInputItem.this, !mPwdIsHide);
            }
        });
        // A null or empty number from the listener makes attemptSendSms return without sending;
        // setRightLlOnClickListener replaces this listener.
        mSendSmsFl.setOnClickListener(v -> {
            if (mOnEvent != null) {
                final String phoneNumber = mOnEvent.onSendSms(LoginInputItem.this, false);
                attemptSendSms(phoneNumber);
            }
        });
        mSelectLocLl.setOnClickListener(v -> {
            if (mOnEvent != null) {
                mOnEvent.onSelectLoc(LoginInputItem.this);
            }
        });
        mInputEd.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adjustInputViewTextSize();
            }
        });
    }

    /**
     * 16sp while the field is empty or holds only whitespace, and 20sp once there is text; this
     * also refreshes the clear and show/hide icons.
     */
    private void adjustInputViewTextSize() {
        final boolean noInput = TextUtils.isEmpty(ViewUtils.getTrimText4TextView(mInputEd));
        adjustClearView();
        final int size = noInput ? 16 : 20;
        mInputEd.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void adjustClearView() {
        final boolean noInput = TextUtils.isEmpty(ViewUtils.getTrimText4TextView(mInputEd));
        mClear.setVisibility(noInput ? GONE : VISIBLE);
        if(mIsPwd){
            ViewUtils.setViewVisible(switchHideShow, noInput ? GONE : VISIBLE);
        }
    }

    /**
     * Locks the button as selected and not clickable before the request. onFailure unlocks it,
     * onSuccess hands control to the countdown, and onCompleted swaps the progress image back to
     * the label.
     */
    public void attemptSendSms(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        mSendSmsFl.setSelected(true);
        mSendSmsFl.setClickable(false);
        if (TextUtils.isEmpty(getSmsType())) {
            throw new RuntimeException("短信类型未设置! see:LoginInputItem.setSendSmsType(type)");
        }
        HttpReq.doHttp(RequestManage.newGetSmsCode(phone, getSmsType(), mLocCode)
                .setAction(RequestAction.REQ_GET_LOGIN_SMSCODE), new IHttpResponse() {
            @Override
            public void onStart(int action) {
                mSendAnimIv.setVisibility(VISIBLE);
                mSendSmsTv.setVisibility(INVISIBLE);
            }

            @Override
            public void onCache(int action, String data) {

            }

            @Override
            public void onSuccess(int action, String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    if(json.has("smscode")){
                        // Stored only if the response carries it; getSmsCode returns null
                        // otherwise.
                        mSmsCode = json.getString("smscode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.w(TAG, "sms sent");
                // Starts the countdown on mHandler rather than calling it directly, so each tick
                // runs on the handler's thread.
                mHandler.post(calcSmsEndTime);
            }

            @Override
            public void onFailure(int action, String code, String message, String data) {
                ToastUtil.refreshToast(message);
                mSendSmsFl.setSelected(false);
                mSendSmsFl.setClickable(true);
            }

            @Override
            public void onCompleted(int action) {
                mSendAnimIv.setVisibility(GONE);
                mSendSmsTv.setVisibility(VISIBLE);
            }
        });
    }

    private String mSmsType;

    public void setSendSmsType(String type) {
        mSmsType = type;
    }

    public String getSmsType() {
        return mSmsType;
    }

    private String mSmsCode;

    /**
     * 60 doubles as the idle marker that isSendSmsIng checks, so the countdown must reset it to
     * exactly 60 when it ends.
     */
    private int mEndSecond = 60;
    /**
     * Each tick shows the remaining seconds, decrements, and reposts itself after 1000 ms.
     * Starting from 60 it shows 60 down to 1, and on the next tick it restores the label, unlocks
     * the button and resets to 60.
     */
    Runnable calcSmsEndTime = new Runnable() {
        @Override
        public void run() {
            if (mEndSecond <= 0) {
                getSendSmsTv().setText(getContext().getString(R.string.word_send_sms));
                getSmsV().setClickable(true);
                getSmsV().setSelected(false);
                mEndSecond = 60;
            } else {
                getSmsV().setClickable(false);
                getSmsV().setSelected(true);
                getSendSmsTv().setText(getContext().getString(R.string.login_re_send_s, mEndSecond));
                mEndSecond -= 1;
                mHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * True from the first tick until the countdown resets.
     */
    public boolean isSendSmsIng() {
        return !(mEndSecond == 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isSendSmsIng()) {
            // Removing first ensures re-attaching never runs two countdown chains at once.
            mHandler.removeCallbacks(calcSmsEndTime);
            mHandler.post(calcSmsEndTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only stops the ticks; mEndSecond keeps its value, so onAttachedToWindow resumes where it
        // stopped.
        mHandler.removeCallbacks(calcSmsEndTime);
        super.onDetachedFromWindow();
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    /**
     * Empty input always fails. With no max any text passes; with max 11 and no min, at least 11
     * characters are needed; with min 6 and max 20, lengths 6 to 20 pass.
     */
    public boolean inputOk() {
        String input = getTextTrim();
        if(TextUtils.isEmpty(input)) return false;
        int maxLength = getMaxLength();
        boolean result = false;
        if (maxLength == -1) {
            return true;
        } else {
            if(mMinLength != -1){
                result = input.length() >= mMinLength && input.length() <= getMaxLength();
            } else {
                result = input.length() >= maxLength;
            }
        }
        return result;
    }

    /**
     * -1 is stored as "no limit", but the filter still caps input at 20.
     */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        if (maxLength == -1) {
            maxLength = 20;
        }
        mInputEd.setFilters(new InputFilter[] { new Filter(maxLength) });
    }

    public boolean is86() {
        return "86".equals(mLocCode);
    }

    @Deprecated
    public void setIs86() {
    }

    public void setSelectLocEvent(OnClickListener listener) {
        if (mSelectLocLl == null) {
            mSelectLocLl = findViewById(R.id.select_loc_ll);
        }
        mSelectLocLl.setOnClickListener(listener);
    }

    /**
     * "86" sets max 11, and any other code removes the limit. Leaving "86" in phone mode strips
     * the formatting spaces and moves the cursor to the end.
     */
    public void setLocCode(String mLocCode, boolean refreshTv) {
        this.mLocCode = mLocCode;
        // 修改手机号输入位数
        if (refreshTv) {
            if (mSelectLocTv == null) {
                mSelectLocTv = findViewById(R.id.select_loc_tv);
            }
            ViewUtils.setText(mSelectLocTv, "+" + mLocCode);
        }
        setMaxLength(is86() ? 11 : -1);
        if (!is86() && mIsPhoneMode) {
            String text = mInputEd.getText().toString();
            if (text.contains(" ")) {
                mInputEd.setText(text.replace(" ", ""));
                selectEndSelect();
            }
        }
    }

    public String getLocCode() {
        return mLocCode;
    }

    private void initView(View v) {
        mInputEd = v.findViewById(R.id.input_ed);
        mClear = v.findViewById(R.id.clean_iv);
        switchHideShow = v.findViewById(R.id.show_hide_iv);
        mSendSmsTv = v.findViewById(R.id.send_sms_tv);
        mSelectLocLl = v.findViewById(R.id.select_loc_ll);
        mSelectLocTv = v.findViewById(R.id.select_loc_tv);
        mSendSmsFl = v.findViewById(R.id.send_sms_fl);
        mSendAnimIv = v.findViewById(R.id.send_anim_iv);
        // Initial clear-icon visibility for any text the layout already has.
        ViewUtils.setViewVisible(mClear, TextUtil.isEmpty(ViewUtils.getSafeTextViewText(mInputEd)) ? GONE : VISIBLE);
        mMultiAccountIv = findViewById(R.id.multi_account_iv);
        mRightFl = findViewById(R.id.right_fl);
    }

    public void setInputType(int inputType) {
        mInputEd.setInputType(inputType);
    }

    public void addTextChangedListener(TextWatcher apart) {
        mInputEd.addTextChangedListener(apart);
    }

    /**
     * Replaces the send-SMS click handler installed by setEvent, so onSendSms and attemptSendSms
     * no longer run on tap.
     */
    public void setRightLlOnClickListener(OnClickListener listener) {
        mSendSmsFl.setOnClickListener(listener);
    }

    /**
     * In 86 phone mode the formatting spaces are removed, so "138 0013 8000" returns
     * "13800138000".
     */
    public String getTextTrim() {
        String input = ViewUtils.getTrimText4TextView(mInputEd);
        if(is86() && mIsPhoneMode && input != null){
            return input.replace(" ", "");
        }
        return input;
    }
    @Deprecated
    public String getAddCodeInput() {
        return getTextTrim();
    }

    public TextView getTextView() {
        return mInputEd;
    }

    public void selectEndSelect() {
        Editable et = mInputEd.getText();
        if (et != null) {
            mInputEd.setSelection(et.length());
        }
    }

    public View getSmsV() {
        return mSendSmsFl;
    }

    public TextView getSendSmsTv() {
        return mSendSmsTv;
    }

    public void setRightIvVis(int visible) {
        mSendSmsFl.setVisibility(visible);
    }

    /**
     * Toggles between masked and visible password text, swaps the icon, and puts the cursor back
     * at the end after the input type changes.
     */
    public void switchInputType() {
        mPwdIsHide = !mPwdIsHide;
        switchHideShow.setImageResource(mPwdIsHide ? R.drawable.ic_login_input_pwd_hide : R.drawable.ic_login_input_pwd_show);
        int style = mPwdIsHide ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        style = InputType.TYPE_CLASS_TEXT | style;
        mInputEd.setInputType(style);
        // 设置光标位置
        mInputEd.setSelection(mInputEd.getText().toString().length());
    }

    public void setInoutTypePassword() {
        mPwdIsHide = false;
        switchInputType();
    }

    public void setSupportMultiAccount(OnClickListener click) {
        mMultiAccountIv.setVisibility(VISIBLE);
        mMultiAccountIv.setOnClickListener(click);
    }

    public void setUnSupportMultiAccount() {
        mMultiAccountIv.setVisibility(GONE);
    }

    public void setMultiAccountIvSelect(boolean selected) {
        mMultiAccountIv.setSelected(selected);
    }

    /**
     * From this class, onSendSms is only called with retry false.
     */
    public interface OnEvent {
        /**
         * 设置短信类型{@link #setSendSmsType(String)}
         * @return should return phone number, return null will be not send sms
         */
        String onSendSms(LoginInputItem item, boolean retry);
        void onClear(LoginInputItem item);
        void onSwitchShowHide(LoginInputItem item, boolean showHide);
        void onSelectLoc(LoginInputItem item);
    }

    private OnEvent mOnEvent;

    public OnEvent getOnEvent() {
        return mOnEvent;
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    /**
     * No-op base implementation; because onSendSms returns null, tapping the button sends nothing
     * unless it is overridden.
     */
    public static class Adapter implements OnEvent {

        @Override
        public String onSendSms(LoginInputItem item, boolean retry) {
            return null;
        }

        @Override
        public void onClear(LoginInputItem item) {

        }

        @Override
        public void onSwitchShowHide(LoginInputItem item, boolean showHide) {

        }

        @Override
        public void onSelectLoc(LoginInputItem item) {

        }
    }

    /**
     * Outside 86 phone mode this is the standard length filter. Inside it, the limit is mmMax plus
     * 2 for the separators.
     */
    class Filter extends InputFilter.LengthFilter {
        private int mmMax;

        public Filter(int max) {
            super(max);
            mmMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!is86() || !mIsPhoneMode) {
                return super.filter(source, start, end, dest, dstart, dend);
            }

            // two extra characters for the separating spaces
            int keep = mmMax + 2 - (dest.length() - (dend - dstart));

            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                // When input must be cut, a lone space or newline is dropped entirely.
                if(" ".equals(source.toString()) || source.toString().contentEquals("\n")){
                    return "";
                }
                // Steps back one character so a surrogate pair is never split; if nothing is left,
                // the insert is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }


    public void setMinLength(int minLength) {
        mMinLength = minLength;
    }

    public int getMinLength() {
        return mMinLength;
    }

    public String getSmsCode() {
        return mSmsCode;
    }
}
