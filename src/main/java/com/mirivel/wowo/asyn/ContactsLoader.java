/*
 * Reads phone numbers from the device contacts provider into ContactBean lists and joins those
 * numbers into one comma-separated string.
 */
package com.mirivel.wowo.asyn;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.mirivel.wowo.android.contact.bean.ContactBean;
import com.mirivel.wowo.util.Utils;

import java.util.LinkedList;

public class ContactsLoader{

    /**
     * 读取手机通讯录：每个号码一条 ContactBean（联系人 id、姓名、号码）。号码只留数字，去掉国家码 86，
     * 与注册时的手机号同样写法。没有读通讯录的权限时返回空列表。
     */
    public static LinkedList<ContactBean> loadContacts(Context context) {
        LinkedList<ContactBean> contacts = new LinkedList<>();
        String[] columns = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, columns, null, null, null)) {
            // A null cursor ends the loop at once, leaving the result an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // String.valueOf turns a null number into "null", which has no digits and is
                // skipped below. For example, "+86 100 0000 0000" becomes "8610000000000".
                String phone = String.valueOf(cursor.getString(2)).replaceAll("\\D", "");
                // A number longer than 11 digits that starts with 86 loses that prefix, so the
                // 13-digit example becomes "10000000000", while an 11-digit number starting with
                // 86 is kept whole. Each row is one number, so a contact with two numbers yields
                // two beans and duplicates are kept.
                if (phone.length() > 11 && phone.startsWith("86")) phone = phone.substring(2);
                if (phone.isEmpty()) continue;
                ContactBean bean = new ContactBean();
                bean.contactID = cursor.getString(0);
                bean.setContactName(cursor.getString(1));
                bean.setPhone(phone);
                contacts.add(bean);
            }
        } catch (SecurityException e) {
            // 未授权读取通讯录
        }
        return contacts;
    }

    /**
     * 以','间隔，组装通讯录获取ContactBean实例对象的Phone，组装成String数据结构返回
     */
    public static String appendPhone(Context context) {
        return appendPhone(loadContacts(context));
    }

    /**
     * Returns null when Utils.isEmpty reports the list empty. Otherwise each phone is followed by
     * a comma and the last comma is removed, so phones a and b give "a,b".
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
