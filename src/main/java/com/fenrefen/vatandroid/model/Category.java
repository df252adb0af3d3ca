package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A report category. related is null when the JSON has no value for it; a related category of 1
 * shows its message instead of opening the report form.
 */
public class Category {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Boxed Integer, so an absent value stays null. Check for null before unboxing or comparing
     * with 1.
     */
    @SerializedName("related")
    @Expose
    private Integer related;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getRelated() {
        return related;
    }

    public String getMessage() {
        return message;
    }
}
