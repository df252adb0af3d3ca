package com.fenrefen.vatandroid.model;

/**
 * Response whose data is one HTML string, with a status flag.
 */
public class GeneralResponseModel {

    /**
     * No SerializedName here, so Gson matches JSON keys to these field names exactly.
     */
    String data;
    boolean status;

    public String getData() {
        return data;
    }
}
