/*
 * Binds a list of Tooltip objects to RecyclerView rows, each inflated from tooltip_item and
 * showing the tooltip's title and description. The adapter stores the list it is given, not a
 * copy, so getItemCount and onBindViewHolder read the caller's live list, and the caller must
 * notify the adapter after changing it.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.object.Tooltip;

import java.util.ArrayList;

public class TooltipAdapter extends RecyclerView.Adapter<TooltipAdapter.ViewHolder> {
    private ArrayList<Tooltip> tooltipList;

    public TooltipAdapter(ArrayList<Tooltip> tooltipList) {
        this.tooltipList = tooltipList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tooltip_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tooltip tooltip = tooltipList.get(position);
        holder.txt_title.setText(tooltip.getTitle());
        holder.txt_description.setText(tooltip.getDescription());
    }

    @Override
    public int getItemCount() {
        return tooltipList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title, txt_description;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once per created row, so a rebind only sets text.
            txt_title = itemView.findViewById(R.id.tooltipItem_title_TextView);
            txt_description = itemView.findViewById(R.id.tooltipItem_description_TextView);
        }
    }
}
