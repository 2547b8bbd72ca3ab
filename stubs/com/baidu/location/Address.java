// Stand-in for the Baidu Location SDK (com.baidu.location): the address of a location fix.
package com.baidu.location;

/**
 * Only address and city; the SDK's also has province and street.
 */
public final class Address {

    public final String address;
    public final String city;

    private Address(Builder builder) {
        this.address = builder.address;
        this.city = builder.city;
    }

    public static class Builder {
        private String address;
        private String city;

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        Builder address(String address) {
            this.address = address;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
