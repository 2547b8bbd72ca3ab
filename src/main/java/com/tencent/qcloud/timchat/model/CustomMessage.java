/*
 * Wraps an IM message whose first element is a custom element with a JSON payload, and sorts it
 * into a Type by the payload's customType string. Parsing happens once, in the constructor. It
 * writes the message timestamp and id into the JSON and rejects payloads whose funVersionDate this
 * app version does not support. For rich-text payloads it also turns the extras into a
 * MultiTextMessage with fastjson. The resulting type drives shouldSkip, needPush and the grouping
 * checks. showMessage renders only rich text, as clickable spans plus an optional row of option
 * buttons inside the chat bubble.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.utils.UpdaterSupport;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.ui.radius.RadiusViewDelegate;
import com.mirivel.wowo.ui.text.ClickColorAbleSpan;
import com.mirivel.wowo.ui.text.ClickMovementMethod;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.JumpActivityUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息
 */
public class CustomMessage extends Message {

    private String TAG = getClass().getSimpleName();

    /**
     * Stays 0 unless the payload carries funVersionDate.
     */
    private int funVersionDate;

    /**
     * Holds the parsed JSON including the added msgMills and id. It stays null when parsing throws
     * or returns early: on an unsupported version, an empty customType, or a typing payload that
     * has actionParam.
     */
    private String dataJsonString;
    private Type type;
    /**
     * Wire values of customType in the payload; parse also handles the literal "99".
     */
    private final String TYPE_TYPING = "0";
    private final String TYPE_TASK = "1";//W币通知
    private final String TYPE_TIMEMC_NOTIFY = "4";//漫函通知
    private final String TYPE_TIMEMC_GET_LIKE = "2";//漫函收到点赞
    private final String MULTI_TEXT = "5";//富文本
    private final String SYSTEM_MSG = "6";//通知
    /**
     * Subtype taken from the extras: MultiTextMessage's type for rich text, or extras.type for
     * SYSTEM_MSG; null otherwise.
     */
    private String mExtrasType;
    private MultiTextMessage mMultiTextMessage;//富文本

