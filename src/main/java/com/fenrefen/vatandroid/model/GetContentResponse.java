/*
 * Gson binds the JSON keys status, data and code to these fields, and here data is a single
 * string. Any key missing from the JSON leaves its field null.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetContentResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private String data;
    @SerializedName("code")
    @Expose
    private Integer code;

    public Boolean getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public Integer getCode() {
        return code;
    }
}
