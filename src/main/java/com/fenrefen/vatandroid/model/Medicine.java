/*
 * One drug record, with each field bound by Gson to the JSON key of the same name. Every field is
 * a string, including price, size and container_size, so any numeric use needs parsing by the
 * caller. Each getter returns its field unchanged.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Medicine {

    @SerializedName("registration_number")
    @Expose
    String registration_number;
    @SerializedName("commercial_name")
    @Expose
    String commercial_name;
    @SerializedName("concentration_and_unit")
    @Expose
    String concentration_and_unit;
    @SerializedName("pharmaceutical_form")
    @Expose
    String pharmaceutical_form;
    /**
     * The size is stored apart from its unit, which is in size_unit.
     */
    @SerializedName("size")
    @Expose
    String size;
    @SerializedName("size_unit")
    @Expose
    String size_unit;
    @SerializedName("container_size")
    @Expose
    String container_size;
    @SerializedName("commercial_agent")
    @Expose
    String commercial_agent;
    /**
     * The price is kept exactly as the response text.
     */
    @SerializedName("price")
    @Expose
    String price;

    public String getRegistration_number() {
        return registration_number;
    }

    public String getCommercial_name() {
        return commercial_name;
    }


    public String getConcentration_and_unit() {
        return concentration_and_unit;
    }


    public String getPharmaceutical_form() {
        return pharmaceutical_form;
    }


    public String getSize() {
        return size;
    }

    public String getSize_unit() {
        return size_unit;
    }


    public String getContainer_size() {
        return container_size;
    }


    public String getCommercial_agent() {
        return commercial_agent;
    }


    public String getPrice() {
        return price;
    }


}
