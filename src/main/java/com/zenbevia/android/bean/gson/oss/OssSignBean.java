package com.zenbevia.android.bean.gson.oss;

/**
 * Upload signature for a form POST to the object store.
 */
public class OssSignBean {

    private String accessid;
    private String host;
    private String policy;
    private String signature;

    public String getAccessid() {
        return accessid;
    }

    public String getHost() {
        return host;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }
}
