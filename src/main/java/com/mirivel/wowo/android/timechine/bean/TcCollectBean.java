package com.mirivel.wowo.android.timechine.bean;

public class TcCollectBean {
    public static class Target {
    }
}
