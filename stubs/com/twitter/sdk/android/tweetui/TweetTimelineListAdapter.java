// Stand-in for Twitter Kit's tweetui TweetTimelineListAdapter, which no registry serves: a
// ListAdapter listing the texts of the timeline's tweets, one plain row each; it starts loading
// when built and notifies its observers when the tweets arrive.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.ArrayAdapter;

public class TweetTimelineListAdapter extends ArrayAdapter<String> {

    private TweetTimelineListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public static class Builder {
        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) { this.context = context; }

        public Builder setTimeline(UserTimeline timeline) { this.timeline = timeline; return this; }

        public TweetTimelineListAdapter build() {
            TweetTimelineListAdapter adapter = new TweetTimelineListAdapter(context);
            timeline.load(adapter);
            return adapter;
        }
    }
}
