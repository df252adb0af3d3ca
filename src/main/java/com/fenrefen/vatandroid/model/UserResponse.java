package com.fenrefen.vatandroid.model;

/**
 * Response carrying one user; data stays null when the JSON has no "data" field.
 */
public class UserResponse {
    /**
     * code and status are parsed, but only data is exposed.
     */
    int code;
    boolean status;
    User data;

    public User getData() {
        return data;
    }
}
