/*
 * Feeds SwipeDeck the cards of the main deck from one list of mixed items. MisyarObject items are
 * bound to the user layout, and AdCard items only inflate the ad layout. updateData replaces the
 * list and addToLast appends to it; each calls notifyDataSetChanged so the deck re-renders. The
 * count helpers and isAdFarEnough let callers decide where ads may be inserted. Views are recycled
 * per item type by storing the type as the view's tag.
 */
package com.belsavik.telecom.mesyarcom.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.ads.AdCard;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the main deck: MisyarObject items show the partner's photo, name, age and place,
 * AdCard items a plain ad card. The item id is the adapter position, which SwipeDeck hands back
 * to MainActivity's swipe callbacks. A tap on a card goes to the OnItemClickListener.
 */
public class SwipeDeckAdapter extends BaseAdapter {
    /**
     * An ad is added only when no other ad lies within this many cards of the position.
     */
    private static final int MIN_AD_DISTANCE = 5;
    /**
     * View type values, also stored as the tag of each inflated card so getView can tell whether a
     * reused view has the right layout.
     */
    private static final int TYPE_USER = 0;
    private static final int TYPE_AD = 1;

    private final List<Object> objectList = new ArrayList<>();
    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private final ImageDownloaderUtility imageDownloaderUtility;

    public SwipeDeckAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.imageDownloaderUtility = new ImageDownloaderUtility(context);
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);
    }

    public Object getObject(int position) {
        return objectList.get(position);
    }

    /**
     * Returns the list itself, not a copy; after changing it, a caller must call
     * notifyDataSetChanged or the deck keeps showing stale cards.
     */
    public List<Object> getObjectList() {
        return objectList;
    }

    public void updateData(List<Object> list) {
        objectList.clear();
        objectList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so the cards already shown keep their positions and therefore
     * their ids.
     */
    public void addToLast(List<Object> list) {
        objectList.addAll(list);
        notifyDataSetChanged();
    }

    public int getAdObjectsCount() {
        int count = 0;
        for (Object object : objectList) {
            if (object instanceof AdCard) count++;
        }
        return count;
    }

    public int getMisyarObjectsCount() {
        int count = 0;
        for (Object object : objectList) {
            if (object instanceof MisyarObject) count++;
        }
        return count;
    }

    /**
     * Scans from position minus 5 to position plus 5, clipped to the list. For example, position 7
     * checks 2 to 12, and position 2 checks 0 to 7. An empty list returns true.
     */
    public boolean isAdFarEnough(int position) {
        for (int i = Math.max(0, position - MIN_AD_DISTANCE); i <= position + MIN_AD_DISTANCE && i < objectList.size(); i++) {
            if (objectList.get(i) instanceof AdCard) return false;
        }
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return objectList.get(position) instanceof AdCard ? TYPE_AD : TYPE_USER;
    }

    /**
     * A convertView is reused only when its tag matches the item's type; otherwise a fresh layout
     * is inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        if (view == null || !Integer.valueOf(type).equals(view.getTag())) {
            view = LayoutInflater.from(context).inflate(type == TYPE_AD ? R.layout.swipe_card_ad : R.layout.swipe_card_user, parent, false);
            view.setTag(type);
        }

        if (type == TYPE_USER) {
            MisyarObject user = (MisyarObject) objectList.get(position);
            ImageView imgUser = view.findViewById(R.id.swipeAdapter_user_ImageView);
            TextView tvName = view.findViewById(R.id.swipeAdapter_name_TextView);
            TextView tvAge = view.findViewById(R.id.swipeAdapter_age_TextView);
            TextView tvPlace = view.findViewById(R.id.swipeAdapter_place_TextView);

            tvName.setText(user.getUsername());
            // getAge itself returns "" for a date it cannot parse.
            tvAge.setText(SampleUtil.isNullOrEmpty(user.getD_o_b()) ? "" : SampleUtil.getAge(user.getD_o_b()));
            // Joins the country and city. Country "X" and city "Y" give "X / Y", a missing country
            // gives "Y" and a missing city gives "X".
            String place = user.getCountry() == null ? "" : user.getCountry();
            if (!SampleUtil.isNullOrEmpty(user.getCity()))
                place = place.isEmpty() ? user.getCity() : place + " / " + user.getCity();
            tvPlace.setText(place);

            if (SampleUtil.isNullOrEmpty(user.getMain_image()))
                imgUser.setImageResource(R.drawable.mesyarkom_logo);
            else
                imageDownloaderUtility.downloadImageWithCaching("http://" + user.getMain_image(), imgUser, R.drawable.mesyarkom_logo);
        }

        // Set on every bind, because a reused view must report its new position.
        view.setOnClickListener(v -> onItemClickListener.onItemClickListener(v, position));
        return view;
    }
}
