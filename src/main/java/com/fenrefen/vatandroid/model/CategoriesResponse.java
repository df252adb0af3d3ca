package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response listing report categories. data stays null when the JSON has no "data" field.
 */
public class CategoriesResponse {

    /**
     * Only data has a getter; Gson fills status and code by reflection, so they need no setters.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private List<Category> data = null;
    @SerializedName("code")
    @Expose
    private Integer code;


    public List<Category> getData() {
        return data;
    }

}
