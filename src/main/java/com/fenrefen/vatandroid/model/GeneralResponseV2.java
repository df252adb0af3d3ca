/*
 * A response with a status flag and a list of entries, each holding a type string and a value
 * string.
 */
package com.fenrefen.vatandroid.model;

import java.util.ArrayList;

public class GeneralResponseV2 {
    boolean status;

    ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public boolean isStatus() {
        return status;
    }

    public static class Data{
        String type;
        String value;

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
