package com.fenrefen.vatandroid.model;

import java.util.ArrayList;

/**
 * Goods and services sections: a "table" section lists its rows in descriptions, any other type is
 * shown as its title text alone.
 */
public class GoodAndServicesResponse {
    boolean status;
    /**
     * Null when the reply has no "data" key.
     */
    ArrayList<Value> data;

    public ArrayList<Value> getData() {
        return data;
    }

    public static class Value {
        String type;
        String title;
        /**
         * Read only for a "table" section. For other types it may be null, because Gson leaves
         * absent fields unset.
         */
        ArrayList<Description> descriptions;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<Description> getDescriptions() {
            return descriptions;
        }
    }

    /**
     * One table row: the item (title) and its VAT rate (value), both HTML.
     */
    public static class Description {
        String title;
        String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
