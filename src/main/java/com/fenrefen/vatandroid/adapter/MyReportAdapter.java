/*
 * Lists ReportRequest entries in a RecyclerView, one row per report with its ticket id, creation
 * date, company name and status. The row's arrow icon follows the Arabic flag in Shared. Tapping a
 * row hands its position to the listener. setList swaps in a whole new list and redraws every row.
 */
package com.fenrefen.vatandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.ReportRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyReportAdapter extends RecyclerView.Adapter<MyReportAdapter.Holder> {

    /**
     * May be null; getItemCount then reports no rows.
     */
    ArrayList<ReportRequest> list;
    Context context;
    RecycleViewItemClickListener listener;

    public MyReportAdapter(Context context, ArrayList<ReportRequest> list, RecycleViewItemClickListener listener){
        this.list=list;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_report_layout,parent,false);
        return new Holder(view);

    }

    public void setList(ArrayList<ReportRequest> list){
        this.list=list;
        // The whole list object is replaced, so every row is redrawn rather than a single range.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // When the Arabic flag is set the _a arrow image is used, otherwise the _e one.
        if(Shared.get().isArabic)
        holder.icon.setImageResource(R.drawable.main_menu_next_a_icon);
        else
            holder.icon.setImageResource(R.drawable.main_menu_next_e_icon);
        holder.textNumber.setText(list.get(position).getTicket_id());


        // Both formats use the default locale and are created again on each bind.
        DateFormat datef = new SimpleDateFormat("dd-MM-yyyy");
        // created_at is parsed as day-month-year followed by a 12-hour time and AM/PM marker, then
        // shown through datef with the time dropped.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm aaa");
        try {
            Date date = df.parse(list.get(position).getCreated_at());
            holder.textDate.setText(datef.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the text before the first space is shown; a value with no space is
            // shown whole.
            String[] createdAt = list.get(position).getCreated_at().split(" ");
            holder.textDate.setText(createdAt[0]);
        }

        holder.textReportedSide.setText(list.get(position).getCompany_name());
        holder.textStatus.setText(list.get(position).getStatus());
        // The listener captures the position of this bind and is replaced each time the row is
        // bound again.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list==null ?0 : list.size();
    }

    /**
     * Looks up the row's views once per inflated layout.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView textNumber,textDate,textReportedSide,textStatus;
        ImageView icon;
        public Holder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            textNumber = itemView.findViewById(R.id.text_report_number);
            textDate = itemView.findViewById(R.id.text_report_date);
            textReportedSide = itemView.findViewById(R.id.text_report_side);
            textStatus = itemView.findViewById(R.id.text_report_status);
            icon = itemView.findViewById(R.id.icon7);
        }
    }
}
