package com.fenrefen.vatandroid.model;

/**
 * A registered user as the server returns it. android_version is the latest app version, which the
 * screens compare with the installed one.
 */
public class User {
    String mobile;
    String full_name;
    String email;
    String city;
    /**
     * Null when the reply omits it, so check before comparing versions.
     */
    String android_version;

    public String getMobile() {
        return mobile;
    }

    public String getAndroid_version() {
        return android_version;
    }
}
