package com.mirivel.wowo.android.ireader.model.bean;

public class CollBookBean implements java.io.Serializable {
}
