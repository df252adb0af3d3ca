/*
 * A response whose "data" key holds an object that has its own "data" list of Medicine records and
 * a version string, so the JSON nests "data" twice. The status flag and the string code sit at the
 * top level.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PreFetchProductsResponse {
    boolean status;
    String code;
    @SerializedName("data")
    Data data;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        @SerializedName("data")
        @Expose
        ArrayList<Medicine> data;
        @SerializedName("version")
        @Expose
        String version;

        public String getVersion() {
            return version;
        }

        public ArrayList<Medicine> getData() {
            return data;
        }
    }

}
