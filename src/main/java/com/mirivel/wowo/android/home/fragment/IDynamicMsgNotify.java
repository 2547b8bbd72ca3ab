package com.mirivel.wowo.android.home.fragment;

public interface IDynamicMsgNotify {
    int getTotalUnreadNum();
}
