/*
 * Request body carrying only a mobile number, set through its one setter.
 */
package com.fenrefen.vatandroid.model;

public class UserRequest {
    String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
