/*
 * Shows a small pager of tips in a borderless, non-dimming dialog pinned near the top-right of the
 * screen. onCreateView styles the window and inflates the layout, and onResume sizes the window
 * relative to the display. onViewCreated fills a horizontal RecyclerView with the fixed tip list,
 * snapping one page at a time, with a dot indicator and next, previous and close buttons.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.adapters.TooltipAdapter;
import com.belsavik.telecom.mesyarcom.object.Tooltip;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator2;

public class TooltipDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        final WindowManager.LayoutParams windowParams = window.getAttributes();

        // With no dim amount, and FLAG_DIM_BEHIND cleared below, the screen behind stays fully
        // visible. With RIGHT gravity, x is the pixel offset from the right edge and y the offset
        // from the top.
        windowParams.dimAmount = 0.0f;
        windowParams.gravity = Gravity.TOP|Gravity.RIGHT;
        windowParams.y = 120;
        windowParams.x = 20;



        window.setAttributes(windowParams);

        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Back presses and outside touches do not close the dialog; only the close button
        // dismisses it.
        getDialog().setCancelable(false);


        return inflater.inflate(R.layout.dialog_tooltip, container, false);
    }



    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume as 75% of the display width and 30% of its height. For
        // example, a 1080×1920 display gives 810×576 pixels after the int casts.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        int dialogWindowWidth = (int) (displayWidth * 0.75f);
        int dialogWindowHeight = (int) (displayHeight * 0.3f);

// set the width and height for the layout parameters
        params.width = dialogWindowWidth;
        params.height = dialogWindowHeight;


        window.setAttributes(params);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);
        // The cast holds because getTooltipList builds an ArrayList.
        recyclerView.setAdapter(new TooltipAdapter((ArrayList<Tooltip>) getTooltipList()));

        CircleIndicator2 indicator = (CircleIndicator2) view.findViewById(R.id.circle_indicator);
        // PagerSnapHelper settles the list on one full item per swipe, and the indicator uses the
        // same helper to highlight the snapped page.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        indicator.attachToRecyclerView(recyclerView, snapHelper);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "hacen_saudi_arabia2.ttf");

        Button next = view.findViewById(R.id.next);
        Button previous = view.findViewById(R.id.previous);
        next.setTypeface(typeface);
        previous.setTypeface(typeface);

        // Scrolls to the item after the last visible one; with one item per page, that is the next
        // page.
        next.setOnClickListener(v -> {
                    recyclerView.scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
                }
        );

        // Scrolls to the item before the first visible one, which is the previous page.
        previous.setOnClickListener(v -> {
                    recyclerView.scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                }
        );
        view.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Builds the four tips shown, each with a title and a body, in display order.
     */
    private List<Tooltip> getTooltipList() {
        List<Tooltip> tooltips = new ArrayList<>();
        tooltips.add(new Tooltip("أضف صورة جذابة", "لملفك الشخصي لتزيد من فرصة اعجاب وتفاعل الاخرين مع حسابك"));
        tooltips.add(new Tooltip("أضف بريدك الالكتروني", "لتحصل على حساب موثق لضمان أولوية ظهور حسابك ضمن مقدمة التوصيات "));
        tooltips.add(new Tooltip("ترقية الباقة البلاتينية", "تميز بظهور شعار التاج واحصل على أولوية ظهور حسابك وضاعف فرص التطابق"));
        tooltips.add(new Tooltip("اكتب عن اهتماماتك", "بضع كلمات عنك وعن شريكك المحتمل مهمة لوضوح رغبتك"));
        return tooltips;
    }
}
