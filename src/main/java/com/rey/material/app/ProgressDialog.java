/*
 * Wraps the library's SimpleDialog in a progress dialog that is configured through chained setters
 * before show. show builds an anonymous SimpleDialog.Builder whose onBuild inflates the progress
 * layout and applies the stored message, style, cancel flags and any pending progress. It then
 * wraps the builder in a DialogFragment shown through the activity's support fragment manager.
 * Once the views exist, setProgress writes to them directly; before that it only stores the value
 * for onBuild. Button clicks go to the matching onDialogClickListener, or to the builder's default
 * when none is set.
 */
package com.rey.material.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rey.material.R;
import com.rey.material.listeners.onDialogClickListener;
import com.rey.material.widget.ProgressView;

public class ProgressDialog {
    /**
     * Used only to get the support fragment manager in show.
     */
    private FragmentActivity mContext;

    /**
     * dialog and the three views are assigned only inside onBuild, so they stay null until the
     * fragment builds its dialog.
     */
    private Dialog dialog ;
    private DialogFragment fragment;
    private ProgressView progress_pv_circular_colors;
    private ProgressView progress_pv_linear_colors;
    private TextView progress_tv_percent;

    private String text;
    private String title;
    private boolean bCancelable = false;
    private boolean bCancleableOnOutside = false;
    private boolean isShown = false;
    /**
     * Any value other than STYLE_SPINNER selects the horizontal bar and percent text.
     */
    private int mProgressStyle = STYLE_SPINNER;
    /**
     * -1 means no pending value; a value is stored here only when setProgress runs before the
     * linear bar exists.
     */
    private int mProgress = -1;
    /**
     * Divisor for every progress fraction, 100 by default.
     */
    private int mMaxProgress = 100;
    /**
     * A null or empty text means show adds no such button.
     */
    private String PositiveButtonText = null;
    private String NegativeButtonText = null;
    private String NeutralButtonText = null;

    private com.rey.material.listeners.onDialogClickListener PositiveButtonListener;
    private com.rey.material.listeners.onDialogClickListener NegativeButtonListener;
    private com.rey.material.listeners.onDialogClickListener NeutralButtonListener;

    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;




    public ProgressDialog(FragmentActivity mContext) {
        this.mContext = mContext;
    }

    public ProgressDialog setCancelable(boolean state) {
        bCancelable = state;
        return this;
    }

    public ProgressDialog setCanceledOnTouchOutside(boolean state) {
        bCancleableOnOutside = state;
        return this;
    }

    public ProgressDialog setMessage(String Msg) {
        text = Msg;
        return this;
    }

    public ProgressDialog setProgressStyle(int progressStyle) {
        mProgressStyle = progressStyle;
        return this;
    }

