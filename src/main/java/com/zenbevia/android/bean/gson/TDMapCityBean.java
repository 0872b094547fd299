package com.zenbevia.android.bean.gson;

import lombok.Data;

@Data
public class TDMapCityBean {

    private int error;
    private String message;
    private City data;

    @Data
    public static class City {

        private String city;
        private String city_code;
        private String province;
        private String province_code;

    }
}
