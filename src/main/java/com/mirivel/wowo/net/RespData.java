package com.mirivel.wowo.net;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 接口返回的外层结构：{"code":"0","msg":"...","data":...}。code 为 "0" 表示成功。
 */
public class RespData<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @JSONField(serialize = false)
    public boolean isSuccess() {
        return "0".equals(code);
    }
}
