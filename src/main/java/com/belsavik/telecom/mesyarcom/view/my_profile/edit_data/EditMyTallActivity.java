/*
 * Lets the user set their height with a vertical seek bar and returns the edited User to the
 * caller. The incoming "user_object" seeds the bar, and the bar's listener keeps the label showing
 * the current value, followed by a unit on a second line. Done returns the User with the new
 * height under RESULT_OK only when the bar is above zero; otherwise it cancels.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.custome.VerticalSeekBar;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

public class EditMyTallActivity extends BaseFragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private User user;
    private TextView txt_title;
    private TextView txt_done;
    private VerticalSeekBar sB_Tall;
    private TextView txt_Tall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_tall);
        addToolbar(R.id.toolbar_edit_profile, null);
        // get value send by activity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            user = (User) bundle.getSerializable("user_object");
        else
            user = new User();
        init();
        setLitener();
        // Forces left-to-right direction on the bar so its orientation does not flip in
        // right-to-left layouts.
        ViewCompat.setLayoutDirection(sB_Tall,ViewCompat.LAYOUT_DIRECTION_LTR);
        // Runs after the listener is attached, so setting the initial progress can also pass
        // through onProgressChanged; the label set right after replaces that text with the bare
        // number.
        InitValues();
    }

    private void init() {
        txt_title = findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.modify_tall));
        txt_done = findViewById(R.id.toolbarEditProfile_done_txt);
        sB_Tall = findViewById(R.id.editMyTallActivity_tall_seekbar);
        txt_Tall = findViewById(R.id.editMyTallActivity_tall_textView);
    }

    private void setLitener() {
        sB_Tall.setOnSeekBarChangeListener(this);
        txt_done.setOnClickListener(this);
    }

    private void InitValues() {
        if (!SampleUtil.isNullOrEmpty(user.getBody_height())) {
            // The stored height is parsed as a decimal and truncated, so "172.6" puts the bar at
            // 172.
            sB_Tall.setProgress((int) Double.parseDouble(user.getBody_height()));
            txt_Tall.setText(String.valueOf(sB_Tall.getProgress()));
        } else {
            // With no stored height the bar starts at zero, which Done treats as no value.
            sB_Tall.setProgress(0);
            txt_Tall.setText(String.valueOf(sB_Tall.getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        txt_Tall.setText(String.valueOf(seekBar.getProgress()) + "\nسم ");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        txt_Tall.setText(String.valueOf(progress) + "\nسم ");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        EditMyTallActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                // Zero counts as unset: a positive height such as 170 is stored as "170" and
                // returned, while 0 closes the screen with RESULT_CANCELED.
                if (sB_Tall.getProgress() > 0) {
                    user.setBody_height(String.valueOf(sB_Tall.getProgress()));
                    Intent intent = new Intent();
                    intent.putExtra("user_object", user);
                    setResult(RESULT_OK, intent);
                    EditMyTallActivity.this.finish();
                } else {
                    setResult(RESULT_CANCELED, new Intent());
                    EditMyTallActivity.this.finish();
                }
                break;
        }
    }

    /**
     * Call Google Analytics
     */
    @Override
    protected void onResume() {
        // Sends the screen view on every resume.
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditTallness");
    }
}
