package com.fenrefen.vatandroid.model;

/**
 * Registration body, filled over the sign-up screens and sent under these field names.
 */
public class RegisterRequest {
    String mobile;
    /**
     * Keeps the underscore because Gson writes field names as the JSON keys. Renaming it changes
     * what the server receives.
     */
    String full_name;
    String city;
    String email;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
