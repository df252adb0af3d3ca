/*
 * A response with a status flag and a data object holding a title, a value and a list of sections.
 * Each section has a title, an image and a value.
 */
package com.fenrefen.vatandroid.model;

import java.util.ArrayList;

public class ContactUsResponse {


    Data data;
    boolean status;

    public Data getData() {
        return data;
    }

    /**
     * Each getter here, and in Sections, returns the field of the same name.
     */
    public static class Data {
        ArrayList<Sections> sections;
        String title;
        String value;

        public ArrayList<Sections> getSections() {
            return sections;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }


    }

    public static class Sections {
        String title;
        String image;
        String value;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getValue() {
            return value;
        }

    }
}
