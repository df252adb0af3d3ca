package com.fenrefen.vatandroid.model;

/**
 * The code the user typed and the key the send-SMS reply gave.
 */
public class VerifySmsRequest {
    String code;
    /**
     * Gson sends both under these field names.
     */
    String key;

    public void setCode(String code) {
        this.code = code;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
