/*
 * Defines three item-type keys, and each implementing item reports its own key.
 */
package com.mirivel.wowo.android.poster.bean;

public interface PosterInfoItem {

    public static final String ITEM_INFO = "info";

    public static final String ITEM_REPLY = "reply";

    public static final String ITEM_MORE_REPLY = "more_reply";

    String getItemType();
}
