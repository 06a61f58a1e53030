/*
 * Edits the user's body type through a radio group and returns the edited User to the caller. The
 * User comes from the user_object extra, or is a new User holding the stored user id. setData
 * checks the button that matches the stored code, and onCheckedChanged writes a code back whenever
 * the checked button changes. The codes are "1" for above average, "2" for average, "3" for
 * athlete and "4" for thin, and both methods must keep this mapping in step. Done returns the User
 * with RESULT_OK; back sets RESULT_CANCELED.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

public class EditMyBodyTypeActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private User user;
    private TextView txt_title, txt_done;
   private RadioGroup radioGroup_bodyTypes;
   private RadioButton radioB_AboveAverage,radioB_Average,radioB_Thin,radioB_Athlete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_body_type);
        addToolbar(R.id.toolbar_edit_profile, null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user = (User) extras.getSerializable("user_object");
        } else {
            user = new User();
            // Without extras the new User still carries the signed-in user's id from preferences,
            // or an empty string if none is stored.
            user.setId(mSharedPreferences.GetStringPreferences("user_id",""));
        }
        init();
        setListeners();
        // setData runs after setListeners, so checking a button here also fires onCheckedChanged,
        // which writes the same code back into the User.
        setData();
    }

    private void setData() {
        // A null or empty code, or any code other than "1" to "4", leaves every button unchecked.
        if (!SampleUtil.isNullOrEmpty(user.getBody_type())){
            if (user.getBody_type().equals("1"))
            {
                radioB_AboveAverage.setChecked(true);
            }
            else if (user.getBody_type().equals("2"))
            {
                radioB_Average.setChecked(true);
            }
            else if (user.getBody_type().equals("3"))
            {
                radioB_Athlete.setChecked(true);
            }
            else if (user.getBody_type().equals("4"))
            {
                radioB_Thin.setChecked(true);
            }
        }
    }

    private void init() {
        txt_title = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.modify_body_type));
        txt_done = (TextView) findViewById(R.id.toolbarEditProfile_done_txt);

       radioGroup_bodyTypes=(RadioGroup) findViewById(R.id.editMyBodyTypeActivity_bodyTypes_radioGroup);
       radioB_AboveAverage=(RadioButton) findViewById(R.id.editMyBodyTypeActivity_above_average_radioButton);
       radioB_Average=(RadioButton) findViewById(R.id.editMyBodyTypeActivity_average_radioButton);
       radioB_Athlete=(RadioButton) findViewById(R.id.editMyBodyTypeActivity_athlete_radioButton);
       radioB_Thin=(RadioButton) findViewById(R.id.editMyBodyTypeActivity_thin_radioButton);
    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
        radioGroup_bodyTypes.setOnCheckedChangeListener(this);
        radioB_AboveAverage.setOnClickListener(this);
        radioB_Average.setOnClickListener(this);
        radioB_Athlete.setOnClickListener(this);
        // Clicks on the radio buttons reach onClick, which acts only on the done text; the code
        // itself changes through the group's onCheckedChanged.
        radioB_Thin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                Intent intent = new Intent();
                intent.putExtra("user_object", user);
                setResult(RESULT_OK, intent);
                // The returned User carries the code from the last checked button, or its original
                // code if nothing was changed.
                finish();

                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The mapping here must match the one in setData, or a stored code would load into the
        // wrong button.
        switch (checkedId){

            case R.id.editMyBodyTypeActivity_above_average_radioButton:
                user.setBody_type("1");
                break;
            case R.id.editMyBodyTypeActivity_athlete_radioButton:
                user.setBody_type("3");
                break;
            case R.id.editMyBodyTypeActivity_average_radioButton:
                user.setBody_type("2");
                break;
            case R.id.editMyBodyTypeActivity_thin_radioButton:
                user.setBody_type("4");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(EditMyBodyTypeActivity.this,"EditBodySize");
    }
}
