/*
 * Contact-book invite screen. No request feeds it through the base class, so each data load ends
 * at once and the rows come from LoadContactTask. That task runs off the main thread. It reads the
 * phone book, asks the server which numbers belong to users, and moves matched users to the top,
 * friends first. It then copies stored invite days onto the contacts and hands the merged list to
 * the adapter. It holds the fragment weakly and skips UI work once the fragment is gone.
 */
package com.mirivel.wowo.android.contact.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.contact.IContact;
import com.mirivel.wowo.android.contact.bean.ContactBean;
import com.mirivel.wowo.asyn.ContactsLoader;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class InviteContactFragment extends BaseInviteFragment implements EasyPermission.PermissionCallback {

    @Override
    protected void init() {
        initListViewWithLoadDate(mRootView);
    }

    @Override
    protected RequestBean onInitDataLoadRequest() {
        return null;
    }

    @Override
    protected Object parseJson(int action, String json) {
        return null;
    }

    /**
     * No request backs this list, so a data load only needs to end the refresh indicator.
     */
    @Override
    protected void loadData(int action) {
        if (isDatasLoadAction(action)) {
            refreshComplete();
        }
    }

    @Override
    protected boolean onNeedShowTip() {
        return false;
    }

    @Override
    protected void onInviteClick() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results to EasyPermission, which calls back onPermissionGranted or
        // onPermissionDenied.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        onNeedShowTip();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
    }

    @Override
    protected void onListItemClick(View view, int position, long id, IContact bean) {
    }

    @Override
    protected int getMode() {
        return INVITE_CONTACT;
    }

    static class LoadContactTask extends AsyncTask<Void, Void, List<ContactBean>> {
        /**
         * The weak reference lets the fragment be collected while the task runs, so each step
         * checks getHost again.
         */
        private WeakReference<InviteContactFragment> host;

        private InviteContactFragment getHost() {
            return host != null ? host.get() : null;
        }

        private Context getContext() {
            // Falls back to the application context when the fragment is gone, so loading and the
            // request still get a context.
            return getHost() != null ? getHost().getContext() : MeiApplication.getContext();
        }

        public LoadContactTask(InviteContactFragment fragment) {
            host = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            if (getHost() != null)
                getHost().showDialog();
        }

        @Override
        protected List<ContactBean> doInBackground(Void... voids) {
            // If the host is already gone, null is returned and onPostExecute ignores it.
            if (getHost() == null) return null;
            LinkedList<ContactBean> datas = ContactsLoader.loadContacts(getContext());
            if (!Utils.isEmpty(datas)) {
                // Builds a comma-separated phone list: numbers a, b, c first give "a,b,c," and
                // deleteCharAt drops the trailing comma. The list is known to be non-empty here,
                // so there is always a character to remove.
                StringBuilder sb = new StringBuilder();
                for (ContactBean contact : datas) {
                    sb.append(contact.getPhone());
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);

                // The onSuccess callback below changes datas, and the code after this call then
                // reads that list and returns it.
                HttpReq.doSyncHttpRequest(RequestManage.newMatchUserByPhone(getContext(), sb.toString()), new HttpReq.ReqResponse() {
                    @Override
                    public void onSuccess(int requestCode, String result) {
                        List<ContactBean> myUsers = JSON.parseArray(result, ContactBean.class);
                        if (!Utils.isEmpty(myUsers)) {
                            for (ContactBean user : myUsers) {
                                // indexOf matches by phone through ContactBean.equals, which pairs
                                // each server user with the contact-book entry of the same number.
                                // The contact name is copied over and the entry removed, so each
                                // number appears once.
                                int idx = datas.indexOf(user);
                                if (idx != -1) {
                                    user.setContactName(datas.get(idx).getContactName());
                                    datas.remove(user);
                                }
                            }
                        }
                        if (!Utils.isEmpty(myUsers)) {
                            // Comparing u2 before u1 puts friends first: friend flags false, true
                            // become true, false. Inserting at index 0 then puts all users ahead
                            // of the plain contacts.
                            Collections.sort(myUsers, (u1, u2) -> {
                                return Boolean.compare(u2.isFriend(), u1.isFriend());
                            });
                            datas.addAll(0, myUsers);
                            for (ContactBean user : myUsers) {
                                // caches the friend state of each matched user
                                user.isFriend();
                            }
                        }
                    }

                    @Override
                    public void onCache(int requestCode, String result) {

                    }

                    @Override
                    public void onFailure(int requestCode, String code, String message, String failureMsg) {
                        if ("1009".equals(code)) {
                        }
                    }
                });


                // Stored beans carry the last invite day for each phone; copying it onto matching
                // contacts lets nowCanInvite turn off the invite action for numbers already
                // invited today.
                List<ContactBean> invites = MeiApplication.getLiteDB().queryAll(ContactBean.class);
                if (!Utils.isEmpty(invites)) {
                    for (ContactBean invite : invites) {
                        for (ContactBean contactBean : datas) {
                            if (invite != null && invite.getPhone().equals(contactBean.getPhone())) {
                                contactBean.setLastInviteData(invite.getLastInviteData());
                            }
                        }
                    }
                }

            }
            return datas;
        }

        @Override
        protected void onPostExecute(List<ContactBean> list) {
            // Skips all UI work if the fragment was collected in the meantime.
            if (getHost() == null) return;
            getHost().dismissDialog();
            getHost().closeTipLayout();
            getHost().mAdapter.reSetAndNotifyDatas(list);
            // An empty result shows the empty state; otherwise the whole list is already loaded,
            // so the load-more footer is removed.
            if (Utils.isEmpty(list))
                getHost().mAdapter.setEmpty();
            else
                getHost().mAdapter.removeLoadMoreHolder();
        }
    }
}
