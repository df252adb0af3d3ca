package com.fenrefen.vatandroid.model;

import java.util.ArrayList;

/**
 * The user's reports, split into the opened and the closed ones.
 */
public class GetReports {
    int code;
    boolean status;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Either list is null when its key is absent, because Gson does not default to an empty
         * list.
         */
        ArrayList<ReportRequest> opened;
        ArrayList<ReportRequest> closed;

        public ArrayList<ReportRequest> getOpened() {
            return opened;
        }

        public ArrayList<ReportRequest> getClosed() {
            return closed;
        }
    }
}
