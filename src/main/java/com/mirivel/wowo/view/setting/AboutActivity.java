package com.mirivel.wowo.view.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.umeng.socialize.UMShareAPI;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.update.view.CheckNewVSActivity;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.base.ListItem;
import com.mirivel.wowo.view.base.LstItemHolder;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 关于
 */

public class AboutActivity extends CheckNewVSActivity implements LoadMoreAdapter.OnItemClickListen, View.OnClickListener {

    private SimpleLoadAdapter<ListItem, LstItemHolder> mAdapter;

    private TextView mCopyRightTv;

    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();

        // With the action extra "checkVersion", a check is posted on the inherited mHandler to run
        // one second after creation. Without it, no check starts on its own.
        final String action = getIntent().getStringExtra("action");
        if (TextUtils.equals("checkVersion", action)) {
            mHandler.postDelayed(() -> checkNewVersion(), 1000);
        }
    }

    @Override
    protected Object parseJson(int what, String json) {
        // Only the share-action reply is parsed here. Every other request code falls through to
        // the parent's parser.
        if (what == RequestAction.REQ_GET_SHARE_ACTION) {
            return JSON.parseObject(json, ShareBean.class);
        }
        return super.parseJson(what, json);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case RequestAction.REQ_GET_SHARE_ACTION:
                // The share picker opens only when isCacheHandled returns false for this reply.
                // onCache passes cached share data to handleCacheMessage with the same true flag.
                if (!isCacheHandled(msg.what, true))
                    doRecommend((ShareBean) msg.obj);
                break;
        }
        // Every message, including the share reply, still reaches the parent handler after the
        // local case.
        super.handleMessage(msg);
    }

    private void rateApp() {
        showDialog();
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            dismissDialog();
            ToastUtil.refreshToast(R.string.tip_un_install_support_app);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the dialog that rateApp leaves open when the store app was launched.
        dismissDialog();
    }

    private void doRecommend(final ShareBean shareBean) {
        // A null or empty ShareBean yields the client-error toast and no picker.
        if (shareBean == null || !shareBean.hasValue()) {
            ToastUtil.refreshToast(ResponeErrorCode.getClientError());
            return;
        }

        // The picker lists the menu from genShareMenu. The chosen shareType is turned into a
        // platform-specific action by the bean, and the result adapter is labelled with the
        // recommend word.
        ShareUtils.openSharePlat(this, ShareMenuBean.genShareMenu(), null, shareType -> {
            ShareUtils.share(AboutActivity.this, shareType, shareBean.toShareAction(AboutActivity.this, shareType), new OnShareRespAdapter(getString(R.string.word_recommend)));
        }).setTitle(getString(R.string.setting_invite));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to both the parent and the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        mCopyRightTv = findViewById(R.id.copy_right_tv);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        Date date = new Date();
        mCopyRightTv.setText(getString(R.string.about_copyright, simpleDateFormat.format(date)));

        TextView versionTv = findViewById(R.id.version_tv);
        ViewUtils.setText(versionTv, getString(R.string.word_version) + Utils.getCurrentVersion(this));

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The ListItem ids are the keys that onItemClick switches on. A new entry needs a matching
        // case there, or tapping it does nothing. The list order is the display order, and only
        // the recommend entry draws a bottom line.
        List<ListItem> items = new ArrayList<>();
        items.add(new ListItem("spaceRule", getString(R.string.aount_space_rule)));
        items.add(new ListItem("dispute", getString(R.string.about_content_dispute)));
        items.add(new ListItem("feedback", getString(R.string.setting_feedback)));
        items.add(new ListItem("rate", getString(R.string.setting_assessment)));
        items.add(new ListItem("recommend", getString(R.string.setting_invite)).setShowBottomLine(true));
        items.add(new ListItem("checkVersion", getString(R.string.setting_check_version)));

        mAdapter = new SimpleLoadAdapter<>(getContext(), items, LstItemHolder.class, Context.class, ViewGroup.class);
        // The list is fixed, so the paging footer is turned off.
        mAdapter.setShowLoadMore(false);
        mAdapter.setOnItemClick(this);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.server_provi_tv).setOnClickListener(this);
        findViewById(R.id.privacy_provi_tv).setOnClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // A position with no item, or an item with a null id, is ignored.
        ListItem item = mAdapter.getItem(position);
        if (item == null || item.id == null) {
            return;
        }
        switch (item.id) {
            case "rate":
                rateApp();
                break;
            case "checkVersion":
                checkNewVersion();
                break;
            case "dispute":
                WebActivity.toNative(getContext(), "https://m.app.example/content_dispute.html", false);
                break;
            case "spaceRule":
                WebActivity.toNative(getContext(), "https://m.app.example/community_specification.html", false);// 社区规范文案
                break;
            case "feedback":
                // 进行客服IM会话
                if (Utils.needLoginAlter(this))
                    return;

                // This is reached only when needLoginAlter returns false. It opens a one-to-one
                // (C2C) IM chat with the fixed account id given here.
                ChatActivity.navToChat(getContext(), "offical_notify", TIMConversationType.C2C); // 会话类型
                break;
            case "recommend":
                if (!Utils.needLoginAlter(this)) {
                    // Requests the invite share action for the current user. The reply returns as
                    // REQ_GET_SHARE_ACTION and ends in doRecommend.
                    doHttpRequest(RequestManage.newGenShareActionReq(this, UserUtils.getUserId(this), "invite", "wowo"));
                }
                break;
        }
    }

    @Override
    protected boolean onCache(int what, Object obj, String cacheJson) {
        // Cached share-action data is consumed here, which is why this returns true, and it is
        // passed to handleCacheMessage. Other cached codes go to the parent.
        if (RequestAction.REQ_GET_SHARE_ACTION == what) {
            handleCacheMessage(what, obj, true);
            return true;
        }
        return super.onCache(what, obj, cacheJson);
    }

    @Override
    public void onClick(View v) {
        // Each agreement link opens a fixed web page in WebActivity without extra options.
        switch (v.getId()) {
            case R.id.server_provi_tv:
                WebActivity.toNative(getContext(), "https://m.app.example/user_agreement.html", false);
                break;
            case R.id.privacy_provi_tv:
                WebActivity.toNative(getContext(), "https://m.app.example/privacy_protection.html", false);
                break;
        }
    }


    @Override
    protected void onFailure(int what, String errorCode, String errorMessage) {
        // For any failed request, the parent's onCompleted runs and the server's error message is
        // shown as a toast.
        super.onCompleted(what);
        ToastUtil.refreshToast(this, errorMessage);
    }

    @Override
    protected void onNotUpdate() {
        super.onNotUpdate();
        // After the parent's handling, tells the user the installed version is already the newest.
        ToastUtil.refreshToast(this, R.string.has_been_best_new);
    }

    @Override
    protected String getUpdateDialogTitle() {
        return getString(R.string.find_new_version);
    }

    @Override
    protected boolean setSelectUpdateCheckBoxVisible() {
        return false;
    }

    @Override
    protected boolean showLoading() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * These constant answers, together with the empty doNext, configure the inherited
     * version-check hooks. Their effect is decided in CheckNewVSActivity, so changing them changes
     * how a check behaves on this screen.
     */
    @Override
    protected boolean canCheckVS() {
        return false;
    }

    @Override
    protected void doNext() {

    }

    @Override
    protected boolean canDoUpdate() {
        return true;
    }
}
