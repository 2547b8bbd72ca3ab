package com.mirivel.wowo.android.wallet.pay;
// SKELETON featb
public class WeixinPayImpl {}
