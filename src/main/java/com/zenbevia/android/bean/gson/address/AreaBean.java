/*
 * Groups the province, city and district AddressBean entries of one area, each returned through
 * its own getter.
 */
package com.zenbevia.android.bean.gson.address;

public class AreaBean {
    private AddressBean province;
    private AddressBean city;
    private AddressBean district;

    public AddressBean getCity() {
        return city;
    }

    public AddressBean getDistrict() {
        return district;
    }

    public AddressBean getProvince() {
        return province;
    }
}
