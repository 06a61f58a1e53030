/*
 * Binds a row view to an item of type T and turns taps and long presses anywhere on the row into
 * calls on the adapter's click callback. The callback receives the row's position as it is when
 * the press happens.
 */
package com.belsavik.telecom.mesyarcom.comments_base;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// ViewHolder that forwards click and long click events on its row to the callback
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
{
    public static final String TAG = "RecyclerViewHolder";
    private BaseCommentAdapter.ItemClicksCallback mItemClicksCallback;

    /**
     * Subclasses fill the row's views here; position is the adapter index that item was bound at.
     */
    public abstract void setItem(T item, int position);

    public RecyclerViewHolder(final View itemView, BaseCommentAdapter.ItemClicksCallback itemClicksCallback)
    {
        super(itemView);
        mItemClicksCallback = itemClicksCallback;

        // Registering the holder itself on itemView makes the whole row the touch target for both
        // kinds of press.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view)
    {

        Log.d(TAG, "Row clicked");
        if (mItemClicksCallback != null) {
            // The position is read at click time, so it reflects inserts or removals since
            // binding; it is RecyclerView.NO_POSITION (-1) while a layout is pending.
            mItemClicksCallback.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        Log.d(TAG, "Row Long clicked");
        if (mItemClicksCallback != null) {
            mItemClicksCallback.onItemLongClick(view, getAdapterPosition());
        }
        // Returning true consumes the long press, so Android does not also fire onClick for it.
        return true;
    }

}
