/*
 * Lets the user pick who may post in a space station from three options and sends the choice to
 * the server right away. toNative starts the screen for a result, with the settings bean as an
 * extra. initView reads the current speakState from the inherited bean mDada into mSelectIndex and
 * paints the three check marks. A row tap updates mSelectIndex, repaints the marks and calls
 * loadData, which posts the new value. handleMessage then writes the index back into the bean and
 * closes the screen.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.radius.RadiusImageView;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;

/**
 * +---------------------------------------------------------------
 * <p>
 * 设置：圈子发言权限
 * </p>
 * +---------------------------------------------------------------
 */
public class SetPublishAllowRuleActivity extends BaseSpaceStationSettingActivity implements View.OnClickListener {

    /**
     * Check marks in index order: 0 is the all_ll row, 1 is the only_king_ll row and 2 is the
     * king_and_manage_ll row. The index also serves as the value sent for speakState.
     */
    private RadiusImageView[] mItems;
    private LinearLayout mAllLl;
    private LinearLayout mOnlyKingLl;
    private LinearLayout mKingAndManageLl;
    private int mSelectIndex = 0;

    public static void toNative(final Activity activity, final SpaceStationSettingBean dataBean, final int requestCode) {
        Intent intent = new Intent(activity, SetPublishAllowRuleActivity.class);
        intent.putExtra("SpaceStationSettingBean", dataBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_publish_allow_rule);
        initView();
    }

    private void initView() {
        mItems = new RadiusImageView[3];
        mAllLl = findViewById(R.id.all_ll);
        mItems[0] = findViewById(R.id.all_iv);
        mOnlyKingLl = findViewById(R.id.only_king_ll);
        mItems[1] = findViewById(R.id.only_king_iv);
        mKingAndManageLl = findViewById(R.id.king_and_manage_ll);
        mItems[2] = findViewById(R.id.king_and_manage_iv);
        mAllLl.setOnClickListener(this);
        mOnlyKingLl.setOnClickListener(this);
        mKingAndManageLl.setOnClickListener(this);
        // speakState is a string, and a value that cannot be read falls back to 0. A number
        // outside 0–2 leaves every mark unselected, because the loop below then matches no index.
        mSelectIndex = NumberUtils.valueOf(mDada.getSpaceMessage().getSpeakState(), 0);
        for (int i = 0; i < mItems.length; i++)
            setItemSelect(mItems[i], i == mSelectIndex);
    }

    @Override
    protected void handleMessage(Message msg) {
        ToastUtil.refreshToast(R.string.word_setting_success);
        // The bean changes only here, once handleMessage runs, so a tap on its own does not change
        // the stored speakState.
        mDada.getSpaceMessage().setSpeakState(mSelectIndex + "");
        finish();
    }

    @Override
    protected void loadData(int requestTag) {
        super.loadData(requestTag);
        // Sends the current mSelectIndex as an int under the key speakState, so onClick must set
        // the index before calling this.
        doHttpRequest(RequestManage.newDoSetSpaceStationInfoReq(this, mDada, "speakState", mSelectIndex));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_ll:
                mSelectIndex = 0;
                break;
            case R.id.only_king_ll:
                mSelectIndex = 1;
                break;
            case R.id.king_and_manage_ll:
                mSelectIndex = 2;
                break;
        }
        // The marks are repainted before the request is sent, so the screen shows the new choice
        // while the server has not yet answered.
        for (int i = 0; i < mItems.length; i++)
            setItemSelect(mItems[i], i == mSelectIndex);

        loadData(0);
    }

    private void setItemSelect(RadiusImageView imageView, boolean select) {
        // A selected item gets the red resource colour for both border and fill, plus the
        // ordered-member check icon. An unselected item gets a grey border, a white fill and the
        // plain check icon.
        int colorBorder = select ? getResources().getColor(R.color.color_2_0red) : 0xffA7A7A7;
        int colorFill = select ? getResources().getColor(R.color.color_2_0red) : 0xffffffff;
        imageView.getDelegate().setStrokeColor(colorBorder);
        imageView.getDelegate().setBackgroundColor(colorFill);
        imageView.setImageResource(select ? R.drawable.ic_space_member_order_gou : R.drawable.ic_space_setting_gou);
    }

    @Override
    protected Object parseJson(int requestTag, String json) {
        // The response body is passed through unparsed, since only reaching handleMessage is used.
        return json;
    }

}
