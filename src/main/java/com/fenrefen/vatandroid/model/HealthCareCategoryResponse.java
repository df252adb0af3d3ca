/*
 * Gson binds the JSON keys status, data and code: a status flag, a list of HealthCareCategory
 * entries and a numeric code. Any key missing from the JSON leaves its field null.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HealthCareCategoryResponse {
    @SerializedName("status")
    @Expose
    Boolean status;
    @SerializedName("data")
    @Expose
    ArrayList<HealthCareCategory> data;
    @SerializedName("code")
    @Expose
    private Integer code;

    public Boolean getStatus() {
        return status;
    }

    public ArrayList<HealthCareCategory> getData() {
        return data;
    }


    public Integer getCode() {
        return code;
    }


}
