/*
 * Renders a readiness form built from Shared.get().readines, where keys gives the row order and
 * map holds the entry for each key. getItemViewType maps each entry's class and type string to one
 * of five layouts. A sectionHeading row expands to show a nested ReadinessSubAdapter list. A text
 * row shows HTML, and textarea and textfield rows write their edits back into the entry's value in
 * the map. Every other entry becomes a terms row whose save button posts a SaveEvent on EventBus.
 * Only one section stays expanded at a time: selectedItem holds its position, and Holder.onClick
 * uses recyclerView to find and collapse the row that was open before.
 */
package com.fenrefen.vatandroid.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.codeogenic.checkablebutton.CheckableButton;
import com.fenrefen.vatandroid.Events.SaveEvent;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.model.ReadinessTracker;

import java.util.ArrayList;
import java.util.HashMap;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ReadinessAdapter extends RecyclerView.Adapter<ReadinessAdapter.Holder> {

    /**
     * View-type codes; only their being distinct matters.
     */
    public static final int SECTION = 334;
    public static final int TITLE = 333;
    public static final int TEXT_A = 337;
    public static final int TEXT_F = 336;
    public static final int TERMS = 335;

    /**
     * No row position is ever negative, so -1 safely means that no section is expanded.
     */
    private static final int UNSELECTED = -1;
    /**
     * map and keys are read once when the adapter is built, while getItemCount reads readines.keys
     * again on each call.
     */
    HashMap<String, Object> map = Shared.get().readines.map;
    ArrayList<String> keys = Shared.get().readines.keys;

    private int selectedItem = UNSELECTED;
    /**
     * Used to find the holder of the expanded section when another one is tapped.
     */
    RecyclerView recyclerView;




    public ReadinessAdapter(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The view type picks the layout; the terms layout covers TERMS and any other type.
        if(viewType == SECTION)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.readiness_list_cell,parent,false);
        else if(viewType == TITLE)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.readiness_detail_cell,parent,false);
        else if(viewType == TEXT_A)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.readiness_list_textarea_cell,parent,false);
        else if(viewType == TEXT_F)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.readiness_list_textfield_cell,parent,false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.readiness_list_cell_terms_cell,parent,false);

        Holder holder = new Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String key = keys.get(position);
        final Object o = map.get(key);
        if(o instanceof ReadinessTracker.Sections && getItemViewType(position) == SECTION) {
            holder.title.setText(((ReadinessTracker.Sections)o).title);
            // Each bind gives the nested list a new layout manager and a sub-adapter for this
            // section's key.
            holder.sublist.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false));
            holder.sublist.setAdapter(new ReadinessSubAdapter(key));
            // Measuring with zero specs, which is MeasureSpec.UNSPECIFIED, lets the nested list
            // take its natural height; the height is read in a posted task.
            holder.sublist.measure(0, 0);
            holder.sublist.post(new Runnable() {
                public void run() {
                    // For example, a measured height of 800 gives an expansion duration of 200.
                    int cellHeight = holder.sublist.getMeasuredHeight();
                    // expansion duration scales with the sublist height
                    holder.expandableLayout.setDuration((int) (cellHeight * 0.25));
                }
            });
            // bind resets a recycled section to collapsed, and unselects it if it was the
            // expanded one.
            holder.bind(position);
        }else if(getItemViewType(position) == TITLE){
            holder.title.setText(((ReadinessTracker.Data)o).title);
            // The entry's data is rendered as HTML, and its title as plain text above it.
            holder.details.setHtml(((ReadinessTracker.Data)o).data);


        }else if(getItemViewType(position) == TEXT_F || getItemViewType(position) == TEXT_A){
            // The watcher of the key a recycled field showed before goes first, so the text set
            // here is stored under no other key; a row with no saved value shows an empty field.
            holder.textField.removeTextChangedListener(holder.watcher);
            // getItemViewType gives these types only to Sections entries, so the casts here hold.
            if(((ReadinessTracker.Sections)o).value != null && !((ReadinessTracker.Sections)o).value.isEmpty()){
                holder.textField.setText(((ReadinessTracker.Sections)o).value);
            }else{
                holder.textField.setText("");
            }
            holder.title.setText(((ReadinessTracker.Sections) o).title);
            // The field's one watcher stores its text, an empty one too, under this row's key.
            holder.textField.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The entry is looked up by key when the text changes, so the value lands on
                    // whichever object the map holds at that time.
                    ReadinessTracker.Sections tempS = (ReadinessTracker.Sections) map.get(key);
                    tempS.value = editable.toString();
                }
            });
        }else{
            if(getItemViewType(position) != TERMS)
                return;
            // The terms text comes from the entry's data field.
            holder.termsText.setText(((ReadinessTracker.Data)o).data);
            // Tapping the text toggles the box the same way tapping the box does.
            holder.termsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.terms.isChecked()){
                        holder.terms.setChecked(false);
                    }else{
                        holder.terms.setChecked(true);
                    }
                }
            });
            holder.terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.terms.isChecked()){
                        holder.terms.setChecked(false);
                    }else{
                        holder.terms.setChecked(true);
                    }
                }
            });

            // The event carries whether the box was checked when save was tapped; what happens
            // next is left to its subscribers.
            holder.save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.terms.isChecked()){
                        EventBus.getDefault().post(new SaveEvent().setAgreementAccepted(true));
                    }else{
                        EventBus.getDefault().post(new SaveEvent().setAgreementAccepted(false));
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // Reads the shared keys each time rather than the keys field.
        return Shared.get().readines.keys.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type matching ignores case, so a Sections entry of type "TextArea" gives TEXT_A; a Data
        // entry not of type text, or a Sections entry of any other type, gives TERMS.
        return map.get(keys.get(position)) instanceof ReadinessTracker.Sections && ((ReadinessTracker.Sections)map.get(keys.get(position))).type.equalsIgnoreCase("sectionHeading") ?
                SECTION : map.get(keys.get(position)) instanceof ReadinessTracker.Data && ((ReadinessTracker.Data)map.get(keys.get(position))).type.equalsIgnoreCase("text")? TITLE :
                map.get(keys.get(position)) instanceof ReadinessTracker.Sections && ((ReadinessTracker.Sections)map.get(keys.get(position))).type.equalsIgnoreCase("textarea") ? TEXT_A :
                        map.get(keys.get(position)) instanceof ReadinessTracker.Sections && ((ReadinessTracker.Sections)map.get(keys.get(position))).type.equalsIgnoreCase("textfield") ?TEXT_F: TERMS ;
    }

    /**
     * One holder class serves all five layouts; a view missing from the inflated layout stays
     * null.
     */
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener{


        /**
         * Set only by bind, so only section rows have a meaningful position here.
         */
        private int position;
        Button save;
        RecyclerView sublist;
        ImageView icon;
        HtmlTextView details;
        TextView title;
        TextView termsText;
        CheckableButton terms;
        EditText textField;
        TextWatcher watcher;
        ExpandableLayout expandableLayout;
        public Holder(View itemView) {
            super(itemView);

            save = itemView.findViewById(R.id.saveButton);
            icon = itemView.findViewById(R.id.icons);
            details = itemView.findViewById(R.id.details);
            title = itemView.findViewById(R.id.title);
            sublist = itemView.findViewById(R.id.sublist);
            textField = itemView.findViewById(R.id.textField);
            terms = itemView.findViewById(R.id.btn1);
            termsText = itemView.findViewById(R.id.termsText);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            // Only the section layout has an expandable part, so only section rows react to
            // clicks.
            if(expandableLayout != null) {
                expandableLayout.setInterpolator(new LinearInterpolator());
                expandableLayout.setOnExpansionUpdateListener(this);
                itemView.setOnClickListener(this);
            }

        }

        /**
         * Shows the row collapsed and unselected without animating; if this row was the expanded
         * one, nothing stays marked as expanded.
         */
        public void bind(int position) {
            this.position = position;

            icon.setImageResource(R.drawable.main_menu_expand_off_icon);
            itemView.setSelected(false);
            expandableLayout.collapse(false);
            if (position == selectedItem) selectedItem = UNSELECTED;
        }

        @Override
        public void onClick(View view) {
            // Returns null when nothing is expanded (selectedItem is -1) or when that row is not
            // currently attached, so no collapse happens then.
            ReadinessAdapter.Holder holder = (ReadinessAdapter.Holder) recyclerView
                    .findViewHolderForAdapterPosition(selectedItem);

            if (holder != null) {
                holder.itemView.setSelected(false);
                // The previously open row collapses first, which keeps at most one section open.
                holder.expandableLayout.collapse();

                holder.icon.setImageResource(R.drawable.main_menu_expand_off_icon);
            }

            // Tapping the open row just clears the selection, since it was collapsed above.
            if (position == selectedItem) {
                selectedItem = UNSELECTED;

            } else {
                itemView.setSelected(true);
                // Otherwise this row expands and becomes the selected one, with the expanded icon
                // shown.
                expandableLayout.expand();
                selectedItem = position;

                icon.setImageResource(R.drawable.main_menu_expand_on_icon);
            }
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
        }
    }
}
