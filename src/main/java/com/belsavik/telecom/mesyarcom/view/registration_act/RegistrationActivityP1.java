/*
 * First step of the registration wizard, collecting gender and date of birth into a User and
 * handing it to RegistrationActivityP2. onCreate builds the views and a fresh User, gives the User
 * the stored user id, and marks date of birth and gender with the sentinel "-1". Gender then comes
 * from social sign-in extras, the radio group or both, and the date of birth from a date picker
 * dialog. The Next button moves on only once neither field still holds "-1".
 */
package com.belsavik.telecom.mesyarcom.view.registration_act;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RegistrationActivityP1 extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioButton rbMale, rbFemale;
    private RadioGroup rgGender;
    private ImageView img_BirthOfDate;
    private ImageView btnDone;
    private TextView tvBrithdate;
    private int year, month, dayOfmonth;
    private String gender = "-1";
    private String d_O_B = "-1";
    private User user;

    /**
     * called when the activity is first created
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_p0);
        init();
        // The id comes from shared preferences under "user_id" and falls back to an empty string
        // when none is stored.
        user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        // d_O_B is still "-1" here, so the date of birth starts in the "not chosen" state that
        // checkGenderAndBirthOfDate looks for.
        user.setD_o_b(d_O_B);
        user.setGender("-1");
        // This has to run after init(): setGender() checks radio buttons, and the group listener
        // registered in init() then also passes the choice through onCheckedChanged.
        getExtrats();
    }

    private void getExtrats() {
        Bundle extrats = getIntent().getExtras();
        if (extrats != null) {
            // Only non-empty values are applied. A gender other than "m" or "f" is stored but
            // checks no button, and because it is not "-1" it still passes validation.
            if (!SampleUtil.isNullOrEmpty(extrats.getString("SocialGender"))) {
                user.setGender(extrats.getString("SocialGender"));
                setGender();
            }
            if (!SampleUtil.isNullOrEmpty(extrats.getString("SocialImage")))
                user.setSocialProfileImage(extrats.getString("SocialImage"));
        }
    }

    private void setGender() {
        if (user.getGender().equals("m"))
            rbMale.setChecked(true);
        else if (user.getGender().equals("f"))
            rbFemale.setChecked(true);
    }

    /**
     * Assign values to components
     **/
    private void init() {
        user = new User();
        rbMale = (RadioButton) findViewById(R.id.registrationActivitP0_Male_RadioButton);
        rbFemale = (RadioButton) findViewById(R.id.registrationActivitP0_Female_RadioButton);
        rgGender = (RadioGroup) findViewById(R.id.registrationActivitP0_CheckGender_RadioGroup);
        tvBrithdate = (TextView) findViewById(R.id.registrationActivitP0_BirthDate_textView);
        img_BirthOfDate = (ImageView) findViewById(R.id.registrationActivitP0_BirthDate_ImageView);
        btnDone = (ImageView) findViewById(R.id.registrationActivitP0_Next_ImageView);

        img_BirthOfDate.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        rgGender.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each branch writes to the User only if its button is really checked, so a group event
        // for an unchecked id leaves the stored gender unchanged.
        switch (checkedId) {
            case R.id.registrationActivitP0_Female_RadioButton:
                if (rbFemale.isChecked()) {
                    gender = "f";
                    user.setGender(gender);
                }
                break;
            case R.id.registrationActivitP0_Male_RadioButton:
                if (rbMale.isChecked()) {
                    gender = "m";
                    user.setGender(gender);
                }
                break;
            default:
                break;
        }
    }

    private void setDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        // The dialog opens on today's day and month, 18 years back.
        int year = newCalendar.get(Calendar.YEAR) - 18;
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datepickerdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                // called once the date is picked; shows it in the text view.
                RegistrationActivityP1.this.year = datepicker.getYear();
                RegistrationActivityP1.this.month = datepicker.getMonth();
                // DatePicker months are zero-based. Picking the fifth day of the third month gives
                // index 2, so the month becomes 3, the label shows year/3/5 and the stored value
                // is "05-03-" followed by the year.
                RegistrationActivityP1.this.month = RegistrationActivityP1.this.month + 1;
                dayOfmonth = datepicker.getDayOfMonth();
                tvBrithdate.setVisibility(View.VISIBLE);
                tvBrithdate.setText(RegistrationActivityP1.this.year + "/" + RegistrationActivityP1.this.month + "/" + RegistrationActivityP1.this.dayOfmonth);
                String strMonth = String.valueOf(RegistrationActivityP1.this.month);
                String strDay = String.valueOf(dayOfmonth);
                if (RegistrationActivityP1.this.month < 10)
                    strMonth = "0" + strMonth;
                if (dayOfmonth < 10)
                    strDay = "0" + strDay;
                // The stored form is dd-MM-yyyy with two-digit day and month, which is not the
                // year/month/day form shown in the label.
                user.setD_o_b(strDay + "-" + strMonth + "-" + String.valueOf(RegistrationActivityP1.this.year));
            }
        }, year, month, day);
        datepickerdialog.setTitle("Select date");

        // Day and month are not zero-padded (day 7, month index 5 gives "7-6-" plus the year), and
        // the dd-MM-yyyy parse below still reads them.
        String str_date = day + "-" + (month + 1) + "-" + (year);


        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date;
        try {
            date = formatter.parse(str_date);
            // The latest selectable date becomes midnight, in the default time zone, of the day 18
            // years ago. Later birth dates cannot be picked.
            datepickerdialog.getDatePicker().setMaxDate(date.getTime());
        } catch (ParseException | java.text.ParseException e) {
            e.printStackTrace();
        }
        datepickerdialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registrationActivitP0_BirthDate_ImageView:
                setDateTimeField();
                break;
            case R.id.registrationActivitP0_Next_ImageView:
                if (checkGenderAndBirthOfDate()) {
                    Intent registrationActivityP2 = new Intent(RegistrationActivityP1.this, RegistrationActivityP2.class);
                    // RegistrationActivityP2 reads the User back with getSerializable under the
                    // same "user_object" key.
                    registrationActivityP2.putExtra("user_object", user);
                    startActivity(registrationActivityP2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when both gender and date of birth differ from "-1". Otherwise it shows
     * one of three toasts, chosen by whether both are missing, only gender or only the date.
     */
    private boolean checkGenderAndBirthOfDate() {
        if (user.getGender().equals("-1")) {
            if (user.getD_o_b().equals("-1")) {
                showToast("\u064a\u062c\u0628 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0646\u0633 \u0648\u0627\u0644\u0639\u0645\u0631");
            } else {
                showToast("\u064a\u062c\u0628 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0646\u0633");
            }
        } else if (user.getD_o_b().equals("-1")) {
            showToast("\u064a\u062c\u0628 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u0639\u0645\u0631");
        } else
            return true;
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics screen name marks this as the first wizard step.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "RegistrationWizard1");
    }
}
