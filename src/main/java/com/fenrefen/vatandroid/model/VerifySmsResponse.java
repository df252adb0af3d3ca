package com.fenrefen.vatandroid.model;

import com.google.gson.JsonObject;

/**
 * Reply to sending an SMS code; data is kept as a raw JSON object holding the "key".
 */
public class VerifySmsResponse {
    int code;
    boolean status;
    /**
     * Kept raw, so get("key") returns null when the reply has no such key.
     */
    JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
