/*
 * Single callback that receives the KnowBean whose like and dislike controls are to be bound.
 */
package com.mirivel.wowo.android.know.view;

import com.mirivel.wowo.android.know.bean.KnowBean;

/**
 * 绑定点击事件
 *
 */
public interface IBindLikeOrDisLike {

    void onBindLikeOrDisLike(KnowBean bean);

}
