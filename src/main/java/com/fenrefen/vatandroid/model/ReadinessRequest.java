/*
 * Request body holding only the access token, under the field name access_token.
 */
package com.fenrefen.vatandroid.model;

public class ReadinessRequest {

    String access_token;

    public ReadinessRequest(String accessToken) {
        access_token = accessToken;
    }
}
