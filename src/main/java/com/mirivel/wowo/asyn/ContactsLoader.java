package com.mirivel.wowo.asyn;

import android.content.Context;
import android.text.TextUtils;

import com.mirivel.wowo.android.contact.bean.ContactBean;
import com.mirivel.wowo.util.Utils;

import java.util.LinkedList;

public class ContactsLoader{

    public static LinkedList<ContactBean> loadContacts(Context context) {
        // Always returns an empty list.
        return new LinkedList<>();
    }

    /**
     * 以','间隔，组装通讯录获取ContactBean实例对象的Phone，组装成String数据结构返回
     */
    public static String appendPhone(Context context) {
        return appendPhone(loadContacts(context));
    }

    /**
     * Joins phones with commas and drops the trailing one: phones "1" and "2" give "1,2". A null
     * phone is appended as "null".
     */
    public static String appendPhone(LinkedList<ContactBean> contactBeans) {
        if (Utils.isEmpty(contactBeans)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (ContactBean contactBean : contactBeans) {
            stringBuilder.append(contactBean.getPhone()).append(",");
        }
        if (TextUtils.isEmpty(stringBuilder)) {
            return "";
        }
        return stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
    }

}
