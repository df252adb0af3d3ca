/*
 * Lays out main-menu entries as a two-column grid of fixed-size cells whose size is computed from
 * the screen width. It highlights the last tapped cell and forwards taps to a listener. Each
 * MainMenu supplies a string resource id for the title and a drawable id for the icon. Alternate
 * cells mirror their alignment and background, and the backgrounds swap when Shared reports
 * Arabic.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.MainMenu;

import java.util.ArrayList;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.Holder> {
    /**
     * The listener is static, so all instances share it, and constructing a new adapter replaces
     * the listener that earlier adapters call.
     */
    static RecycleViewItemClickListener listener;

    /**
     * Sets the cell height as a fraction of the cell width.
     */
    float value = 0.62f;
    /**
     * Holds the position of the highlighted cell, where -1 means no cell is selected.
     */
    int selectedPos = -1;
    ArrayList<MainMenu> menuList;
    Context context;
    int height, width;
    private float cellWidth, cellHeight;

    public MainMenuAdapter(Activity context, ArrayList<MainMenu> menuList, RecycleViewItemClickListener listener) {
        this.menuList = menuList;
        MainMenuAdapter.listener = listener;
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // Two cells share the screen width after 15dp is taken off for spacing. Example: on a
        // 1080px screen where 15dp converts to 45px, each cell is (1080 - 45) / 2 = 517.5px wide
        // and 517.5 * 0.62 = 320.85px high. On bind these are truncated to 517 and 320.
        cellWidth = (width - AppUtils.convertDpToPixel(15, context)) / 2;
        cellHeight = cellWidth * value;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.main_menu_cell, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.itemView.setSelected(selectedPos == position);
        // Every bind writes the computed size into the row's layout params, overriding whatever
        // the layout file declares.
        holder.itemView.getLayoutParams().height = (int) cellHeight;
        holder.itemView.getLayoutParams().width = (int) cellWidth;

        // Even positions push their content toward the end edge and odd positions toward the start
        // edge. Each parity gets one of the two selector backgrounds, and Arabic swaps which one
        // each parity uses. Gravity and background are both set on every bind because holders move
        // between even and odd positions.
        if (position % 2 == 0) {
            holder.linearLayout.setGravity(Gravity.END);
            holder.menuText.setGravity(Gravity.END);

            if (Shared.get().isArabic) {
                holder.linearLayout.setBackgroundResource(R.drawable.main_menu_selector_r);
            } else {
                holder.linearLayout.setBackgroundResource(R.drawable.main_menu_selector);
            }

        } else {
            holder.linearLayout.setGravity(Gravity.START);
            holder.menuText.setGravity(Gravity.START);

            if (Shared.get().isArabic) {
                holder.linearLayout.setBackgroundResource(R.drawable.main_menu_selector);
            } else {
                holder.linearLayout.setBackgroundResource(R.drawable.main_menu_selector_r);
            }
        }
        holder.menuText.setText(context.getString(menuList.get(position).getTitle()));
        holder.menuIcon.setImageResource(menuList.get(position).getImage());

        View.OnClickListener listenerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped position and redraws every row, so the previously selected
                // cell loses its highlight. Only then is the listener told about the tap.
                holder.itemView.setSelected(true);
                selectedPos = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position);
                }

            }
        };
        holder.itemView.setOnClickListener(listenerClick);
    }


    @Override
    public int getItemCount() {
        return menuList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView menuIcon;
        TextView menuText;

        public Holder(View itemView) {
            super(itemView);
            menuIcon = (ImageView) itemView.findViewById(R.id.menuIcon);
            menuText = (TextView) itemView.findViewById(R.id.menuTitle);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.menu_cell);
        }
    }
}
