/*
 * Contract for a content item shown in detail: its article id, which of four content kinds it is,
 * its reply list (read, replaced, single removal), an end time, and conversion to a TimeChineBean.
 */
package com.mirivel.wowo.android.timechine.bean;

import com.mirivel.wowo.android.callback.IFocus;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.IUnique;
import com.mirivel.wowo.bean.timechine.TimeChineBean;

import java.util.List;

public interface IContentDetail extends IFocus, IUnique {
    String getArticleId();

    boolean isArticleContent();

    boolean isWeiboContent();

    boolean isSpaceContent();

    boolean isTopicContent();

    List<BroadcastReplyBean> getCommentList();

    void setCommentList(List<BroadcastReplyBean> commentList);

    /**
     * 结束时间
     */
    long getEndTime();

    void removeReply(BroadcastReplyBean reply);

    TimeChineBean toTimeChineBean();
}
