package com.mirivel.wowo.net;

/**
 * data 与 list 都保留为原始 JSON 字符串的响应，由调用方再按需要的类型解析。
 */
public class RespStringData extends RespData<String> {
    private String list;

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
