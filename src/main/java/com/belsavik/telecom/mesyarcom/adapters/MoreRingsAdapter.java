/*
 * Lists ring offers as rows that show the ring count and either a dollar price or, for free or
 * unpriced offers, a fixed label with a reward icon. Taps on the price text or the buy image send
 * the row's adapter position to an OnItemClickListener, which gets only the view and position and
 * must look the offer up itself. updateMyList swaps the backing list and redraws.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.object.RingsOffersObjects;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;

public class MoreRingsAdapter extends RecyclerView.Adapter<MoreRingsAdapter.ViewHOlder> {
    /**
     * Replaced by reference, not copied, in the constructor and in updateMyList.
     */
    private ArrayList<RingsOffersObjects> offersList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private Context context;

    //-------------------------------------------
    //           Constructor
    //-------------------------------------------
    public MoreRingsAdapter(Context context, ArrayList<RingsOffersObjects> offersList, OnItemClickListener itemClickListener) {
        this.context = context;
        this.offersList = offersList;
        this.itemClickListener = itemClickListener;
    }
    //-------------------------------------------
    //           Override Methods
    //-------------------------------------------
    @Override
    public ViewHOlder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.rings_offers__row, parent, false);
        return new ViewHOlder(view);
    }

    @Override
    public void onBindViewHolder(ViewHOlder holder, int position) {
        RingsOffersObjects ring = offersList.get(position);
        // Example: price "4.99" shows "$4.99" and hides the reward icon, while null, empty, "0" or
        // "0.00" show the label and the icon. A non-numeric price makes Double.parseDouble throw
        // NumberFormatException during binding.
        if (!SampleUtil.isNullOrEmpty(ring.getPrice()) && Double.parseDouble(ring.getPrice()) != 0.0) {
            holder.txt_price.setText("$" + ring.getPrice());
            holder.rewardIcon.setVisibility(View.GONE);
        } else {
            holder.txt_price.setText("شاهد اعلان");
            holder.rewardIcon.setVisibility(View.VISIBLE);
        }
        // Example: "5" shows "5 x"; an empty count leaves the text that a recycled row already
        // had.
        if (!SampleUtil.isNullOrEmpty(ring.getNumber_of_rings())) {
            holder.txt_numberOfRings.setText(ring.getNumber_of_rings() + " x");
        }
    }

    @Override
    public int getItemCount() {
        return offersList.size();
    }
    public void updateMyList(ArrayList<RingsOffersObjects> myList) {
        offersList = myList;
        notifyDataSetChanged();
    }

    //-------------------------------------------
    //             VIEWHOlDER
    //-------------------------------------------
    public class ViewHOlder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txt_numberOfRings, txt_price;
        private ImageView img_BuyClick;
        private ImageView rewardIcon;


        public ViewHOlder(View itemView) {
            super(itemView);
            img_BuyClick = (ImageView) itemView.findViewById(R.id.dialogGetMoreRings_PriceOfOffer_ImageView);
            txt_price = (TextView) itemView.findViewById(R.id.dialogGetMoreRings_PriceOfOffer_textView);
            txt_numberOfRings = (TextView) itemView.findViewById(R.id.dialogGetMoreRings_numberOfRings_textView);
            rewardIcon = (ImageView) itemView.findViewById(R.id.reward_icon);

            // Only the price text and the buy image take clicks, not the whole row, and both
            // report the same position.
            txt_price.setOnClickListener(this);
            img_BuyClick.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onItemClickListener(v, getAdapterPosition());
        }
    }

}
