/*
 * Gson fills these fields from the JSON keys status, data and code. Because the fields are boxed
 * types, any key missing from the JSON leaves its field null.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CitiesResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private List<City> data = null;
    @SerializedName("code")
    @Expose
    private Integer code;


    public Boolean getStatus() {
        return status;
    }


    public List<City> getData() {
        return data;
    }


    public Integer getCode() {
        return code;
    }


}
