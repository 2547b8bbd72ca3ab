/*
 * A settings row inflated from a layout, holding a name label, a content text or a switch, an
 * optional right arrow, a bottom divider and a "new" marker. The constructor reads the lcv_* XML
 * attributes into fields, then setUpView applies them once to the child views. After that, the
 * public setters change the child views directly and keep the name, content and canNav fields in
 * step. The switch's checked state is held only by the SwitchButton, so callers read or change it
 * through getSwitchView, setSwitch or reverseSwitchViewCheck.
 */
package com.tencent.qcloud.timchat.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.SwitchButton;
import com.mirivel.wowo.util.DisplayUtil;

/**
 * 设置项行控件：名称、内容、右箭头或开关
 */

public class LineControllerView extends LinearLayout {
    private String name;
    private String content;
    private boolean canNav;
    private boolean moreInvisible;
    private boolean isSwitch;
    private int contentHeight;
    private boolean nameBold = true;
    private boolean showBottomLine = true;
    private boolean backgroundnull = false;
    private final boolean showNew;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as the root adds the layout's children here, so every
        // findViewById in this class depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.view_line_controller, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);
        try {
            name = ta.getString(R.styleable.LineControllerView_lcv_name);
            content = ta.getString(R.styleable.LineControllerView_lcv_content);
            canNav = ta.getBoolean(R.styleable.LineControllerView_lcv_canNav, false);
            moreInvisible = ta.getBoolean(R.styleable.LineControllerView_lcv_moreInvisible, false);
            isSwitch = ta.getBoolean(R.styleable.LineControllerView_lcv_isSwitch, false);
            // -1 means keep the layout's own row height; any other value is taken as dp and
            // converted in setUpView.
            contentHeight = ta.getInt(R.styleable.LineControllerView_lcv_contentHeight, -1);
            nameBold = ta.getBoolean(R.styleable.LineControllerView_lcv_nameBold, true);
            showBottomLine = ta.getBoolean(R.styleable.LineControllerView_lcv_showBottomLine, true);
            backgroundnull = ta.getBoolean(R.styleable.LineControllerView_lcv_backgroundNull, false);
            showNew = ta.getBoolean(R.styleable.LineControllerView_lcv_showNew, false);
            // Called inside the try so that all attributes are read before the TypedArray is
            // recycled; the row is configured only this once from XML.
            setUpView();
        } finally {
            // The finally block recycles the TypedArray even if reading an attribute throws.
            ta.recycle();
        }

    }

    private void setUpView() {
        TextView tv_name = (TextView) findViewById(R.id.name);
        tv_name.setText(name);
        if (nameBold) ((TextView) findViewById(R.id.name)).getPaint().setFakeBoldText(true);

        TextView tv_content = (TextView) findViewById(R.id.content);
        tv_content.setText(content);

        findViewById(R.id.bottomLine).setVisibility(showBottomLine ? VISIBLE : GONE);

        ImageView iv_more = (ImageView) findViewById(R.id.rightArrow);
        // A switch row swaps the content text for the switch, so the two never show together.
        findViewById(R.id.contentText).setVisibility(isSwitch ? GONE : VISIBLE);
        findViewById(R.id.btnSwitch).setVisibility(isSwitch ? VISIBLE : GONE);
        // moreInvisible wins over canNav and keeps the arrow's space (INVISIBLE); otherwise canNav
        // shows it, and GONE drops its space. For example, moreInvisible=true with canNav=true
        // still hides the arrow.
        iv_more.setVisibility(moreInvisible ? INVISIBLE : (canNav ? VISIBLE : GONE));

        // When showNew is false the marker keeps the visibility set in the layout;
        // setNewFlagVisibility can change it later.
        if (showNew)
            findViewById(R.id.new_flag).setVisibility(VISIBLE);

        if (contentHeight != -1) {
            LinearLayout root_layout = findViewById(R.id.root_layout);
            ViewGroup.LayoutParams params = root_layout.getLayoutParams();
            // The existing params are edited in place. Because this runs in the constructor, the
            // new height is used at the first layout pass.
            if (params != null) {
                params.height = DisplayUtil.dip2px(getContext(), contentHeight);
            } else {
                root_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(getContext(), contentHeight)));
            }
        }

        if (backgroundnull) findViewById(R.id.root_layout).setBackgroundColor(Color.TRANSPARENT);
    }

    public void setNewFlagVisibility(int visibility) {
        findViewById(R.id.new_flag).setVisibility(visibility);
    }

    public SwitchButton getSwitchView() {
        final SwitchButton btn_switch = findViewById(R.id.btnSwitch);
        return btn_switch;
    }

    public void setContent(String content) {
        this.content = content;
        TextView textView = ((TextView) findViewById(R.id.content));
        // The content text is capped at the screen width before the new text is set.
        textView.setMaxWidth(DisplayUtil.getScreenWidth(getContext()));
        textView.setText(content);
    }

    public void setName(String name) {
        this.name = name;
        ((TextView) findViewById(R.id.name)).setText(name);
    }

    /**
     * Reads the TextView rather than the field, so content that was never set comes back as an
     * empty string, not null.
     */
    public String getContent() {
        return ((TextView) findViewById(R.id.content)).getText().toString();
    }

    /**
     * Only toggles between VISIBLE and GONE and does not look at moreInvisible, unlike setUpView.
     */
    public void setCanNav(boolean canNav) {
        this.canNav = canNav;
        findViewById(R.id.rightArrow).setVisibility(canNav ? VISIBLE : GONE);
    }

    public void setSwitch(boolean isSwitch) {
        final SwitchButton btn_switch = findViewById(R.id.btnSwitch);
        btn_switch.setChecked(isSwitch);
    }

    /**
     * Replaces any listener already on the switch.
     */
    @Deprecated
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        final SwitchButton btn_switch = findViewById(R.id.btnSwitch);
        btn_switch.setOnCheckedChangeListener(listener);
    }

    /**
     * Flips whatever state the switch holds now.
     */
    public void reverseSwitchViewCheck() {
        final SwitchButton btn_switch = findViewById(R.id.btnSwitch);
        btn_switch.setChecked(!btn_switch.isChecked());
    }
}
