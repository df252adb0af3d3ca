/*
 * A request body that carries a single type string, set at construction.
 */
package com.fenrefen.vatandroid.model;

public class FetchProductsRequest {

    String type;

    public FetchProductsRequest(String type) {
        this.type = type;
    }
}
