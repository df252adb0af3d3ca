package com.fenrefen.vatandroid.model;

/**
 * Login body, sent as username and password.
 */
public class LoginRequest {
    /**
     * Gson writes these field names as the JSON keys, so renaming them changes the request body.
     */
    String username;
    String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
