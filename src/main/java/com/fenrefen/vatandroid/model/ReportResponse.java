/*
 * Response holding a boolean status, a string code and, under the JSON key data, a ReportData with
 * two id strings. Every field has a getter and a setter, so values can be read after parsing or
 * filled in by hand.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.annotations.SerializedName;

public class ReportResponse {
    boolean status;
    String code;

    /**
     * Gson maps the JSON key data onto this field, so the Java name differs from the name on the
     * wire.
     */
    @SerializedName("data")
    ReportData reportData;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ReportData getReportData() {
        return reportData;
    }

    public void setReportData(ReportData reportData) {
        this.reportData = reportData;
    }

    public boolean isStatus() {
        return status;
    }

    public static class ReportData {

        String ticket_id;
        String ticket_post_id;

        public String getTicket_id() {
            return ticket_id;
        }

        public void setTicket_id(String ticket_id) {
            this.ticket_id = ticket_id;
        }

        public String getTicket_post_id() {
            return ticket_post_id;
        }

        public void setTicket_post_id(String ticket_post_id) {
            this.ticket_post_id = ticket_post_id;
        }
    }
}
