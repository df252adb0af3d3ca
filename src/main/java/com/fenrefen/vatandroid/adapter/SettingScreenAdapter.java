package com.fenrefen.vatandroid.adapter;

import android.content.Context;

import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;

import java.util.ArrayList;

/**
 * The settings rows: the same rows as AboutVatAdapter, one per setting with a next arrow; a tap
 * reports the row's position.
 */
public class SettingScreenAdapter extends AboutVatAdapter {

    /**
     * Adds nothing to AboutVatAdapter and uses the same cell, arrow and click handling.
     */
    public SettingScreenAdapter(Context context, ArrayList<String> list, RecycleViewItemClickListener listener) {
        super(context, list, listener);
    }
}
