/*
 * A response with a status flag and a data object made of a title and a value string.
 */
package com.fenrefen.vatandroid.model;

public class GeneralResponseModel2 {

    DataG data;
    boolean status;

    public DataG getData() {
        return data;
    }

    public boolean isStatus() {
        return status;
    }

    public static class DataG{
        String title;
        String value;

        public String getTitle() {
            return title;
        }


        public String getValue() {
            return value;
        }

    }
}
