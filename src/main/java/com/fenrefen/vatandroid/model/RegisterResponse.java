package com.fenrefen.vatandroid.model;

/**
 * Response to a registration, carrying the registered user.
 */
public class RegisterResponse {
    int code;
    boolean status;
    /**
     * Null when the reply has no "data" key.
     */
    User data;

    public User getData() {
        return data;
    }
}