    public String getExtrasType() {
        return mExtrasType;
    }

    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getExt());
    }

    /**
     * Only TYPING produces a payload; any other type leaves data empty, so an empty custom element
     * is added.
     */
    public CustomMessage(Type type) {
        message = new TIMMessage();
        String data = "";
        JSONObject dataObj = new JSONObject();
        try {
            switch (type) {
                case TYPING:
                    dataObj.put("customType", TYPE_TYPING);
                    dataObj.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = dataObj.toString();
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }
        TIMCustomElem elem = new TIMCustomElem();
        elem.setExt(data.getBytes());
        message.addElement(elem);
    }

    public String getDataJsonString() {
        return dataJsonString;
    }

    public Type getType() {
        return type;
    }

    public int getFunVersionDate() {
        return funVersionDate;
    }

    /**
     * 当前版本是否支持该消息
     *
     * @return true 支持
     */
    public boolean isCurVersionSupportMsg() {
        return ChatUtils.isSupportVersion(funVersionDate);
    }

    public boolean isTaskTask() {
        return type == Type.TASK || type == Type.COIN_PURSE;
    }

    public boolean isnTCNotify() {
        return type == Type.TMC_NOTIFY || type == Type.TMC_GET_LIKE;
    }

    /**
     * True for the same four types that isTaskTask and isnTCNotify cover between them.
     */
    public boolean needPush() {
        return type == Type.TASK || type == Type.COIN_PURSE
                || type == Type.TMC_NOTIFY || type == Type.TMC_GET_LIKE;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Typing indicators, unparsed or unsupported payloads and system notices are skipped; every
     * other type, including DYNAMIC_FOCUS, passes.
     */
    public boolean shouldSkip() {
        return type == Type.INVALID || type == Type.TYPING || type == Type.SYSTEM_MSG;
    }

    //展开自定义消息
    private void parse(byte[] data) {
        // INVALID is the default, so every early return or exception leaves the message marked as
        // skippable.
        type = Type.INVALID;
        String customStr;
        try {
            customStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(customStr);

            //把消息的时间戳放入json 里面
            jsonObj.put("msgMills", message.timestamp());
            jsonObj.put("id", message.getMsgId());

            // getString throws JSONException when customType is absent, which ends parsing through
            // the catch with the type still INVALID.
            String customType = jsonObj.getString("customType");
            final boolean existFunVersionDate = jsonObj.has("funVersionDate");
            if (existFunVersionDate) {//当前版本不支持指定版本时不显示
                funVersionDate = jsonObj.getInt("funVersionDate");
                if (!ChatUtils.isSupportVersion(funVersionDate)) {
                    // Records globally that an unsupported message arrived, then stops before
                    // customType is examined.
                    UpdaterSupport.get().setExistUnSupportFun(true);
                    type = Type.INVALID;
                    return;
                }
            }

            if (TextUtils.isEmpty(customType)) {
                return;
            }
            switch (customType) {
                case TYPE_TYPING://解析输入状态自定义消息
                    type = Type.TYPING;
                    // A typing payload with actionParam returns without setting dataJsonString:
                    // the end-of-input action becomes INVALID, and any other action stays TYPING.
                    if (jsonObj.has("actionParam")) {
                        String action = jsonObj.getString("actionParam");
                        if (action.equals("EIMAMSG_InputStatus_End")) {
                            type = Type.INVALID;
                        }
                        return;
                    }
                    break;
                case TYPE_TASK:
                    type = Type.TASK;
                    break;
                case TYPE_TIMEMC_NOTIFY:
                    type = Type.TMC_NOTIFY;
                    break;
                case TYPE_TIMEMC_GET_LIKE:
                    type = Type.TMC_GET_LIKE;
                    break;
                case MULTI_TEXT:
                    // A rich-text payload whose extras are missing or cannot be parsed stays
                    // INVALID.
                    final String json = getExtrasJSONObject(jsonObj);
                    if (!TextUtil.isEmpty(json)) {
                        mMultiTextMessage = JSON.parseObject(json, MultiTextMessage.class);
                        if (mMultiTextMessage != null) {
                            type = Type.MULTI_TEXT;
                            mExtrasType = mMultiTextMessage.getType();
                        }
                    }
                    break;
                case SYSTEM_MSG://功能通知
                    type = Type.SYSTEM_MSG;
                    mExtrasType = getExtrasType(jsonObj);
                    LogUtils.v(TAG, "mExtrasType :" + mExtrasType);
                    break;
                case "99":
                    // "extras" is read as text and parsed as JSON. Only "25" and "26" are
                    // mapped; other values stay INVALID.
                    if (jsonObj.has("extras")) {
                        Object extras = jsonObj.get("extras");
                        JSONObject extra = new JSONObject(String.valueOf(extras));
                        if (extra.has("type")) {
                            // The local named type shadows the field, hence this.type below. The
                            // comparisons use String values, so a numeric 25 in the JSON does not
                            // match.
                            Object type = extra.get("type");
                            if ("25".equals(type)) {//跟随了你
                                this.type = Type.DYNAMIC_FOCUS;
                            } else if ("26".equals(type)) {//通知有新动态
                                this.type = Type.DYNAMIC_SCHOOL;
                            }
                        }
                    }
                    break;
            }

            dataJsonString = jsonObj.toString();
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "parse error", e);
        }

    }

    /**
     * Returns extras.type as text, or null when extras is absent, is not JSON object text, or
     * lacks type; parse errors are only logged.
     */
    private String getExtrasType(JSONObject jsonObj) {
        if (jsonObj.has("extras")) {
            String extrasObj = "";
            try {
                extrasObj = jsonObj.getString("extras");
                JSONObject jsonObject = new JSONObject(extrasObj);
                if (jsonObject.has("type")) {
                    return jsonObject.getString("type");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Re-serializes extras through JSONObject, so extras may be a nested object or a string
     * holding JSON, since String.valueOf yields JSON text for both.
     */
    public String getExtrasJSONObject(JSONObject jsonObj) {
        JSONObject dataJsonObject = null;
        if (jsonObj.has("extras")) {
            Object extrasObj;
            try {
                extrasObj = jsonObj.get("extras");
                dataJsonObject = new JSONObject(String.valueOf(extrasObj));
                return dataJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike getExtrasJSONObject, this casts the value to String, so the named key must hold a
     * JSON string rather than a nested object.
     */
    public String getJSONObject(JSONObject jsonObj, String extras) {
        JSONObject dataJsonObject = null;
        if (jsonObj.has(extras)) {
            Object extrasObj;
            try {
                extrasObj = jsonObj.get(extras);
                dataJsonObject = new JSONObject((String) extrasObj);
                return dataJsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Custom messages without rich text draw nothing here.
        if (mMultiTextMessage != null) {
            // The bubble is cleared before anything is added, and when checkRevoke returns true
            // nothing else is drawn.
            clearView(viewHolder);
            if (checkRevoke(viewHolder)) return;
            View rootView = LayoutInflater.from(context).inflate(R.layout.chat_cust_text_message_item, null);
            TextView tvContent = (TextView) rootView.findViewById(R.id.content_tv);
            String text = mMultiTextMessage.getText();
            final SpannableString ss = new SpannableString(text);
            final List<MultiTextMessage.MarkupsBean> markups = mMultiTextMessage.getMarkups();
            if (!Utils.isEmpty(markups)) {
                // Each markup gets its own clickable coloured span over the range start to end. An
                // out-of-range markup throws inside setSpan and is only logged, so the remaining
                // spans still apply.
                for (final MultiTextMessage.MarkupsBean markup : markups) {
                    ClickColorAbleSpan span = new ClickColorAbleSpan(true, getClickColor(context, markup.getColor())) {
                        @Override
                        public void onClick(View widget) {
                            JumpActivityUtils.jump4Markup(context, markup);
                        }
                    };
                    try {
                        ss.setSpan(span, markup.getStart(), markup.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            tvContent.setText(ss);
            tvContent.setOnTouchListener(ClickMovementMethod.newInstance());

            RelativeLayout bubbleView = getBubbleView(viewHolder, context);
            List<MultiTextMessage.OptionsButton> optButtons = mMultiTextMessage.getOptButtons();
            if (!Utils.isEmpty(optButtons)) {
                LinearLayout btnLl = (LinearLayout) rootView.findViewById(R.id.btn_ll);
                btnLl.setVisibility(View.VISIBLE);
                // Each button has 4 dp margins on both sides, width 0 and weight 1, so the row is
                // split equally; for example, three buttons each take a third of the row minus
                // their margins.
                int btnMagin = DisplayUtil.dip2px(context, 4);
                for (MultiTextMessage.OptionsButton button : optButtons
                        ) {
                    RadiusTextView tvOption = new RadiusTextView(context);
                    RadiusViewDelegate delegate = tvOption.getDelegate();
                    delegate.setBackgroundColor(context.getResources().getColor(R.color.top_title_color));
                    delegate.setEadiusHalfHeightEnable(true);
                    tvOption.setText(button.getText());
                    tvOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    tvOption.setTextColor(Color.BLACK);
                    tvOption.setGravity(Gravity.CENTER);
                    tvOption.setHeight(DisplayUtil.dip2px(context, 31));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(context, 32), 1);
                    lp.setMargins(btnMagin, 0, btnMagin, 0);
                    btnLl.addView(tvOption, lp);
                    tvOption.setOnClickListener(v -> {
                        JumpActivityUtils.jump4Markup(context, button);
                    });
                }
            }
            // The division happens before the multiply: a 1080 px screen gives 1080 / 5 = 216,
            // times 3 = 648 px, and widths not divisible by 5 lose the remainder first.
            int width = DisplayUtil.getScreenWidth(context);
            width = width / 5 * 3;
            bubbleView.addView(rootView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            showStatus(viewHolder);
        }
    }

    /**
     * Falls back to the black text colour when the markup has no colour or Color.parseColor
     * rejects it; for example, "#FF0000" parses to opaque red, while a malformed string keeps the
     * fallback.
     */
    private int getClickColor(Context context, String btnColor) {
        int color = DisplayUtil.getTextColorBlack(context);
        if (!TextUtil.isEmpty(btnColor)) {
            try {
                color = Color.parseColor(btnColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    /**
     * 会话列表显示
     */
    @Override
    public String getSummary() {
        // The version check comes first, so an unsupported message shows the upgrade prompt;
        // otherwise messages without rich text summarize to null.
        if (!ChatUtils.isSupportVersion(getFunVersionDate())) {
            return "当前版本不支持查看该内容，请升级到最新版本体验!";
        }
        return mMultiTextMessage != null ? mMultiTextMessage.getText() : null;
    }

    /**
     * Content is the same text as the summary, including the upgrade prompt.
     */
    @Override
    protected String getMessageContent() {
        return getSummary();
    }

    /**
     * Empty body, so calling save on a custom message has no effect.
     */
    @Override
    public void save() {

    }

    /**
     * parse never assigns COIN_PURSE; only setType can.
     */
    public enum Type {
        TYPING,//对方正在输入
        INVALID, //无效的消息
        TASK,//W币变动
        COIN_PURSE,//漫函
        TMC_NOTIFY,//动漫及其他通知
        TMC_GET_LIKE,//收到点赞
        DYNAMIC_FOCUS,//跟随了你
        DYNAMIC_SCHOOL,//通知有新动态

        /**
         * 富文本
         */
        MULTI_TEXT,

        /**
         * 系统消息（差别于客服消息）
         */
        SYSTEM_MSG
    }
}
