/*
 * Builds the phone-contacts screen: it reads the device contacts, asks the server which numbers
 * belong to registered users, and shows the merged result in a sectioned list. loadData does all
 * of this on an AsyncTask whose worker thread makes a synchronous request. The callbacks of that
 * request fill the shared contact list and the errorMsg and errorCode fields, and onPostExecute
 * reads them to choose between an error, an empty or a full list. Row taps then open a profile,
 * open an add-friend page, or send an invite, depending on the row's state.
 */
package com.mirivel.wowo.android.contact.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.timchat.ui.AddFriendActivity;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.contact.adapter.AddContactAdapter;
import com.mirivel.wowo.android.contact.bean.ContactBean;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.asyn.ContactsLoader;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 查看手机联系人
 */

public class AddContactActivity extends BaseNetActivity implements EasyPermission.PermissionCallback, LoadMoreAdapter.OnItemClickListen {

    /**
     * Created in initView with no data. Every load replaces its rows through reSetAndNotifyDatas.
     */
    private AddContactAdapter mAdapter;
    boolean denied = false;
    /**
     * Written by the request callbacks on the worker thread and read in onPostExecute. onSuccess
     * resets it to null, so an error left from an earlier load does not survive a successful
     * retry.
     */
    String errorMsg;
    String errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_contact);
        initView();
        loadData();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddContactAdapter(this, null);
        // Wires the adapter's error-row retry button straight back into a full reload.
        mAdapter.setErrorTryAgainListen(new LoadMoreAdapter.ErrorTryAgainListen() {
            @Override
            public void tryAgain() {
                loadData();
            }
        });
        mAdapter.setOnItemClick(this);
        mAdapter.setGlideManger(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message code 5000 only shows the "invite already sent" toast. Nothing else is handled
        // here.
        if (msg.what == 5000) {
            ToastUtil.refreshToast(R.string.already_send_invite);
        }
    }


    @Override
    protected Object parseJson(int reqType, String result) {
        return null;
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Permission callbacks arrive through EasyPermission from onRequestPermissionsResult. Once
        // access is granted, the whole load runs again.
        loadData();
    }

    private void loadData() {

        new AsyncTask<Void, Void, List<ContactBean>>() {

            @Override
            protected void onPreExecute() {
                // Puts the adapter into its loading state before the worker thread starts.
                AddContactActivity.this.mAdapter.setLoading();
            }

            @Override
            protected List<ContactBean> doInBackground(Void... params) {

                final LinkedList<ContactBean> contacts = ContactsLoader.loadContacts(AddContactActivity.this);
                // With no device contacts, only the "0 can be invited" header row is returned.
                // onPostExecute then sees a list of size 1 and shows the empty state.
                if(Utils.isEmpty(contacts)){
                    contacts.add(0, new ContactBean(true, "0个好友可邀请"));
                    return contacts;
                }

                // Joins every phone number into one comma-separated string for the match request.
                // For example, three contacts give "p1,p2,p3,", and the trailing comma is dropped
                // on the next lines.
                StringBuilder phones = new StringBuilder();
                for (ContactBean contanct : contacts) {
                    phones.append(contanct.getPhone()).append(",");
                }

                if (phones.length() > 0)
                    phones.deleteCharAt(phones.length() - 1);

                // The request is synchronous, so both callbacks have finished before the local
                // invite-date merge below runs.
                HttpReq.doSyncHttpRequest(RequestManage.newMatchUserByPhone(AddContactActivity.this, phones.toString()), new HttpReq.ReqResponse() {
                    @Override
                    public void onCache(int reqType, String result) {

                    }

                    @Override
                    public void onSuccess(int reqType, String result) {
                        errorMsg = null;
                        List<ContactBean> beans = JSON.parseArray(result, ContactBean.class);
                        if (!Utils.isEmpty(beans)) {
                            for (ContactBean bean : beans) {
                                // Matches by ContactBean equality. Each matched server bean takes
                                // the local contact name, and its local copy is removed, so the
                                // contacts left over are people who are not registered users.
                                int pos = contacts.indexOf(bean);
                                if (pos != -1) {
                                    bean.setContactName(contacts.get(pos).getContactName());
                                    contacts.remove(bean);
                                }
                            }
                        }
                        // The invite header counts only the unmatched contacts that remain.
                        // Example: 5 contacts and 2 matches give "3个好友可邀请".
                        contacts.add(0, new ContactBean(true, contacts.size() + "个好友可邀请"));

                        if (!Utils.isEmpty(beans)) {
                            // Puts friends ahead of non-friends. Collections.sort is stable, so
                            // the server's order is kept within each group.
                            Collections.sort(beans, new Comparator<ContactBean>() {
                                @Override
                                public int compare(ContactBean o1, ContactBean o2) {
                                    if (o1.isFriend() == o2.isFriend()) return 0;
                                    return o1.isFriend() ? -1 : 1;
                                }
                            });
                            // The final order is: "can add" header, friends, other users, "can
                            // invite" header, then the unmatched contacts. Continuing the example
                            // with one friend among the 2 matches, canInviteCount is 1 and the
                            // list holds 7 rows.
                            contacts.addAll(0, beans);
                            int canInviteCount = 0;
                            for (ContactBean bean : beans) {
                                if (!bean.isFriend())
                                    canInviteCount++;
                            }
                            contacts.add(0, new ContactBean(true, canInviteCount + "个好友可添加"));
                        }
                    }

                    @Override
                    public void onFailure(int reqType, String errorNo, String errorMeg, String result) {
                        errorMsg = errorMeg;
                        errorCode = errorNo;
                        // For error code 1009, the raw contact list is still shown, under an
                        // invite header. onPostExecute treats this code as a non-error.
                        if (AddContactActivity.this.errorCode.equals("1009")) {
                            contacts.add(0, new ContactBean(true, contacts.size() + "个好友可邀请"));
                        }
                    }
                });

                // Copies the stored last-invite date from the local database onto every row with
                // the same phone number, so rows can reflect earlier invites. The check is a
                // nested scan over both lists.
                ArrayList<ContactBean> invateContacts = MeiApplication.getLiteDB().queryAll(ContactBean.class);
                if(!Utils.isEmpty(invateContacts)){
                    for(ContactBean bina : invateContacts){
                        for(ContactBean bean : contacts){
                            if(bina != null && bina.getPhone().equals(bean.getPhone())){
                                bean.setLastInviteData(bina.getLastInviteData());
                            }
                        }
                    }
                }

                return contacts;
            }

            @Override
            protected void onPostExecute(List<ContactBean> contactBeen) {

                // Any failure other than code 1009 clears the list and shows the server message as
                // a retryable error.
                if(!TextUtils.isEmpty(errorMsg) && !AddContactActivity.this.errorCode.equals("1009")){
                    mAdapter.reSetAndNotifyDatas(null);
                    AddContactActivity.this.mAdapter.setLoadError(AddContactActivity.this.errorMsg);
                }else{
                    mAdapter.reSetAndNotifyDatas(contactBeen);
                    // A single row can only be a header, which means there is nothing to list.
                    if(contactBeen.size() == 1){
                        mAdapter.setEmpty();
                    }else{
                        mAdapter.removeLoadMoreHolder();
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, for example after a profile or
        // add-friend page opened from a tap, and redraws every row.
        mAdapter.reSetIsFriendData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Shows a permission prompt in the list's error slot and records the denial in denied.
        mAdapter.setLoadError(getString(R.string.please_allow_permission, "读取通讯录"));
        denied = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onItemClick(View view, int viewType, long data) {
        // The adapter passes the row position in viewType, so that value is used to look up the
        // item. Header rows (isFrag) ignore taps.
        ContactBean bean = mAdapter.getItem(viewType);
        if (bean == null || bean.isFrag) return;
        if (bean.isFriend()) {
            PersonHomeActivity.toNative(this, bean.getUid());
        } else if (bean.isWowoUser()) {
            AddFriendActivity.toNative(this, bean.getUid(), bean.getUname());
        } else if (bean.nowCanInvite()) {
            bean.doInviteChange();
            mAdapter.notifyItemChanged(viewType);
            doHttpRequest(RequestManage.newSendInviteContactReq(this, bean.getPhone(), bean.locCode));
        }
    }
}
