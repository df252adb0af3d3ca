/*
 * Public fields for the main menu response. Its data holds what_is_vat text, events, faqs, videos,
 * latest news items and slider items. Each video and slider item has a url and a title;
 * VideosAdapter reads the videos.
 */
package com.fenrefen.vatandroid.model;

public class MainMenuMode {

    public int code;
    public boolean status;
    public Data data;

    public static class Data {
        public String what_is_vat;
        public EventResponse.Event[] event;
        public String faqs;
        public Videos[] videos;
        public Latest_news[] latest_news;
        public Slider[] slider;
    }

    public static class Videos {
        public String url;
        public String title;
    }

    public static class Latest_news {
        public String image;
        public String description;
        public String title;
    }

    public static class Slider {
        public String url;
        public String title;
    }
}
