/*
 * Shows an FAQ as a header cell, one expandable cell per question, and a footer cell.
 * getItemViewType returns the position itself, and onCreateViewHolder picks the header layout for
 * 0, the footer layout for faqList.size() + 1, and the question layout for everything in between,
 * which maps to faqList index position - 1. The header and the answers are rendered with
 * Html.fromHtml; the footer first goes through parseHtml, which turns list tags into bulleted
 * lines. Tapping a question collapses the row held in selectedItem, which is found through the
 * RecyclerView, and expands the tapped row, or only collapses it if it was already the selected
 * one.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.FaqQuestions;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.Holder> {
    List<FaqQuestions.QuestionsAnswers> faqList;
    String header;
    String footer;
    Activity context;
    private RecyclerView recyclerView;
    private static final int UNSELECTED = -1;

    private int selectedItem = UNSELECTED;


    public FaqAdapter(List<FaqQuestions.QuestionsAnswers> groups, Activity context,
                      RecyclerView recyclerView, String header, String footer) {


        this.faqList = groups;
        this.context = context;
        this.header = header;
        this.footer = footer;
        this.recyclerView = recyclerView;

    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type means a holder is only reused for the same position.
        // Example: with 3 questions the types are 0 to 4, where 0 is the header and 4 is the
        // footer.
        return position;
    }

    @Override
    public FaqAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        if (viewType == 0) {
            v = LayoutInflater.from(this.context).inflate(R.layout.faq_header_cell, parent,
                    false);
        } else if (viewType == faqList.size() + 1) {
            v = LayoutInflater.from(this.context).inflate(R.layout.faq_footer_cell, parent, false);
        } else {
            v = LayoutInflater.from(this.context).inflate(R.layout.faq_list_cell, parent, false);
        }

        // The view type is passed on so the Holder knows whether to look up the question-only
        // views.
        return new FaqAdapter.Holder(v, viewType);
    }


    @Override
    public void onBindViewHolder(final FaqAdapter.Holder holder, final int position) {

        if (position == 0) {
            holder.details.setText(Html.fromHtml(header));
        } else if (position == faqList.size() + 1) {

            String str = parseHtml(footer);

            holder.details.setText(Html.fromHtml(str));
            // LinkMovementMethod makes links in the rendered HTML respond to taps.
            holder.details.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            if (faqList.size() > (position - 1)) {
                holder.title.setText(faqList.get(position - 1).getQuestion());

                CharSequence s;

                s = Html.fromHtml(faqList.get(position - 1).getAnswer());
                holder.details.setText(s);
                holder.details.setMovementMethod(new LinkMovementMethod());


            }

            // measure(0, 0) measures with unspecified size (0 is MeasureSpec.UNSPECIFIED), and the
            // posted task uses the resulting height as the expand duration. For example, an answer
            // 300 px tall takes 300 ms to open.
            holder.details.measure(0, 0);
            holder.details.post(new Runnable() {

                @Override

                public void run() {

                    int cellHeight = holder.details.getMeasuredHeight();
                    holder.expandableLayout.setDuration(cellHeight);

                }
            });

            // A rebound question always starts collapsed and no longer selected, so the next tap
            // on it expands it.
            holder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return faqList.size() + 2;
    }


    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {
       TextView title, details;
        ImageView icon;
        ExpandableLayout expandableLayout;
        private int position;


        public Holder(View itemView, int pos) {
            super(itemView);
            details = itemView.findViewById(R.id.details);
            // Only question cells look up the icon, expandable layout and title and listen for
            // taps, so header and footer cells ignore taps and leave those fields null.
            if (pos != 0 && pos != faqList.size() + 1) {
                icon = itemView.findViewById(R.id.icons);
                expandableLayout = itemView.findViewById(R.id.expandableLayout);
                title = itemView.findViewById(R.id.title);
                expandableLayout.setInterpolator(new LinearInterpolator());
                expandableLayout.setOnExpansionUpdateListener(this);
                itemView.setOnClickListener(this);
            }
        }

        public void bind(int position) {
            this.position = position;
            icon.setImageResource(R.drawable.main_menu_expand_off_icon);
            this.itemView.setSelected(false);
            // Passing false collapses at once, with no animation, so a recycled cell never shows a
            // closing animation.
            expandableLayout.collapse(false);
            if (position == selectedItem) selectedItem = UNSELECTED;
        }

        @Override
        public void onClick(View view) {


            // With selectedItem at -1, or with the selected row off screen, no holder is found and
            // nothing is collapsed here.
            Holder holder = (Holder) recyclerView.findViewHolderForAdapterPosition(selectedItem);

            if (holder != null) {
                holder.itemView.setSelected(false);
                holder.expandableLayout.collapse();
                holder.icon.setImageResource(R.drawable.main_menu_expand_off_icon);
            }


            // On a second tap of the expanded row, the block above has already collapsed it, so
            // only the selection is cleared.
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                this.itemView.setSelected(true);

                expandableLayout.expand();
                selectedItem = position;
                icon.setImageResource(R.drawable.main_menu_expand_on_icon);
            }
        }


        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
        }

    }

    private String parseHtml(String html) {


        String s = html;

        // br tags are stripped at the start, so the only line breaks left are the ones this method
        // inserts below.
        s = AppUtils.removeTags(AppUtils.html2text(s).replaceAll("<br.*?>", ""));
        s = s.replaceAll("&nbsp;", "");
        // From here on, each opening li starts a new line with a bullet character and spacing,
        // each closing li ends the line, opening ul tags are dropped, and each closing ul adds a
        // break. Example: "<ul><li>A</li></ul>" becomes a break, the bullet, the spacing, "A",
        // then two breaks.
        s = s.replaceAll("<li.*?>", "<br />" + "\u25CF" + "\t   ");
        s = s.replaceAll("</li>", "" + "<br />");
        s = s.replaceAll("<ul.*?>", "");
        s = s.replaceAll("</ul>", "" + "<br />");
        // A space goes before each anchor so link text does not run into the word before it.
        s = s.replaceAll("<a", " <a");
        return s;
    }

}
