/*
 * Shows chat messages through BaseCommentAdapter and picks a view holder from the CommentObj.Type
 * whose ordinal is the view type. LOAD_MORE rows always use the base adapter's holder.
 * DESCRIPTION_HEADER rows use the partner-message layout unless the default-description flag is
 * set, and every other type uses the own-message layout unless the default-comment flag is set.
 * Both custom holders show the decoded comment text and a relative time of its creation date.
 */
package com.belsavik.telecom.mesyarcom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.comments_base.BaseCommentAdapter;
import com.belsavik.telecom.mesyarcom.comments_base.CommentObj;
import com.belsavik.telecom.mesyarcom.comments_base.RecyclerViewHolder;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

public class StartPartnerChatAdapter extends BaseCommentAdapter<CommentObj> {

    private Context mContext;
    /**
     * When true, comment rows fall back to the base adapter's holder instead of the own-message
     * layout.
     */
    private boolean mUseDefaultComment;
    /**
     * When true, the description header falls back to the base adapter's holder instead of the
     * partner-message layout.
     */
    private boolean mUseDefaultDescription;
    private ItemClicksCallback mItemClicksCallback;

    public StartPartnerChatAdapter(final Context context, final boolean useDefaultsComment, final boolean useDefaultDescription, final ItemClicksCallback itemClicksCallback) {
        super(context, itemClicksCallback);
        mContext = context;
        mItemClicksCallback = itemClicksCallback;
        mUseDefaultComment = useDefaultsComment;
        mUseDefaultDescription = useDefaultDescription;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // Treats viewType as an ordinal of CommentObj.Type, so a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        final CommentObj.Type type = CommentObj.Type.values()[viewType];
        RecyclerViewHolder viewHolder;
        View view;
        switch (type) {
            case LOAD_MORE:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                return viewHolder;

            // In a Java switch the position of default does not matter: DESCRIPTION_HEADER still
            // goes to its own case, and default takes only the types not named.
            default:
                // With the flag false, a comment row gets the own-message layout bound by
                // ViewHolderMyMessage.
                if (!mUseDefaultComment) {
                    view = inflater.inflate(R.layout.view_my_message, parent, false);
                    viewHolder = new ViewHolderMyMessage(view, mItemClicksCallback);
                } else viewHolder = super.onCreateViewHolder(parent, viewType);
                break;

            case DESCRIPTION_HEADER:
                // With the flag false, the header gets the partner-message layout bound by
                // ViewHolderPartnerMessage.
                if (!mUseDefaultDescription) {
                    view = inflater.inflate(R.layout.view_partner_message, parent, false);
                    viewHolder = new ViewHolderPartnerMessage(view, mItemClicksCallback);
                } else viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    /**
     * Binds a message from the other side of the chat into the partner-message layout's text and
     * time views.
     */
    private static class ViewHolderPartnerMessage extends RecyclerViewHolder<CommentObj> {

        private TextView text_PartnerMessage, text_PartnerMessageTime;

        public ViewHolderPartnerMessage(final View v, final ItemClicksCallback listener) {
            super(v, listener);
            text_PartnerMessage = v.findViewById(R.id.view_partner_message_text);
            text_PartnerMessageTime = v.findViewById(R.id.view_partner_messageTime_text);
        }

        @Override
        public void setItem(final CommentObj item, final int position) {
            // Comment text is stored encoded and is decoded before display, and the creation date
            // is shown as a relative time.
            text_PartnerMessage.setText(SampleUtil.getDecodedString(item.getCommentTxt()));
            text_PartnerMessageTime.setText(SampleUtil.getTimeAgo(item.getCreatedDate()));
        }
    }

    /**
     * Same binding as the partner holder, but against the own-message layout's view ids.
     */
    private static class ViewHolderMyMessage extends RecyclerViewHolder<CommentObj> {

        private TextView text_MyMessage, text_MyMessageTime;

        public ViewHolderMyMessage(final View v, final ItemClicksCallback listener) {
            super(v, listener);
            text_MyMessage = v.findViewById(R.id.view_my_message_text);
            text_MyMessageTime = v.findViewById(R.id.view_my_messageTime_text);
        }

        @Override
        public void setItem(final CommentObj item, final int position) {
            text_MyMessage.setText(SampleUtil.getDecodedString(item.getCommentTxt()));
            text_MyMessageTime.setText(SampleUtil.getTimeAgo(item.getCreatedDate()));
        }
    }
}
