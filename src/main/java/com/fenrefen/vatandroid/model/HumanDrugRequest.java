/*
 * A request for one page of drugs, carrying a page string and a commercial_name string that Gson
 * sends under those key names. The no-argument constructor sets page to "0" and commercial_name to
 * an empty string. The two-argument constructor and the setters replace either value.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HumanDrugRequest {
    @SerializedName("page")
    @Expose
    String page;
    @SerializedName("commercial_name")
    @Expose
    String commercial_name;

    public HumanDrugRequest() {
        page="0";
        commercial_name="";
    }

    public String getPage() {
        return page;
    }

    public String getCommercial_name() {
        return commercial_name;
    }

    public HumanDrugRequest(String page, String commercial_name) {
        this.page = page;
        this.commercial_name = commercial_name;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setCommercial_name(String commercial_name) {
        this.commercial_name = commercial_name;
    }
}
