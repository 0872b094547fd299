/*
 * Lombok @Data adds accessors for an int error code and a nested holder with a logo string.
 */
package com.zenbevia.android.bean.gson.login;

import lombok.Data;

@Data
public class LoginLogoBean {
    private int  error;
    private LoginLogoBean.LogoInfo data;

    @Data
    public static class LogoInfo{
        private String logo;
    }
}
