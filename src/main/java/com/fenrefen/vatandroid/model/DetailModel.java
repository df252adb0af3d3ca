package com.fenrefen.vatandroid.model;

/**
 * One label and value row of the details list.
 */
public class DetailModel {
    String title;
    String value;

    /**
     * Fields are package-private, so classes in this package can read them without the getters.
     */
    public DetailModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
