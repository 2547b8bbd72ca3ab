/*
 * Target type for parsing the IP location response, with setters for status,
 * content.address_detail.city and content.point. Nested objects stay null when the response leaves
 * them out, so a reader has to check status and then each level before going deeper.
 */
package com.mirivel.wowo.bean;

/**
 * 地图的 IP 定位结果：{"status":0,"content":{"address_detail":{"city":..},"point":{"x":"经度","y":"纬度"}}}。
 * status 为 0 表示成功。
 */
public class BaidiLocBean {
    /**
     * Starts at -1, so a response without a status field never reads as the success value 0.
     */
    private int status = -1;
    private ContentBean content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {
        /**
         * The underscore name matches the JSON key address_detail, and the JSON library binds it
         * through setAddress_detail.
         */
        private AddressDetailBean address_detail;
        private PointBean point;

        public AddressDetailBean getAddress_detail() {
            return address_detail;
        }

        public void setAddress_detail(AddressDetailBean address_detail) {
            this.address_detail = address_detail;
        }

        public PointBean getPoint() {
            return point;
        }

        public void setPoint(PointBean point) {
            this.point = point;
        }

        public static class AddressDetailBean {
            private String city;

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }
        }

        /** x 为经度，y 为纬度 */
        public static class PointBean {
            /**
             * Coordinates stay as the strings received and must be converted before any numeric
             * use; if the point has no x or no y, that field is null.
             */
            private String x;
            private String y;

            public String getX() {
                return x;
            }

            public void setX(String x) {
                this.x = x;
            }

            public String getY() {
                return y;
            }

            public void setY(String y) {
                this.y = y;
            }
        }
    }
}
