/*
 * Answer set built by ReadinessTracker.getPayload: a token plus one Data entry per field, where
 * unset strings stay empty and selected stays 0.
 */
package com.fenrefen.vatandroid.model;

import java.util.ArrayList;

public class ReadinessPayload {

    public String access_token;
    public ArrayList<ReadinessPayload.Data> updated = new ArrayList<>();

    public static class Data {

        public String key = "";
        public String title = "";
        public String type = "";
        public String value = "";
        public String title_tr = "";
        public int selected;
    }
}
