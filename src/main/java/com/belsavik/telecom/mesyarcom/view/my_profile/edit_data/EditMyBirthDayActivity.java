/*
 * Lets the user pick a birth date and returns the edited User to the caller. The User comes from
 * the user_object extra, or is a new blank User when there are no extras, and its stored date
 * string is shown as is. Tapping the calendar image opens a date picker. The picker starts at, and
 * is capped at, the same calendar day eighteen years back, and a chosen date is both displayed and
 * written into the User. Done returns the User with RESULT_OK; back sets RESULT_CANCELED.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.edit_data;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditMyBirthDayActivity extends BaseFragmentActivity implements View.OnClickListener {
   private User user;
    private TextView txt_title, txt_done,txt_myBirthDate;
    private ImageView img_datePicker;
    /**
     * Last date picked in the dialog; month holds the 1-based value once onDateSet has run.
     */
    private int year, month, dayOfmonth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_birth_day);
        addToolbar(R.id.toolbar_edit_profile, null);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user = (User) extras.getSerializable("user_object");
        } else {
            user = new User();
        }
        init();
        setLitener();
    }

    private void init() {
        txt_title = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.modify_date_of_birth));
        txt_done = (TextView) findViewById(R.id.toolbarEditProfile_done_txt);
        img_datePicker = (ImageView) findViewById(R.id.ediMyBirthDateActivity_birthDate_img);
        txt_myBirthDate=(TextView)findViewById(R.id.ediMyBirthDateActivity_birthDate_txt);
        txt_myBirthDate.setText(user.getD_o_b());

    }

    private void setLitener() {
        img_datePicker.setOnClickListener(this);
        txt_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ediMyBirthDateActivity_birthDate_img:
                setDateField();
                break;
            case R.id.toolbarEditProfile_done_txt:
                Intent intent = new Intent();
                intent.putExtra("user_object", user);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void setDateField() {

        // Get Current Date
        Calendar c = Calendar.getInstance();
        // Both the picker's starting date and its maximum date are built from this shifted year.
        int mYear = c.get(Calendar.YEAR) - 18;
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog myDatePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                year = datepicker.getYear();
                month = datepicker.getMonth();
                // The picker reports months from 0, so 1 is added before the value is shown or
                // stored.
                month = month + 1;
                dayOfmonth = datepicker.getDayOfMonth();
                // The displayed form is year/month/day without zero padding, while the value
                // stored in the User below is padded.
                txt_myBirthDate.setText(String.valueOf(year)+"/"+String.valueOf(month)+"/"+String.valueOf(dayOfmonth));

                String monthPass = String.valueOf(month);
                String dayOfMonthPass = String.valueOf(dayOfmonth);

                // Worked example: with month 3 and day 5 of year Y, the text shows "Y/3/5" and the
                // User gets "05-03-Y".
                if (month < 10) {
                    monthPass = "0" + monthPass;
                }

                if (dayOfmonth < 10) {
                    dayOfMonthPass = "0" + dayOfMonthPass;
                }

                // Stored as day-month-year with two-digit day and month.
                user.setD_o_b(dayOfMonthPass + "-" + monthPass + "-" + String.valueOf(year));

            }
        }, mYear, mMonth, mDay);

        myDatePickerDialog.setTitle("Select date");
        // Latest selectable date is today's date 18 years ago
        Date newMaxDate;
        // mMonth is still 0-based here, hence the +1; the string is unpadded but is parsed with
        // the dd-MM-yyyy pattern below.
        String enDate = String.valueOf(mDay)+"-"+String.valueOf(mMonth + 1)+"-"+String.valueOf(mYear);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        try {
            newMaxDate = simpleDateFormat.parse(enDate);
            myDatePickerDialog.getDatePicker().setMaxDate(newMaxDate.getTime());
        } catch (ParseException | java.text.ParseException e) {
            e.printStackTrace();
        }
        myDatePickerDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(EditMyBirthDayActivity.this,"EditBirthdate");
    }
}
