/*
 * Mutable holder of one area. Every field except code and name has only a setter or only a getter,
 * so the same type serves server-decoded lists and entries built in code. Coordinates are stored
 * as text, and provinceId and provinceName can be written but not read back through this type.
 */
package com.zenbevia.android.bean.gson.address;

import java.io.Serializable;

/**
 * A province, city or county; the location helper fills the located city with its coordinates.
 */
public class AddressBean implements Serializable {

    private String code;
    private String name;
    private String provinceId;
    private String provinceName;
    /**
     * Coordinates stay null until set and are strings, so callers must parse them before any
     * numeric use.
     */
    private String longitude;
    private String latitude;
    /**
     * Defaults to false, so only an entry passed through setLocate(true) counts as located.
     */
    private boolean locate;
    /**
     * Stays 0 until setCreatedTime is called; this type attaches no unit to the value.
     */
    private long createdTime;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public boolean isLocate() {
        return locate;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocate(boolean locate) {
        this.locate = locate;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
