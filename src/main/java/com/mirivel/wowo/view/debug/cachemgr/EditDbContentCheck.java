/*
 * Validates text edited in EditContentActivity before it replaces a database row. The text must be
 * non-empty and must parse with fastjson into targetClz. Every @PrimaryKey field must also keep
 * the value it had in originContent, the row's JSON before editing. Each failure shows a toast and
 * returns false, so the edit is refused.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ToastUtil;

import java.lang.reflect.Field;

public class EditDbContentCheck implements EditContentActivity.OnCheckValid {

    private Class targetClz;
    private String originContent;

    public EditDbContentCheck(Class targetClz, String originContent) {
        this.targetClz = targetClz;
        this.originContent = originContent;
    }

    @Override
    public boolean onCheckValid(String str) {
        if(TextUtil.isEmpty(str)){
            ToastUtil.refreshToast("不能为空");
            return false;
        }
        Object object;
        try{
            object = JSON.parseObject(str, targetClz);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.refreshToast("JSON格式不正确");
            return false;
        }
        if(object == null){
            ToastUtil.refreshToast("更改不合法");
            return false;
        }

        // The original JSON is parsed into the same class so that the same Field objects can read
        // the key from both objects.
        Object originObj = JSON.parseObject(originContent, targetClz);
        // Only fields declared on targetClz itself are scanned, and setAccessible lets private key
        // fields be read.
        Field[] fields = targetClz.getDeclaredFields();
        for (Field field : fields){
            boolean isPrimary = field.isAnnotationPresent(PrimaryKey.class);
            field.setAccessible(true);
            if(isPrimary){
                try {
                    Object newObj = field.get(object);
                    Object dbObj = field.get(originObj);
                    // A null original key accepts any new value; otherwise the two must be equal.
                    // For example, an original id 5 with an edited id 6 is refused, and id 5
                    // passes.
                    if(dbObj != null && !dbObj.equals(newObj)){
                        ToastUtil.refreshToast(field.getName() + "是主键,不可修改!");
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
