/*
 * Lists goods and services entries, each rendered either as a table entry, when its type equals
 * "table" ignoring case, or as plain text. Table rows show the cleaned title, a bold coloured
 * VAT-rate label and a nested vertical RecyclerView backed by GoodsSubTablesAdapter over the
 * entry's descriptions. Text rows show only the cleaned title. Both kinds pass the title through
 * parseHtml and make links clickable.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.GoodAndServicesResponse;

import java.util.ArrayList;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.Holder> {
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder treats anything other than
     * TABLE as text and inflates the text layout for it.
     */
    public static final int TABLE =10;
    public static final int TEXT=20;
    Activity context;
    /**
     * The empty initial list is replaced by the constructor argument, so rows come from whatever
     * list the caller passes.
     */
    ArrayList<GoodAndServicesResponse.Value> list=new ArrayList<>();
    public GoodsAdapter(Activity context, ArrayList<GoodAndServicesResponse.Value> list) {
        this.context = context;
        this.list=list;
    }

    public static class Holder extends RecyclerView.ViewHolder  {
        TextView tv_title;
        TextView tv_value;
        RecyclerView list;
        TextView detail;

        public Holder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_value = itemView.findViewById(R.id.tv_value);
            detail = itemView.findViewById(R.id.details);

            list = itemView.findViewById(R.id.list);

        }


    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // TABLE inflates table_cell, which holds tv_title, tv_value and list; other types inflate
        // faq_detail_cell for details. Holder fields that are missing from the layout stay null.
        if (viewType == TABLE) {
            v = LayoutInflater.from(context).inflate(R.layout.table_cell, parent, false);
        } else{
            v = LayoutInflater.from(context).inflate(R.layout.faq_detail_cell, parent, false);
        }
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        if (getItemViewType(position)== TABLE) {

        String html=parseHtml(list.get(position).getTitle());
        holder.tv_title.setText(Html.fromHtml(html));
            holder.tv_title.setMovementMethod(LinkMovementMethod.getInstance());

        // The label text is wrapped in a font colour tag and strong, so Html.fromHtml renders it
        // bold and green.
        holder.tv_value.setText(Html.fromHtml("<font color=\"#0a5c49\"><strong>"+context.getString(R.string.vat_rate)+"</strong></font>"));
            holder.list.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            // A new nested adapter and layout manager are created on every bind, so a recycled
            // holder always shows the descriptions of its current entry.
            holder.list.setAdapter(new GoodsSubTablesAdapter(context,list.get(position).getDescriptions()));
        }else{

            String html=parseHtml(list.get(position).getTitle());
            holder.detail.setText(Html.fromHtml(html));
            holder.detail.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    /**
     * First runs html2text, then strips br tags and other tags with removeTags, and deletes
     * &nbsp;. After that it turns each li into a break plus a U+25CF bullet and tab, turns closing
     * li and ul into breaks, drops opening ul, and puts a space before a. The br tags are stripped
     * before the new <br /> tags are added, so the added breaks survive. For example, if
     * "<ul><li>A</li></ul>" is still present after removeTags, it becomes "<br />●\t   A<br /><br
     * />".
     */
    private String parseHtml(String string) {
        String s1 = AppUtils.html2text(string);
        s1 = s1.replaceAll("<br.*?>", "");
        s1 = AppUtils.removeTags(s1);
        s1 = s1.replaceAll("&nbsp;","");
        s1 = s1.replaceAll("<li.*?>", "<br />\u25CF\t   ");
        s1 = s1.replaceAll("</li>", "" + "<br />");
        s1 = s1.replaceAll("<ul.*?>", "");
        s1 = s1.replaceAll("</ul>", "" + "<br />");
        s1 = s1.replaceAll("<a", " <a");
        return  s1;
    }


    @Override
    public int getItemViewType(int position) {
        // A null type would throw here, and any value other than "table", such as "text", falls
        // through to TEXT.
        if (list.get(position).getType().equalsIgnoreCase("table")){
            return TABLE;
        }
        return TEXT;
    }

    @Override
    public int getItemCount() {

        // Entries map one-to-one to rows, with no header or footer.
        return list.size();
    }

}
