/*
 * An error view that inflates either the default layout or the one named by ep_layout into itself
 * and shows a message in the reload text. Taps on concerns_ll are forwarded to an IErrorReload
 * callback. setMsgWithShowError shows the view and close hides it with GONE.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;

public class ErrorPage extends LinearLayout {

    private IErrorReload mIErrorReload;
    private TextView mReloadV;

    /**
     * The listener reads the field at click time, so the callback can be replaced later.
     * concerns_ll must exist in the inflated layout because the lookup result is used directly.
     */
    public void setErrorReload(IErrorReload errorReload) {
        findViewById(R.id.concerns_ll).setOnClickListener(v -> {
            if (mIErrorReload != null) mIErrorReload.reLoad();
        });
        mIErrorReload = errorReload;
    }

    public ErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        int viewId = R.layout.error_page;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ErrorPage);
            // ep_layout can swap in another layout; it must contain reload_tv.
            viewId = ta.getResourceId(R.styleable.ErrorPage_ep_layout, R.layout.error_page);
            ta.recycle();
        }
        initView(context, viewId);
    }

    private void initView(Context context, int viewId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout and returns this view, so the lookup
        // searches the whole page.
        View root = inflater.inflate(viewId, this);
        mReloadV = root.findViewById(R.id.reload_tv);
    }

    /**
     * A message ending in ASCII or full-width punctuation, such as "Timeout.", selects
     * error_page_reload2. Anything else, including null or empty, is formatted into
     * error_page_reload.
     */
    public void setErrorMsg(String msg) {
        boolean endWithD = false;
        if (!TextUtils.isEmpty(msg)) {
            String[] strings = {".", ",", "!", "，", "．", "！"};
            for (String t : strings) {
                if (msg.endsWith(t)) {
                    endWithD = true;
                    break;
                }
            }
        }
        if (endWithD) {
            mReloadV.setText(getContext().getString(R.string.error_page_reload2, msg));
        } else {
            mReloadV.setText(getContext().getString(R.string.error_page_reload, msg));
        }
    }

    public void setText(String text) {
        mReloadV.setText(text);
    }

    /**
     * An empty message keeps the previous text but still makes the page visible.
     */
    public void setMsgWithShowError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            setErrorMsg(msg);
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void close() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    public interface IErrorReload {
        void reLoad();
    }
}
