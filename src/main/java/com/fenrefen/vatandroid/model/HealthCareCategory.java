package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A health-care category with a numeric id and a title.
 */
public class HealthCareCategory {
    /**
     * A primitive, so an absent id reads as 0, the same as a real id of 0.
     */
    @SerializedName("id")
    @Expose
    int id;
    @SerializedName("title")
    @Expose
    String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
