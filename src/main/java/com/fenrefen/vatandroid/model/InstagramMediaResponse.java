/*
 * A response holding the list of InstagramDataModel entries found under the JSON key "data"; the
 * list can also be set directly.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstagramMediaResponse {
    @SerializedName("data")
    @Expose
    private List<InstagramDataModel> data = null;

    public List<InstagramDataModel> getData() {
        return data;
    }

    public void setData(List<InstagramDataModel> data) {
        this.data = data;
    }
}
