/*
 * Shows the rows of one readiness section in a RecyclerView and writes the user's choices straight
 * back into that section's Options objects in the shared readiness state. Each row's type picks
 * its layout: a heading, a checkable option, or a checkable option whose text field is shown only
 * while it is checked. Tapping a checkable row flips its selected flag and then calls
 * updateChecks. That method clears conflicting options that share the same parentKey and redraws
 * the whole list.
 */
package com.fenrefen.vatandroid.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.codeogenic.checkablebutton.CheckableButton;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.model.ReadinessTracker.Options;
import com.fenrefen.vatandroid.model.ReadinessTracker.Sections;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadinessSubAdapter extends RecyclerView.Adapter<ReadinessSubAdapter.Holder> {

    /**
     * View type codes. getItemViewType returns one of these, and onCreateViewHolder uses it to
     * choose the layout.
     */
    public static final int TITLE = 555;
    public static final int OPTION = 556;
    public static final int OTHER = 557;
    /**
     * The section's key-to-Options map, taken by reference from the shared Sections object, so
     * edits to its entries change the shared state directly.
     */
    HashMap<String, Object> map;
    /**
     * Row order: position n shows map.get(keys.get(n)), and getItemCount is the size of this list.
     */
    ArrayList<String> keys;
    String section;

    /**
     * The section must already be in the shared readiness map as a Sections object; if it is
     * absent, reading .map from the null result throws.
     */
    public ReadinessSubAdapter(String section) {
        map = ((Sections) Shared.get().readines.map.get(section)).map;
        keys = ((Sections) Shared.get().readines.map.get(section)).keys;
        this.section = section;
    }

    @Override
    public ReadinessSubAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any view type other than OPTION or OTHER gets the heading layout, so TITLE is the
        // fallback.
        if (viewType == OPTION) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.readiness_list_cell_expandale_checkview, parent, false);
        } else if (viewType == OTHER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.readiness_list_cell_expandale_checkview_other, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.readiness_list_cell_expandale_view, parent, false);
        }
        ReadinessSubAdapter.Holder holder = new ReadinessSubAdapter.Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReadinessSubAdapter.Holder holder, int position) {
        // Final so that the click listeners and the text watcher created below can capture the
        // row's key.
        final String key = keys.get(position);
        final Options option = (Options) map.get(key);
        if (getItemViewType(position) == OPTION) {
            holder.checkText.setText(option.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle follows the button's current checked state rather than the model,
                    // then writes 1 or 0 into the option to match.
                    if (holder.btn.isChecked()) {
                        holder.btn.setChecked(false);
                        ((Options) map.get(key)).selected = 0;
                    } else {
                        holder.btn.setChecked(true);
                        ((Options) map.get(key)).selected = 1;
                    }

                    // updateChecks does nothing when selected is 0, so only a newly checked option
                    // clears its siblings.
                    updateChecks(section, ((Options) map.get(key)), key);
                }
            });

            // Holders are recycled, so the check state is reset from the model on every bind
            // instead of being left from an earlier row.
            if (option.selected == 1) {
                holder.btn.setChecked(true);
            } else {
                holder.btn.setChecked(false);
            }
        } else if (getItemViewType(position) == OTHER) {
            holder.checkText.setText(option.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.btn.isChecked()) {
                        holder.btn.setChecked(false);
                        ((Options) map.get(key)).selected = 0;
                        holder.other.setVisibility(View.GONE);
                    } else {
                        holder.btn.setChecked(true);
                        ((Options) map.get(key)).selected = 1;
                        holder.other.setVisibility(View.VISIBLE);
                    }
                    // The captured option is the same object as map.get(key), so its selected
                    // value is the one just written.
                    updateChecks(section, option, key);

                }
            });
            // Whether the text card is visible follows selected, which matches what the click
            // handler sets.
            if (option.selected == 1) {
                holder.btn.setChecked(true);
                holder.other.setVisibility(View.VISIBLE);
            } else {
                holder.other.setVisibility(View.GONE);
                holder.btn.setChecked(false);
            }
            // The watcher of the option a recycled field showed before goes, so the field writes
            // only into this row's option.
            holder.textField.removeTextChangedListener(holder.watcher);
            holder.textField.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Every edit replaces value with the full current text of the field.
                @Override
                public void afterTextChanged(Editable s) {
                    ((Options) map.get(key)).value = s.toString();
                }
            });
            // Assumes value is not null; an empty value empties the field.
            if (!((Options) map.get(key)).value.isEmpty()) {
                holder.textField.setText(((Options) map.get(key)).value);
            } else {
                holder.textField.setText("");
            }
        } else {
            holder.subTitle.setText(option.title);
            // The divider view is hidden only on the first row. It is shown again explicitly
            // because a recycled holder may have been hidden earlier.
            if (position == 0) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is compared without regard to case: "questionStatement" gives TITLE,
        // "checkBox_tf" gives OTHER, and anything else gives OPTION. A null type throws.
        return ((Options) map.get(keys.get(position))).type.equalsIgnoreCase("questionStatement") ? TITLE : ((Options) map.get(keys.get(position))).type.equalsIgnoreCase("checkBox_tf") ? OTHER : OPTION;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * When the option has just been checked, this scans every option in the section whose
     * parentKey equals the tapped option's parentKey, ignoring case. If the tapped key starts with
     * "nya" or "na", every other such sibling is unchecked. Otherwise only siblings whose keys
     * start with "nya" or "na" are unchecked. For example, tapping "na1" clears siblings "a" and
     * "b", while tapping "a" clears "na1" and keeps "b". The prefix checks are case-sensitive. A
     * tapped option with a null parentKey matches nothing.
     */
    public void updateChecks(String section, Options option, String keyOption) {
        if (option.selected == 0) {
            return;
        }
        Sections sec = (Sections) Shared.get().readines.map.get(section);
        for (String key : sec.keys) {
            Options item = (Options) sec.map.get(key);
            if (item.parentKey != null && item.parentKey.equalsIgnoreCase(option.parentKey)) {
                if (keyOption.startsWith("nya") || keyOption.startsWith("na")) {
                    if (!keyOption.equalsIgnoreCase(key)) {
                        item.selected = 0;
                    }
                } else {
                    if (key.startsWith("nya") || key.startsWith("na")) {
                        item.selected = 0;
                    }
                }
                sec.map.put(key, item);
            }
        }
        Shared.get().readines.map.put(section, sec);
        // Redraws every row, so siblings cleared in the model also show as unchecked on screen.
        notifyDataSetChanged();
    }

    /**
     * Looks up every view id the three layouts might contain. An id missing from the inflated
     * layout leaves its field null, and each bind branch uses only the fields for its own row
     * type.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView subTitle;
        CheckableButton btn;
        View view;
        TextView checkText;
        CardView other;
        EditText textField;
        /**
         * The watcher currently attached to textField, kept so that the next bind can detach it
         * before adding its own.
         */
        TextWatcher watcher;

        public Holder(View itemView) {
            super(itemView);
            textField = (EditText) itemView.findViewById(R.id.textField);
            other = (CardView) itemView.findViewById(R.id.other);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            btn = (CheckableButton) itemView.findViewById(R.id.btn1);
            view = itemView.findViewById(R.id.view);
            checkText = (TextView) itemView.findViewById(R.id.checkText);

        }
    }

}
