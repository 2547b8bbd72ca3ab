/*
 * Wraps a reverse-geocoding response in three nested levels. isValid and getAddressComponent let
 * callers reach province, city and district without null checks on the outer levels, but
 * AddressComponentsBean's own fields can still be null.
 */
package com.mirivel.wowo.chat;

import java.io.Serializable;

/**
 * 地图逆地理编码的结果：{"status":0,"result":{"addressComponent":{"province":..,"city":..,"district":..}}}。
 * status 为 0 表示成功。
 */
public class AddressComponents implements Serializable {
    /**
     * Starts at -1 rather than 0, so an object whose status was never filled counts as invalid,
     * since isValid requires 0.
     */
    private int status = -1;
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public boolean isValid() {
        // Both conditions must hold: status 0 with no result gives false, and status 3 with a
        // result also gives false.
        return status == 0 && result != null;
    }

    /** 地址的省、市、区，没有时返回 null */
    public ResultBean.AddressComponentsBean getAddressComponent() {
        // Guards only the result level: the return is null when result is null and also when
        // result has no addressComponent.
        return result == null ? null : result.getAddressComponent();
    }

    public static class ResultBean implements Serializable {
        private AddressComponentsBean addressComponent;

        public AddressComponentsBean getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponentsBean addressComponent) {
            this.addressComponent = addressComponent;
        }

        public static class AddressComponentsBean implements Serializable {
            private String province;
            private String city;
            private String district;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }
        }
    }
}
