/*
 * Keeps a flat list of items for a RecyclerView comment thread, in which real comments are
 * followed by an optional load-more row and then an optional header row kept last. Each item's
 * view type is the ordinal of its CommentObj type, and onCreateViewHolder maps that ordinal back
 * to a layout and holder. The package-level helpers insert, replace or remove items by offsets
 * from the end of the list, counting one slot for the load-more row and one more once
 * isHeaderExist is set, and they call the matching notify method. That offset arithmetic holds
 * only while the list keeps this order, so callers must add the load-more and header rows through
 * these helpers.
 */
package com.belsavik.telecom.mesyarcom.comments_base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommentAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final String TAG = "BaseCommAdapter";
    private Context mContext;
    /**
     * Adapter-owned backing list; callers change it only through the helpers below, so the notify
     * calls stay in step with it.
     */
    private List<T> mList = new ArrayList<>();
    /**
     * Set when a header is added and never cleared; from then on every offset counts one extra
     * trailing slot.
     */
    private boolean isHeaderExist;
    private ItemClicksCallback mItemClicksCallback;

    public BaseCommentAdapter(Context context, ItemClicksCallback callback) {
        mContext = context;
        mItemClicksCallback = callback;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The viewType is an ordinal produced by getItemViewType. Items that are not CommentObj
        // get the default type 0 and land on values()[0].
        switch (CommentObj.Type.values()[viewType]) {
            case COMMENT:
            case DESCRIPTION_HEADER: {
                View view = inflater.inflate(R.layout.recycler_base_comment_row_layout, parent, false);
                return new CommentViewHolder(view);
            }
            case LOAD_MORE: {
                View view = inflater.inflate(R.layout.recycler_base_comment_add_loading, parent, false);
                return new CommentLoadingViewHolder(view);
            }
            default: {
                View view = inflater.inflate(R.layout.recycler_base_comment_row_layout, parent, false);
                return new CommentViewHolder(view);
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        if (holder != null) {
            RecyclerViewHolder vh = (RecyclerViewHolder) holder;
            // The cast assumes every holder comes from onCreateViewHolder, which only creates
            // RecyclerViewHolder subclasses.
            vh.setItem(getItemAtPosition(position),position);
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemAtPosition(position) instanceof CommentObj) {
            return ((CommentObj) getItemAtPosition(position)).getType().ordinal();
        } else {
            return super.getItemViewType(position);
        }
    }

    public T getItemAtPosition(int position) {
        return mList.get(position);
    }

    void addItemListFirst(T item) {
        mList.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * The item is appended, so the header is always the last row.
     */
    void addHeaderItem(T item) {
        isHeaderExist = true;
        mList.add(item);
        if (getItemCount() > 0) {
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyItemInserted(0);
        }
    }

    void updateListWithRangeWithLoadMore(ArrayList<T> list) {
        if (isHeaderExist) {
            // Example: [c1,c2,L,H] holds 4 items, and adding two inserts them at index 2, giving
            // [c1,c2,n1,n2,L,H]. Notify start is 6-2-2=2 with a count of 2.
            mList.addAll(getItemCount() -2, list);
            notifyItemRangeInserted(getItemCount() - 2 - list.size(), list.size());
        } else {
            mList.addAll(getItemCount() - 1, list);
            // Example without a header: [c1,L] plus two items gives 4 items, so notify starts at
            // 4-1-2=1.
            notifyItemRangeInserted(getItemCount() - 1 - list.size(), list.size());
        }

    }

    void updateListWithRangeWithoutLoadMore(ArrayList<T> list) {
        if (isHeaderExist) {
            // With a header, new items go just before it, because there is no load-more row to
            // skip.
            mList.addAll(getItemCount() - 1, list);
            notifyItemRangeInserted(getItemCount() - 1 - list.size(), list.size());
        } else if (getItemCount() > 0) {
            mList.addAll(getItemCount(), list);
            notifyItemRangeInserted(getItemCount() - list.size(), list.size());
        } else {
            mList.addAll(0, list);
            notifyItemRangeInserted(0, list.size());
        }
    }

    void addLoadMoreItem(T item) {
        if (isHeaderExist) {
            // Example: [c1,H] becomes [c1,L,H], and position 3-2=1 is reported.
            mList.add(getItemCount() - 1, item);
            notifyItemInserted(getItemCount() - 2);
        } else {
            mList.add(item);
            notifyItemInserted(getItemCount() - 1);
        }
    }


    void updateLoadMoreItem(T item) {
        if (isHeaderExist) {
            // The load-more row sits second from the end when a header exists, otherwise last.
            mList.set(getItemCount() - 2, item);
            notifyItemChanged(getItemCount() - 2);
        } else if (getItemCount() > 0) {
            mList.set(getItemCount() - 1, item);
            notifyItemChanged(getItemCount() - 1);
        } else {
            mList.set(0, item);
            notifyItemChanged(0);
        }
    }


    T getLoadMoreItem() {
        if (isHeaderExist) {
            return mList.get(getItemCount() - 2);
        } else if (getItemCount() > 0) {
            return mList.get(getItemCount() - 1);
        } else {
            return mList.get(0);
        }
    }

    void removeItemFromList() {
        if (mList.size() == 0) return;
        // Removes the first row, which may be any item type. An empty list is ignored.
        mList.remove(0);
        notifyItemRemoved(0);
    }

    void removeLoadMoreItem() {
        if (isHeaderExist) {
            mList.remove(getItemCount() - 2);
            notifyItemRemoved(getItemCount() - 1);
        } else if (getItemCount() > 0) {
            mList.remove(getItemCount() - 1);
            notifyItemRemoved(getItemCount());
        } else {
            mList.remove(0);
            notifyItemRemoved(0);
        }
    }

    T getLastCommentItem() {
        if (isHeaderExist) {
            // With a header, the last comment is third from the end, behind the load-more row and
            // the header. This assumes a load-more row is present.
            if (getItemCount() > 2 && mList.get(getItemCount() - 3) instanceof CommentObj
                    && ((CommentObj) mList.get(getItemCount() - 3)).getType() == CommentObj.Type.COMMENT) {
                return mList.get(getItemCount() - 3);
            }
        } else {
            // Without a header, both the load-more row and the comment before it must be present.
            // Otherwise null is returned, as it is for lists that are too short.
            if (getItemCount() > 1 && mList.get(getItemCount() - 1) instanceof CommentObj
                    && ((CommentObj) mList.get(getItemCount() - 1)).getType() == CommentObj.Type.LOAD_MORE
                    && mList.get(getItemCount() - 2) instanceof CommentObj
                    && ((CommentObj) mList.get(getItemCount() - 2)).getType() == CommentObj.Type.COMMENT) {
                return mList.get(getItemCount() - 2);
            }
        }
        return null;
    }


    public interface ItemClicksCallback<T> {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onLoadMoreClicked();

    }

    private class CommentViewHolder extends RecyclerViewHolder implements View.OnClickListener {

        public CommentViewHolder(View itemView) {
            super(itemView, mItemClicksCallback);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void setItem(Object o, int position) {
        }
    }

    private class CommentLoadingViewHolder extends RecyclerViewHolder implements View.OnClickListener {

        ProgressBar loadingIndicator;
        ImageButton loadMoreCommentsBtn;
        CommentLoadingViewHolder(View itemView) {
            super(itemView, mItemClicksCallback);
            loadingIndicator = itemView.findViewById(R.id.comment_loading);
            loadMoreCommentsBtn = itemView.findViewById(R.id.comment_load_more_btn);
            loadMoreCommentsBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the load-more button is handled here, and the callback is optional. Other
            // clicks go to the base holder.
            if (v.getId() == R.id.comment_load_more_btn) {
                if (mItemClicksCallback != null)
                    mItemClicksCallback.onLoadMoreClicked();
            } else super.onClick(v);

        }

        @Override
        public void setItem(Object o, int position) {
            CommentObj commObject = (CommentObj) o;
            // The spinner and the button are mutually exclusive: a loading item hides the button,
            // and an idle one shows it so that more comments can be requested.
            if (commObject.isLoading()) {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadMoreCommentsBtn.setVisibility(View.GONE);
            } else {
                loadingIndicator.setVisibility(View.GONE);
                loadMoreCommentsBtn.setVisibility(View.VISIBLE);
            }
        }

    }
}
