/*
 * A response with a status flag and a string code. Its data holds a count, kept as a string, and a
 * results list of Medicine records read from the key "results".
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HumanDrugResponse {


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

    public class Data{
        @SerializedName("count")
        @Expose
        String count;
        @SerializedName("results")
        @Expose
        ArrayList<Medicine > results;

        public String getCount() {
            return count;
        }

        public ArrayList<Medicine> getResults() {
            return results;
        }
    }

}
