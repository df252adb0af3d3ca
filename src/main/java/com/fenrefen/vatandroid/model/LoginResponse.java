/*
 * getData does not return the data field. It serializes this whole response, including status and
 * code, to a JSON string. The static setData parses such a string back into a new LoginResponse,
 * so the two form a round trip.
 */
package com.fenrefen.vatandroid.model;

import com.google.gson.Gson;

public class LoginResponse {


    public Data data;
    boolean status;
    int code;

    public LoginResponse() {
    }

    public String getData() {

        Gson gson = new Gson();

        String jsonString = gson.toJson(this);

        return jsonString;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public static LoginResponse setData(String data) {

        Gson gson = new Gson();

        LoginResponse loginResponse = gson.fromJson(data, LoginResponse.class);

        return loginResponse;
    }


    /**
     * The logged-in user's id, username and access_token.
     */
    public static class Data {

        public long id;
        public String username;
        public String access_token;
    }
}
