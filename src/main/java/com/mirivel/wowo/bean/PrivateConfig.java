/*
 * Groups nine third-party service accounts, one DevAccount field each, and each account holds an
 * id and a key as stored. Callers read the raw values through getId and getKey, or pass them
 * through CryptoUtil.decode with the getDecode methods.
 */
package com.mirivel.wowo.bean;

import com.mirivel.wowo.util.CryptoUtil;

public class PrivateConfig {
    private DevAccount umeng;
    private DevAccount weixin;
    private DevAccount sinaWeibo;
    private DevAccount qqZone;
    private DevAccount alipay;

    public DevAccount getUmeng() {
        return umeng;
    }

    public void setUmeng(DevAccount umeng) {
        this.umeng = umeng;
    }

    private DevAccount xiaomi;
    private DevAccount oppo;
    private DevAccount meizu;
    private DevAccount vivo;


    public DevAccount getXiaomi() {
        return xiaomi;
    }

    public void setXiaomi(DevAccount xiaomi) {
        this.xiaomi = xiaomi;
    }

    public DevAccount getOppo() {
        return oppo;
    }

    public void setOppo(DevAccount oppo) {
        this.oppo = oppo;
    }

    public DevAccount getMeizu() {
        return meizu;
    }

    public void setMeizu(DevAccount meizu) {
        this.meizu = meizu;
    }

    public DevAccount getVivo() {
        return vivo;
    }

    public void setVivo(DevAccount vivo) {
        this.vivo = vivo;
    }

    public DevAccount getWeixin() {
        return weixin;
    }

    public void setWeixin(DevAccount weixin) {
        this.weixin = weixin;
    }


    public DevAccount getSinaWeibo() {
        return sinaWeibo;
    }

    public void setSinaWeibo(DevAccount sinaWeibo) {
        this.sinaWeibo = sinaWeibo;
    }

    public DevAccount getQqZone() {
        return qqZone;
    }

    public void setQqZone(DevAccount qqZone) {
        this.qqZone = qqZone;
    }

    public DevAccount getAlipay() {
        return alipay;
    }

    public void setAlipay(DevAccount alipay) {
        this.alipay = alipay;
    }

    /**
     * Id and key are kept exactly as set; decoding runs again on each getDecode call, and nothing
     * is cached.
     */
    public static class DevAccount {
        private String id;
        private String key;

        public String getId() {
            return id;
        }

        /**
         * Decodes id with the app package name string as the second argument to CryptoUtil.decode.
         */
        public String getDecodeId() {
            return CryptoUtil.decode(id, "com.mirivel.wowo");
        }

        /**
         * Decodes key with its own fixed second argument, which differs from the one getDecodeId
         * uses.
         */
        public String getDecodeKey() {
            return CryptoUtil.decode(key, "DECODE_KEY_PLACEHOLDER");
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

}
