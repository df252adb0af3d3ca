/*
 * A response whose data holds a title, a header and a list of sections, each section having a
 * title, an image and a description. Data.getValue returns header. In Sections, getTitle returns
 * the description field and getValue returns the title field.
 */
package com.fenrefen.vatandroid.model;

import java.util.ArrayList;

public class BusinessResponse {


    Data data;
    boolean status;

    public Data getData() {
        return data;
    }

    public static class Data {
        ArrayList<Sections> sections;
        String title;
        String header;

        public ArrayList<Sections> getSections() {
            return sections;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return header;
        }


    }

    public static class Sections {
        String title;
        String image;
        String description;

        public String getTitle() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getValue() {
            return title;
        }

    }
}
