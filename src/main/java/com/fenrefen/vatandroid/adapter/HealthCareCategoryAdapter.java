/*
 * Shows categories as a single-choice list with a tick on the chosen row. During binding, a row is
 * ticked when its title matches Shared.get().selectedCategory ignoring case, and every other row
 * is reset through Holder.bind. A tap clears the tick from every visible row, ticks the tapped one
 * and reports the position stored at bind time to the listener. The adapter itself never updates
 * selectedCategory, so a tick survives scrolling only if the listener does.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.HealthCareCategory;

import java.util.List;

public class HealthCareCategoryAdapter extends RecyclerView.Adapter<HealthCareCategoryAdapter.Holder> {
	List<HealthCareCategory> list;
	Activity activity;
	private static final int UNSELECTED = -1;
	private int selectedItem = UNSELECTED;
	private int selectedItem1 = UNSELECTED;
	RecycleViewItemClickListener listener;
	/**
	 * Per-bind flag kept as a field: it is reset at the start of each onBindViewHolder and set
	 * when the row matches the shared selection.
	 */
	boolean isShow = false;



	public HealthCareCategoryAdapter(List<HealthCareCategory> list, Activity activity, RecyclerView recyclerView, RecycleViewItemClickListener listener) {
		this.activity = activity;
		this.list = list;

		this.recyclerView = recyclerView;
		this.listener = listener;
	}


	/**
	 * Used only by the click handler, to find the holders that are currently on screen.
	 */
	RecyclerView recyclerView;


	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.category_cell_item, parent, false);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {

		// Resetting the flag is required because it is shared; otherwise a match on an earlier
		// bind would skip the reset of this row.
		isShow = false;
		HealthCareCategory category = list.get(position);
		holder.tv_name.setText(category.getTitle());

		// A null shared selection means no row is ticked; a category with a null title would throw
		// here.
		if (Shared.get().selectedCategory != null && category.getTitle().equalsIgnoreCase(Shared.get().selectedCategory.getTitle())) {
			holder.itemView.setSelected(true);
			holder.iv_tick.setVisibility(View.VISIBLE);
			selectedItem = position;
			// The matching row stores its position directly because bind is skipped for it, and
			// bind would clear the tick.
			holder.position = position;
			isShow = true;
		}

		// Recycled holders may still show a tick from another row, so every non-matching row is
		// cleared here.
		if (!isShow) {
			holder.bind(position);
		}
	}


	@Override
	public int getItemCount() {
		return list.size();
	}


	class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView tv_name;
		ImageView iv_tick;
		private int position;

		public Holder(View itemView) {
			super(itemView);
			tv_name = itemView.findViewById(R.id.tv_name);
			iv_tick = itemView.findViewById(R.id.iv_tick);
			itemView.setOnClickListener(this);
		}

		public void bind(final int position) {
			this.position = position;
			iv_tick.setVisibility(View.GONE);
			itemView.setSelected(false);
		}

		@Override
		public void onClick(View v) {



			// findViewHolderForAdapterPosition returns null for rows that are not laid out, so
			// off-screen rows are skipped and take their state from their next bind.
			for (int i = 0; i < list.size(); i++) {
				Holder holder = (Holder) recyclerView.findViewHolderForAdapterPosition(i);
				if (holder != null) {
					holder.itemView.setSelected(false);
					holder.iv_tick.setVisibility(View.GONE);
				}
			}

			// The tapped row is marked only after the loop, so it ends up as the single ticked row
			// among the visible ones.
			itemView.setSelected(true);
			iv_tick.setVisibility(View.VISIBLE);

			if (listener != null) {
				// Passes the position stored at bind time.
				listener.onItemClick(position);
			}

		}

	}
}
