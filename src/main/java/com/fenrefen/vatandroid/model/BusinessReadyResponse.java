/*
 * A response with a status flag and a data object made of title and body. DataG.getValue returns
 * the body field.
 */
package com.fenrefen.vatandroid.model;

public class BusinessReadyResponse {


    DataG data;
    boolean status;

    public DataG getData() {
        return data;
    }


    public boolean isStatus() {
        return status;
    }


    public static class DataG {
        String title;
        String body;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return body;
        }

    }
}
