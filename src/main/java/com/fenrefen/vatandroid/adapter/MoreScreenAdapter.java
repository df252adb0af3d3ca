/*
 * Backs a list or grid with twelve fixed menu rows, none drawn from a data set. Each row is
 * inflated once from more_list_cell and keeps its text and image views in a ViewHolder stored as
 * the view's tag. A switch on the position then picks the row's label string and icon. getItem and
 * getItemId both return the position itself, so callers tell menu entries apart only by index.
 */
package com.fenrefen.vatandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;

public class MoreScreenAdapter extends BaseAdapter{

    /**
     * Taken once from the constructor's context and reused for every row that has to be inflated.
     */
    private LayoutInflater layoutInflater;
    private boolean isGrid;
    public MoreScreenAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is fixed, so the list asks getView only for positions 0 through 11.
        return 12;
    }

    @Override
    public Object getItem(int i) {
        // The item is the boxed position, so a click handler reads the menu entry from its index
        // alone.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available; inflating with attachToRoot false
        // keeps the parent's layout params while letting the list add the view itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.more_list_cell, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.text);
            viewHolder.imageView =  convertView.findViewById(R.id.cell_image);
            // Keeping the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still shows its old label and icon, and each case below replaces
            // both.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Strings are resolved through the parent's context, not the one given to the constructor.
        Context context = parent.getContext();
        // The position alone selects the label and icon; for example, position 4 shows
        // menu_company_calculator with the more_company_cal image.
        switch (i){
            case 0:
            {
                viewHolder.textView.setText(context.getString(R.string.aboutVat_toolbar_title));
                viewHolder.imageView.setImageResource(R.drawable.info_icon);
            }
            break;
            case 1:
            {
                viewHolder.textView.setText(context.getString(R.string.more_option1));
                viewHolder.imageView.setImageResource(R.drawable.more_vat_icon);
            }
            break;
            case 2:
            {
                viewHolder.textView.setText(context.getString(R.string.title_health_care));
                viewHolder.imageView.setImageResource(R.drawable.more_menu_medication_icon);
            }
            break;
            case 3:
            {
                viewHolder.textView.setText(context.getString(R.string.more_option2));
                viewHolder.imageView.setImageResource(R.drawable.more_services_icon);
            }
            break;
            case 4:
            {
                viewHolder.textView.setText(context.getString(R.string.menu_company_calculator));
                viewHolder.imageView.setImageResource(R.drawable.more_company_cal);
            }
            break;
            case 5:
            {
                viewHolder.textView.setText(context.getString(R.string.more_option3));
                viewHolder.imageView.setImageResource(R.drawable.more_links_icon);
            }
            break;
            case 6:
            {
                viewHolder.textView.setText(context.getString(R.string.business_screen));
                viewHolder.imageView.setImageResource(R.drawable.business_icon);
            }
            break;
            case 7:
            {
                viewHolder.textView.setText(context.getString(R.string.more_option4));
                viewHolder.imageView.setImageResource(R.drawable.more_agents_icon);
            }
            break;
            case 8:
            {
                viewHolder.textView.setText(context.getString(R.string.more_option5));
                viewHolder.imageView.setImageResource(R.drawable.more_news_icon);
            }
            break;
            case 9:{
                viewHolder.textView.setText(context.getString(R.string.social_activity));
                viewHolder.imageView.setImageResource(R.drawable.share_icon);
            }
            break;
            case 10:
            {
                viewHolder.textView.setText(context.getString(R.string.menu_8));
                viewHolder.imageView.setImageResource(R.drawable.more_fqa_icon);
            }
            break;
            case 11:
            {
                viewHolder.textView.setText(context.getString(R.string.more_option7));
                viewHolder.imageView.setImageResource(R.drawable.more_settings_icon);
            }
            break;
            case 12:
            {
                viewHolder.textView.setText(context.getString(R.string.more_option8));
                viewHolder.imageView.setImageResource(R.drawable.more_settings_icon);
            }
            break;
            default:
            {
                viewHolder.textView.setText(context.getString(R.string.more_option1));
                viewHolder.imageView.setImageResource(R.drawable.more_novat_icon);
            }
            break;


        }

        return convertView;
    }
    /**
     * Caches the views of one inflated row so later binds reach them without a lookup.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
          ImageView icon;

    }

}
