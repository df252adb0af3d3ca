/*
 * A response with a status flag and a list of events. Each event holds its location, title, start
 * and end dates, url and location_url, all as strings.
 */
package com.fenrefen.vatandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EventResponse {


    boolean status;
    ArrayList<Event> data;

    public ArrayList<Event> getData() {
        return data;
    }

    public boolean isStatus() {
        return status;
    }


    /**
     * Implements Serializable, so an Event can be placed in a Bundle or an Intent extra.
     */
    public static class Event implements Serializable {
        String location;
        String title;
        /**
         * The dates are kept as the raw strings from the response; nothing in this class parses
         * them.
         */
        String startDate;
        String endDate;
        String url;
        String location_url;


        public String getLocation_url() {
            return location_url;
        }


        public String getTitle() {
            return title;
        }


        public String getEndDate() {
            return endDate;
        }


        public String getStartDate() {
            return startDate;
        }


        public String getLocation() {
            return location;
        }


        public String getUrl() {
            return url;
        }

    }
}