    public ProgressDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A which value other than the three DialogInterface button constants is ignored, and a null
     * label throws NullPointerException from toString.
     */
    public ProgressDialog setButton(int which, CharSequence label, com.rey.material.listeners.onDialogClickListener listener) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                PositiveButtonText = label.toString();
                PositiveButtonListener = listener;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                NegativeButtonText = label.toString();
                NegativeButtonListener = listener;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                NeutralButtonText = label.toString();
                NeutralButtonListener = listener;
                break;
        }
        return this;
    }

    public void show() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight)
        {
            @Override
            protected Dialog onBuild(Context context, int styleId) {
                // The fields are read when onBuild runs, so setters called after that do not reach
                // a dialog that is already built.
                dialog = super.onBuild(context, styleId);
                dialog.setCancelable(bCancelable);
                dialog.setCanceledOnTouchOutside(bCancleableOnOutside);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.dialog_progress, null);
                dialog.contentView(view);

                TextView textTitle = (TextView) view.findViewById(R.id.progress_tv);
                textTitle.setText(text);

                progress_pv_circular_colors = (ProgressView) view.findViewById(R.id.progress_pv_circular_colors);
                progress_pv_linear_colors = (ProgressView) view.findViewById(R.id.progress_pv_linear_colors);
                progress_tv_percent = (TextView) view.findViewById(R.id.progress_tv_percent);

                if (mProgressStyle == STYLE_SPINNER) {
                    progress_pv_circular_colors.setVisibility(View.VISIBLE);
                    progress_pv_linear_colors.setVisibility(View.GONE);
                    progress_tv_percent.setVisibility(View.GONE);
                } else {
                    progress_pv_circular_colors.setVisibility(View.GONE);
                    progress_pv_linear_colors.setVisibility(View.VISIBLE);
                    progress_tv_percent.setVisibility(View.VISIBLE);
                    // Applies a value stored before the build; for example, progress 30 with max
                    // 100 gives 0.3 on the bar and "30%".
                    if (mProgress > -1) {
                        progress_pv_linear_colors.setProgress(getProgress(mProgress));
                        progress_tv_percent.setText((int) (getProgress(mProgress) * 100) + "%");
                    }
                }

                return dialog;
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // With no listener set, the builder's own handling runs instead.
                if (PositiveButtonListener != null)
                    PositiveButtonListener.onPositiveClickListener(fragment);
                else
                    super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                if (NegativeButtonListener != null)
                    NegativeButtonListener.onNegativeClickListener(fragment);
                else
                    super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onNeutralActionClicked(DialogFragment fragment) {
                if (NeutralButtonListener != null)
                    NeutralButtonListener.onNeutralClickListener(fragment);
                else
                    super.onNeutralActionClicked(fragment);
            }
        };

        // An empty title is treated like a missing one and not set.
        if (title != null && title.length() > 0)
            builder.title(title);

        if (PositiveButtonText != null && PositiveButtonText.length() > 0)
            builder.positiveAction(PositiveButtonText);

        if (NegativeButtonText != null && NegativeButtonText.length() > 0)
            builder.negativeAction(NegativeButtonText);

        if (NeutralButtonText != null && NeutralButtonText.length() > 0)
            builder.neutralAction(NeutralButtonText);


        fragment = DialogFragment.newInstance(builder);
        // Keeps the fragment's cancel behaviour the same as the inner dialog's flag.
        fragment.setCancelable(bCancelable);
        fragment.show(mContext.getSupportFragmentManager(), null);
        isShown = true;
    }

    public void dismiss() {
        // Does nothing if show was never called.
        if (fragment != null) {
            if (progress_pv_circular_colors != null) {
                progress_pv_circular_colors.stop();
            }

            if (progress_pv_linear_colors != null) {
                // The linear bar is stopped only in indeterminate mode, while the spinner is
                // always stopped.
                if (progress_pv_linear_colors.getProgressMode() == ProgressView.MODE_INDETERMINATE) {
                    progress_pv_linear_colors.stop();
                }
            }

            // The inner dialog is closed first and the hosting fragment second.
            if (dialog != null)
                dialog.dismiss();
            fragment.dismiss();
            isShown = false;
        }
    }

    /**
     * Affects only later fraction calculations; a value already on screen is not recomputed.
     */
    public void setMax(int max) {
        mMaxProgress = max;
    }

    public void setProgress(int progress) {
        // After a build in spinner style this view still exists, so the hidden bar and text are
        // updated rather than the value being stored.
        if (progress_pv_linear_colors != null) {
            progress_pv_linear_colors.setProgress(getProgress(progress));
            // The cast truncates, so 2 of 3 gives 0.666... and shows "66%".
            progress_tv_percent.setText((int) (getProgress(progress) * 100) + "%");
        } else
            this.mProgress = progress;
    }

    /**
     * Float division, so a max of 0 yields infinity or NaN instead of throwing.
     */
    private float getProgress(int progress) {
        return ((float) progress / (float) mMaxProgress);
    }

    /**
     * Set only by show and dismiss, so closing the dialog any other way leaves it true.
     */
    public boolean isShown() {
        return isShown;
    }
}
