/*
 * A callback that receives the int position of a clicked list item.
 */
package com.fenrefen.vatandroid.listeners;

public interface RecycleViewItemClickListener {

    public void onItemClick(int position);
}
