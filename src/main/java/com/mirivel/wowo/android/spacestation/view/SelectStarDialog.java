/*
 * Bottom dialog with two linked lists: a menu list loaded on construction, and a content list
 * reloaded for whichever menu entry is chosen. Both requests go through loadMenuData with
 * different action codes, and onSuccess routes each reply to its adapter by that code. After the
 * menu arrives, content for the first entry is fetched automatically. Tapping a content item hands
 * the selected menu and content beans to the OnEvent callback and closes the dialog.
 */
package com.mirivel.wowo.android.spacestation.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.ProfessionalClassBean;
import com.mirivel.wowo.android.spacestation.adapter.SelectStarAdapter;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.BaseDialog;

import java.util.List;

public class SelectStarDialog extends BaseDialog implements View.OnClickListener, HttpReq.ReqResponse {

    private SelectStarAdapter mContentAdapter;
    private SelectStarAdapter mMenuAdapter;
    private View mLoadProgress;
    private OnEvent mOnEvent;

    public interface OnEvent{
        void onSelectStar(ProfessionalClassBean menu, ProfessionalClassBean content);
    }

    public SelectStarDialog(Context context, OnEvent onEvent) {
        super(context, R.layout.dialog_select_star, R.style.popwin_bottom_anim_style);
        initView();
        // The menu request takes no id or type; its reply triggers the first content load.
        loadMenuData(RequestAction.REQ_GET_STAR_MENU, null, null);
        mOnEvent = onEvent;
    }

    private void loadMenuData(int action, String id, String type) {
        // The progress view is shown for each request and hidden again in both onSuccess and
        // onFailure.
        mLoadProgress.setVisibility(View.VISIBLE);
        HttpReq.doHttp(RequestManage.newGetSelectStarMenuReq(getContext(), id, type).setAction(action), this);
    }

    @Override
    public void onFailure(int action, String error_code, String msg, String out_params) {
        ToastUtil.refreshToast(msg);
        mLoadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(int action, String resultInfo) {
        mLoadProgress.setVisibility(View.GONE);
        // Both actions return a JSON array of the same bean type, so the reply is parsed before
        // the switch.
        List<ProfessionalClassBean> beans = JSON.parseArray(resultInfo, ProfessionalClassBean.class);
        switch (action){
            case RequestAction.REQ_GET_STAR_MENU:
                mMenuAdapter.reSetAndNotifyDatas(beans);
                showContent(0);
                break;
            case RequestAction.REQ_GET_STAR_BASE_MENU:
                mContentAdapter.reSetAndNotifyDatas(beans);
                break;
        }
    }

    private void initView() {
        mLoadProgress = findViewById(R.id.load_progress);
        findViewById(R.id.dismiss_iv).setOnClickListener(this);
        RecyclerView rcv = (RecyclerView) findViewById(R.id.menu_recycler_view);
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        mMenuAdapter = new SelectStarAdapter(getContext(), null, true);
        rcv.setAdapter(mMenuAdapter);
        // A menu tap only reloads the content list for that position.
        mMenuAdapter.setOnItemClick((view, position, id) -> {
            showContent(position);
        });

        RecyclerView rcv2 = (RecyclerView) findViewById(R.id.content_recycler_view);
        rcv2.setLayoutManager(new LinearLayoutManager(getContext()));
        mContentAdapter = new SelectStarAdapter(getContext(), null, false);
        mContentAdapter.setOnItemClick((view, position, id) -> {
            SelectStarAdapter menus = mMenuAdapter;
            ProfessionalClassBean menu = menus.getSelect();
            ProfessionalClassBean content = mContentAdapter.getSelect();
            // Nothing is reported unless both adapters have a current selection.
            if(menu == null || content == null)
                return;
            mOnEvent.onSelectStar(menu, content);
            dismiss();
        });
        rcv2.setAdapter(mContentAdapter);
    }

    private void showContent(int i) {
        ProfessionalClassBean item = mMenuAdapter.getItem(i);
        if(item != null) {
            // When the adapter yields no item for the position, no request is sent.
            loadMenuData(RequestAction.REQ_GET_STAR_BASE_MENU, item.getParamsId(), "1");
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view given this listener, so any click here dismisses the
        // dialog.
        dismiss();
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.translucent_allColor;
    }

    /**
     * Cached replies are ignored; the lists fill only from onSuccess.
     */
    @Override
    public void onCache(int action, String resultInfo) {

    }
}
