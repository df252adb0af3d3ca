/*
 * Parses a three-element JSON array into readiness sections, keeps checkbox selections consistent
 * and flattens the answers into a ReadinessPayload. After data is filled, initObjects must run
 * first; it reads element 0 as the title, 1 as the sections and 2 as the terms. Entries live in
 * map, with keys recording their order, and each Sections object repeats that pattern for its
 * questions and options.
 */
package com.fenrefen.vatandroid.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadinessTracker {

    public int code;
    public boolean status;
    /**
     * Raw elements from the response; initObjects reads them by position and expects at least
     * three.
     */
    public ArrayList<JsonElement> data;
    /**
     * HashMap keeps no order, so getPayload walks this list to follow the JSON order.
     */
    public ArrayList<String> keys = new ArrayList<>();
    public HashMap<String, Object> map = new HashMap<>();
    Gson gson = new Gson();
    public ArrayList<String> sectionHeadingKeys;

    public void initObjects() {

        try {
            // A failing step skips the later ones, but entries already put into map stay there.
            setReadinessTitle(data.get(0));
            setReadinessQuestions(data.get(1));
            setTerms(data.get(2));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setReadinessTitle(JsonElement object) {

        Log.d("TAG", object.toString());

        Data data = gson.fromJson(object.toString(), Data.class);
        map.put("title", data);
        keys.add("title");
    }

    public void setReadinessQuestions(JsonElement object) throws Exception {

        Log.d("ttt", object.toString());

        // Gson fills a raw ArrayList, and string elements arrive as String, so the loop can use
        // them as keys.
        sectionHeadingKeys = gson.fromJson(object.getAsJsonObject().get("sectionHeadingKeys").toString(), ArrayList.class);

        for (String key : sectionHeadingKeys) {

            JsonObject sections = object.getAsJsonObject().getAsJsonObject(key);
            Sections sec = gson.fromJson(sections.toString(), Sections.class);

            // sec.keys ends up flat: each question, then its options, then the next question.
            for (String keyQ : sec.questionsKeys) {

                JsonObject questions = sections.getAsJsonObject(keyQ);
                Options que = gson.fromJson(questions, Options.class);

                sec.map.put(keyQ, que);
                sec.keys.add(keyQ);

                for (String keyMcq : que.mcqQuestions) {

                    JsonObject msq = questions.getAsJsonObject(keyMcq);
                    Options mcq = gson.fromJson(msq, Options.class);
                    // parentKey marks an option and lets getPayload look up the question's title;
                    // question entries keep it null.
                    mcq.parentKey = keyQ;
                    String keyMCQ = keyMcq;

                    // these option keys repeat across questions, so make them unique per question
                    if (keyMcq.equalsIgnoreCase("nya") || keyMcq.equalsIgnoreCase("na") || keyMcq.equalsIgnoreCase("other")) {
                        // E.g. "na" under question "q2" becomes "na_q2", which still starts with
                        // "na", so updateChecks treats it as that choice.
                        keyMCQ = keyMcq + "_" + keyQ;
                    }

                    sec.map.put(keyMCQ, mcq);
                    sec.keys.add(keyMCQ);
                }
            }

            map.put(key, sec);
            keys.add(key);
        }
    }

    /**
     * Clears conflicting selections in one section: if keyOption starts with "nya" or "na", every
     * other entry, questions included, gets selected = 0; otherwise only entries with those
     * prefixes are cleared. The chosen entry's own flag is not set here, and section must name a
     * Sections entry, not "title" or "terms", or the cast fails.
     */
    public void updateChecks(String section, Options option, String keyOption) {

        Sections sec = (Sections) map.get(section);
        for (String key : sec.keys) {

            Options o = (Options) sec.map.get(key);

            if (keyOption.startsWith("nya") || keyOption.startsWith("na")) {
                if (!keyOption.equalsIgnoreCase(key)) {
                    o.selected = 0;
                }
            } else {
                if (key.startsWith("nya") || key.startsWith("na")) {
                    o.selected = 0;
                }
            }
            sec.map.put(key, o);

        }
        map.put(section, sec);
    }

    public void setTerms(JsonElement object) {
        Data data = gson.fromJson(object.toString(), Data.class);
        map.put("terms", data);
        keys.add("terms");
    }

    public ArrayList<JsonElement> getData() {
        return data;
    }

    /**
     * Title and terms entries are Data objects and are skipped; access_token is not set here.
     */
    public ReadinessPayload getPayload() {

        ReadinessPayload payload = new ReadinessPayload();

        for (String key : keys) {

            if (map.get(key) instanceof Sections) {

                Sections sec = (Sections) map.get(key);

                // Free-text sections give one entry with the section's value and an empty key;
                // their questions are not visited.
                if ((sec.type != null) && (sec.type.equalsIgnoreCase("textarea") || sec.type.equalsIgnoreCase("textfield"))) {

                    ReadinessPayload.Data data = new ReadinessPayload.Data();
                    data.key = "";
                    data.title = sec.title;
                    data.title_tr = sec.title_tr;
                    data.type = sec.type;
                    data.value = sec.value;

                    payload.updated.add(data);

                } else {

                    for (String keyMCQ : sec.keys) {

                        if (sec.map.get(keyMCQ) instanceof Options) {
                            Options options = (Options) sec.map.get(keyMCQ);

                            // Only options with a parent question, of either checkbox type.
                            if ((options.parentKey != null) && (options.type.equalsIgnoreCase("checkBox_tf") || options.type.equalsIgnoreCase("checkBox"))) {

                                // Unselected options are sent too, with selected = 0; key is the
                                // parent question's title.
                                ReadinessPayload.Data data = new ReadinessPayload.Data();
                                data.key = ((Options) sec.map.get(options.parentKey)).title;
                                data.title = options.title;
                                data.type = options.type;
                                data.value = options.value;
                                data.title_tr = options.title_tr;
                                data.selected = options.selected;

                                payload.updated.add(data);
                            }
                        }
                    }
                }
            }
        }

        return payload;
    }

    /**
     * Shape of the title and terms elements.
     */
    public static class Data {

        public String title;
        public String data;
        public String type;
        public String tittle_tr;
    }

    public static class Sections {

        public String title;
        public String value;
        public String type;
        public String title_tr;

        public ArrayList<String> questionsKeys = new ArrayList<>();
        public ArrayList<String> keys = new ArrayList<>();
        public HashMap<String, Object> map = new HashMap<>();

    }

    public static class Options {

        public String title;
        public String value;
        public String type;
        public String title_tr;
        public String parentKey;

        public int selected;
        public ArrayList<String> mcqQuestions = new ArrayList<>();

    }
}
