// Stand-in for Twitter Kit's tweetui UserTimeline, which no registry serves and whose service
// (Twitter's API) is a host that isn't here: it reads the user's tweets from the stand-in server
// whose root URL is the system property "vat.server" (GET {root}twitter/user_timeline?
// screen_name=NAME&include_replies=true|false, answering {"data":[{"text":"..."},...]}).
// With the property unset the timeline is empty and nothing goes to the network.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserTimeline {

    private final String screenName;
    private final boolean includeReplies;

    private UserTimeline(String screenName, boolean includeReplies) {
        this.screenName = screenName;
        this.includeReplies = includeReplies;
    }

    /** Fetches the tweets off the main thread and adds their texts to the adapter on the main thread. */
    void load(final TweetTimelineListAdapter adapter) {
        String root = System.getProperty("vat.server");
        if (root == null) return;
        HttpUrl url = HttpUrl.get(root + "twitter/user_timeline").newBuilder()
                .addQueryParameter("screen_name", screenName)
                .addQueryParameter("include_replies", String.valueOf(includeReplies)).build();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final List<String> texts = new ArrayList<>();
                for (JsonElement tweet : JsonParser.parseString(response.body().string())
                        .getAsJsonObject().getAsJsonArray("data")) {
                    texts.add(tweet.getAsJsonObject().get("text").getAsString());
                }
                new Handler(Looper.getMainLooper()).post(() -> adapter.addAll(texts));
            }
        });
    }

    public static class Builder {
        private String screenName;
        private boolean includeReplies;

        public Builder screenName(String screenName) { this.screenName = screenName; return this; }

        public Builder includeReplies(boolean includeReplies) { this.includeReplies = includeReplies; return this; }

        public UserTimeline build() { return new UserTimeline(screenName, includeReplies); }
    }
}
