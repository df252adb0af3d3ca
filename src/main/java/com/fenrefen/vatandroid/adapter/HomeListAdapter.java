/*
 * Builds the fixed five-row home screen. Because getItemViewType returns the position, each row
 * has its own layout and content: 0 is the next event card, 1 is the what-is-VAT summary, 2 is a
 * latest-news carousel, 3 is a videos carousel and 4 is the FAQ entry. Each row picks the arrow
 * icon from Shared.get().isArabic and starts its screen when tapped. Row content comes from
 * mainMenuMode.data, while the event tap reads the event from Shared.get().mainMenu.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.activities.FaqSelection;
import com.fenrefen.vatandroid.activities.MediaCenterScreen;
import com.fenrefen.vatandroid.activities.UsefulLinksEventScreenDetail;
import com.fenrefen.vatandroid.activities.VideosScreen;
import com.fenrefen.vatandroid.activities.WhatIsVatScreen;
import com.fenrefen.vatandroid.model.MainMenuMode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.Holder> {

    boolean isEvent;
    MainMenuMode mainMenuMode;

    Activity activity;

    public HomeListAdapter(MainMenuMode mainMenuMode, Activity activity) {
        this.mainMenuMode = mainMenuMode;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Maps view types 0 to 4 to layouts; 2 and 3 share the media layout, and 1 and 4 share the
        // general layout. No other type occurs, because getItemCount is fixed at 5.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_event_cell, parent, false);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_general_cell, parent, false);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_media_cell, parent, false);
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_media_cell, parent, false);
        } else if (viewType == 4) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_general_cell, parent, false);
        }


        return new Holder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as view type, which lets onCreateViewHolder pick the layout by row
        // index and keeps each row's holder from being reused for another row.
        return position;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        if (position == 3) {
            // Each row chooses between the Arabic and English arrow drawables in the same way.
            if (Shared.get().isArabic) {
                holder.icon.setImageResource(R.drawable.main_menu_next_a_icon);
            } else {
                holder.icon.setImageResource(R.drawable.main_menu_next_e_icon);
            }
            holder.text.setText(R.string.videos);
            holder.list.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The true flag puts HomeMediaAdapter in video mode, so it casts every element of
            // videos to MainMenuMode.Videos.
            holder.list.setAdapter(new HomeMediaAdapter(true, mainMenuMode.data.videos, activity));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, VideosScreen.class));
                }
            });
        } else if (position == 0) {
            // An empty event array hides the whole card instead of binding it; index 0 is read
            // only after this length check.
            if (mainMenuMode.data.event.length>0) {
                if (Shared.get().isArabic) {
                    holder.icon.setImageResource(R.drawable.main_menu_next_a_icon);
                } else {
                    holder.icon.setImageResource(R.drawable.main_menu_next_e_icon);
                }
                holder.text.setText(mainMenuMode.data.event[0].getTitle());
                holder.description.setText(mainMenuMode.data.event[0].getLocation());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, UsefulLinksEventScreenDetail.class);
                        // The extra comes from Shared.get().mainMenu rather than from the
                        // mainMenuMode given to the constructor, so the screen opens whatever
                        // event that shared model holds at tap time.
                        intent.putExtra("data",Shared.get().mainMenu.data.event[0]);
                        activity.startActivity(intent);
                    }
                });
                Date date;
                try {
                    // The pattern has no separator between day and hour because the "T" is removed
                    // before parsing, so text shaped like yyyy-MM-ddThh:mm:ss becomes
                    // yyyy-MM-ddhh:mm:ss.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-ddhh:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    date = df.parse(mainMenuMode.data.event[0].getStartDate().replace("T",""));
                    cal.setTime(date);
                    // %tB formats the full month name in US English, and the first three letters
                    // are uppercased, so "March" becomes "MAR".
                    holder.month.setText(String.format(Locale.US,"%tB", cal).substring(0, 3).toUpperCase());
                    // Shows the day of the month as plain digits, with no leading zero.
                    holder.date.setText(cal.get(Calendar.DATE)+"");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else {
                    // Clearing the children and hiding the layout collapses the card; because view
                    // type 0 is unique to this row, no other row receives this emptied holder.
                    holder.parentLayout.removeAllViews();
                holder.parentLayout.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            if (Shared.get().isArabic) {
                holder.icon.setImageResource(R.drawable.main_menu_next_a_icon);
            } else {
                holder.icon.setImageResource(R.drawable.main_menu_next_e_icon);
            }
            // The title comes from a string resource and the details from the what_is_vat field of
            // the loaded data.
            holder.text.setText(R.string.menu_1);
            holder.details.setText(mainMenuMode.data.what_is_vat);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WhatIsVatScreen.class);
                    activity.startActivity(intent);


                }
            });


        }else if (position == 2) {
            if (Shared.get().isArabic) {
                holder.icon.setImageResource(R.drawable.main_menu_next_a_icon);
            } else {
                holder.icon.setImageResource(R.drawable.main_menu_next_e_icon);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, MediaCenterScreen.class));
                }
            });

            holder.text.setText(R.string.latest_news);
            holder.list.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The false flag puts HomeMediaAdapter in news mode, so latest_news elements are cast
            // to MainMenuMode.Latest_news.
            holder.list.setAdapter(new HomeMediaAdapter(false, mainMenuMode.data.latest_news, activity));
        } else if (position == 4) {
            if (Shared.get().isArabic) {
                holder.icon.setImageResource(R.drawable.main_menu_next_a_icon);
            } else {
                holder.icon.setImageResource(R.drawable.main_menu_next_e_icon);
            }
            holder.text.setText(R.string.vat_option2);
            holder.details.setText(mainMenuMode.data.faqs);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FaqSelection.class);
                       activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always five rows, matching the position branches in onBindViewHolder.
        return 5;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        RecyclerView list;
        TextView date;
        TextView month;
        TextView text;
        RelativeLayout parentLayout;
        ImageView icon;
        TextView details;
        TextView description;

        /**
         * All fields are looked up for every layout; findViewById returns null for ids a layout
         * lacks, so which fields are usable depends on the row.
         */
        public Holder(View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.list);
            date = itemView.findViewById(R.id.text_day);
            month = itemView.findViewById(R.id.text_month);
            text = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            details = itemView.findViewById(R.id.details);
            parentLayout = itemView.findViewById(R.id.layout);
            icon = itemView.findViewById(R.id.icon);
        }
    }

}
