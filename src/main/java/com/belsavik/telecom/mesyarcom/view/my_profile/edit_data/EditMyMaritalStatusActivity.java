/*
 * Edits a user's marital status and, for every status except single, whether they have children,
 * then returns the User to the caller. onCreate loads the User from "user_object", looks up the
 * views, attaches the listeners and then checks the buttons that match the stored values. Because
 * the listeners are attached before the data is loaded, those programmatic checks run through
 * onCheckedChanged just like taps do, and that is where the user's fields are written. A
 * remembered children answer is kept apart from the user, so moving away from single and back
 * restores it. Done returns the user with RESULT_OK; back returns RESULT_CANCELED.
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

public class EditMyMaritalStatusActivity extends BaseFragmentActivity implements View.OnClickListener
        , RadioGroup.OnCheckedChangeListener {
    private TextView txt_title, txt_done, txt_DoYouHaveChildrens;
    private RadioButton radioB_single, radioB_married, radioB_divorced, radioB_widow, radioB_HaveChildrens, radioB_NoChildrens;
    /**
     * CheckStatus holds the four status buttons and CheckChildrens holds the yes/no children
     * buttons; both report to onCheckedChanged.
     */
    private RadioGroup radioGroup_CheckChildrens, radioGroup_CheckStatus;

    /**
     * Last children answer chosen: "1" means no, "2" means yes and "-1" means none yet. It
     * survives switching to single, unlike the user's own field.
     */
    private String flag_HaveChildLastChoise = "-1";

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_marital_status);
        addToolbar(R.id.toolbar_edit_profile, null);

        Bundle gotBasket = getIntent().getExtras();
        if (gotBasket != null) {
            user = (User) gotBasket.getSerializable("user_object");
        } else {
            // Unlike the colour screens, the fallback User here gets no id.
            user = new User();
        }

        // setLitener runs before setData, so the setChecked calls in setData fire onCheckedChanged
        // and write the loaded values back into the user.
        init();
        setLitener();

        setData();
    }

    private void setData() {
        // "-1" or an empty value checks nothing. Codes are 1 single, 2 married, 3 divorced and 4
        // widow.
        if (!(SampleUtil.isNullOrEmpty(user.getMarital_status()))) {
            if (!user.getMarital_status().equals("-1")) {
                if (user.getMarital_status().equals("1")) {
                    // Checking single right after this also runs the single case, which sets the
                    // group to INVISIBLE and resets have_kids to "-1".
                    radioGroup_CheckChildrens.setVisibility(View.GONE);
                    radioB_single.setChecked(true);
                }

                if (user.getMarital_status().equals("2")) {
                    if (!(SampleUtil.isNullOrEmpty(user.getHave_kids()))) {
                        // The flag is seeded before the status button is checked, so the status
                        // case that fires next copies the stored answer instead of "-1".
                        flag_HaveChildLastChoise = user.getHave_kids();
                        setHaveKidsData();
                    }
                    radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
                    radioB_married.setChecked(true);
                }

                if (user.getMarital_status().equals("3")) {
                    if (!(SampleUtil.isNullOrEmpty(user.getHave_kids()))) {
                        flag_HaveChildLastChoise = user.getHave_kids();
                        setHaveKidsData();
                    }
                    radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
                    radioB_divorced.setChecked(true);
                }

                if (user.getMarital_status().equals("4")) {
                    if (!(SampleUtil.isNullOrEmpty(user.getHave_kids()))) {
                        flag_HaveChildLastChoise = user.getHave_kids();
                        setHaveKidsData();
                    }
                    radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
                    radioB_widow.setChecked(true);
                }

            }
        }
    }

    /**
     * Only "1" (no) and "2" (yes) check a button; any other stored value leaves both unchecked.
     * Checking a button fires onCheckedChanged, which sets the same value again.
     */
    private void setHaveKidsData() {
        if (!(SampleUtil.isNullOrEmpty(user.getHave_kids()))) {
            if (flag_HaveChildLastChoise.equals("1")) {
                radioB_NoChildrens.setChecked(true);
                flag_HaveChildLastChoise = "1";
            } else if (flag_HaveChildLastChoise.equals("2")) {
                radioB_HaveChildrens.setChecked(true);
                flag_HaveChildLastChoise = "2";
            }
        }
    }

    private void init() {
        txt_title = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.modify_marital_status));

        txt_done = (TextView) findViewById(R.id.toolbarEditProfile_done_txt);
        radioGroup_CheckChildrens = (RadioGroup) findViewById(R.id.editMyMaritalStatus_CheckChildrens_RadioGroup);
        radioGroup_CheckStatus = (RadioGroup) findViewById(R.id.editMyMaritalStatus_Checkstatus_RadioGroup);
        radioB_single = (RadioButton) findViewById(R.id.editMyMaritalStatus_single_RadioButton);
        radioB_married = (RadioButton) findViewById(R.id.editMyMaritalStatus_Married_RadioButton);
        radioB_divorced = (RadioButton) findViewById(R.id.editMyMaritalStatus_Divorced_RadioButton);
        radioB_widow = (RadioButton) findViewById(R.id.editMyMaritalStatus_widow_RadioButton);
        radioB_HaveChildrens = (RadioButton) findViewById(R.id.editMyMaritalStatus_HaveChildrens_RadioButton);
        radioB_NoChildrens = (RadioButton) findViewById(R.id.editMyMaritalStatus_NoChildrens_RadioButton);
        txt_DoYouHaveChildrens = (TextView) findViewById(R.id.editMyMaritalStatus_doYouHaveChildren_Text);
    }

    private void setLitener() {
        radioGroup_CheckStatus.setOnCheckedChangeListener(this);
        radioGroup_CheckChildrens.setOnCheckedChangeListener(this);

        txt_done.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the button just checked in either group. Each case acts only while its
        // button is checked, and status cases never touch the flag.
        switch (checkedId) {
            case R.id.editMyMaritalStatus_single_RadioButton:
                if (radioB_single.isChecked()) {
                    radioGroup_CheckChildrens.setVisibility(View.INVISIBLE);
                    txt_DoYouHaveChildrens.setVisibility(View.INVISIBLE);
                    // Single clears have_kids but keeps the flag. Trace: married with yes gives
                    // have_kids "2" and flag "2"; choosing single gives have_kids "-1" and flag
                    // "2"; choosing married again restores have_kids "2".
                    user.setHave_kids("-1");
                    user.setMarital_status("1");
                }
                break;

            case R.id.editMyMaritalStatus_Married_RadioButton:
                if (radioB_married.isChecked()) {
                    radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
                    txt_DoYouHaveChildrens.setVisibility(View.VISIBLE);
                    user.setMarital_status("2");
                    // Copies the remembered answer into the user. If the user never answered,
                    // have_kids becomes "-1".
                    if (flag_HaveChildLastChoise.equals("1")) {
                        user.setHave_kids("1");
                    } else if (flag_HaveChildLastChoise.equals("2")) {
                        user.setHave_kids("2");
                    } else {
                        user.setHave_kids("-1");
                    }
                }
                break;

            case R.id.editMyMaritalStatus_widow_RadioButton:
                if (radioB_widow.isChecked()) {
                    radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
                    txt_DoYouHaveChildrens.setVisibility(View.VISIBLE);
                    user.setMarital_status("4");
                    if (flag_HaveChildLastChoise.equals("1")) {
                        user.setHave_kids("1");
                    } else if (flag_HaveChildLastChoise.equals("2")) {
                        user.setHave_kids("2");
                    } else {
                        user.setHave_kids("-1");
                    }
                }
                break;

            case R.id.editMyMaritalStatus_Divorced_RadioButton:
                if (radioB_divorced.isChecked()) {
                    radioGroup_CheckChildrens.setVisibility(View.VISIBLE);
                    txt_DoYouHaveChildrens.setVisibility(View.VISIBLE);
                    user.setMarital_status("3");
                    if (flag_HaveChildLastChoise.equals("1")) {
                        user.setHave_kids("1");
                    } else if (flag_HaveChildLastChoise.equals("2")) {
                        user.setHave_kids("2");
                    } else {
                        user.setHave_kids("-1");
                    }
                }
                break;

            case R.id.editMyMaritalStatus_HaveChildrens_RadioButton:
                if (radioB_HaveChildrens.isChecked()) {
                    // The children buttons update both the user and the flag, so a later status
                    // change keeps this answer.
                    user.setHave_kids("2");
                    flag_HaveChildLastChoise = "2";
                }
                break;

            case R.id.editMyMaritalStatus_NoChildrens_RadioButton:
                if (radioB_NoChildrens.isChecked()) {
                    user.setHave_kids("1");
                    flag_HaveChildLastChoise = "1";
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                Intent res = new Intent();
                // Returns the User with both status and children fields as the listeners last left
                // them.
                res.putExtra("user_object", user);
                setResult(RESULT_OK, res);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Logs this screen under the name "EditMartialStatus" on every resume.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditMartialStatus");
    }
}
