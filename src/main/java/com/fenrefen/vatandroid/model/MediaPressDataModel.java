package com.fenrefen.vatandroid.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response listing press releases or media library items.
 */
public class MediaPressDataModel {

    List<MediaPress> data;

    /**
     * Null when the reply has no "data" key.
     */
    public List<MediaPress> getData() {
        return data;
    }

    /**
     * Serializable so that an item can be passed inside an Intent. image is the cover URL, images
     * the library's picture URLs.
     */
    public static class MediaPress implements Serializable {
        String title;
        String description;
        String image;
        /**
         * Gson fills a List field with an ArrayList, which is Serializable. This lets the whole
         * item still travel in an Intent. There is no setter, so the list only comes from JSON.
         */
        List<String> images;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
