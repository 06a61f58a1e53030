/*
 * Collects the user's marital status and whether they have children, then forwards the User to
 * RegistrationActivityP4 under the "user_object" extra. The User comes from the intent extras, or
 * is a new one keyed by the stored user id. onCreate wires the views and listeners, picks the
 * status button drawables by gender, and resets both User fields to "-1", so unanswered fields are
 * sent as -1. onCheckedChanged keeps status, haveChildOrNot and the two flags in step as buttons
 * are checked. onClick either skips straight ahead, or, once checkAll passes, stores both codes in
 * shared preferences and on the User before starting the next step.
 */
package com.belsavik.telecom.mesyarcom.view.registration_act;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

/**
 * Social and Child Registration Activity
 * 
 */
public class RegistrationActivityP3 extends BaseFragmentActivity implements
		OnClickListener, OnCheckedChangeListener {

	// VIEW
	private RadioGroup registrationActivitP3_CheckChildrens_RadioGroup,
			registrationActivitP3_Checkstatus_RadioGroup;
	private RadioButton registrationActivitP3_single_RadioButton,
			registrationActivitP3_Married_RadioButton,
			registrationActivitP3_Divorced_RadioButton,
			registrationActivitP3_widow_RadioButton,
			registrationActivitP3_HaveChildrens_RadioButton,
			registrationActivitP3_NoChildrens_RadioButton;
	private TextView registrationActivitP3_doYouHaveChildren_Text,
			registrationActivitP3_FillLater_Text;
	private ImageView registrationActivitP3_Next_ImageView;
	// arguments
	private User user;
	/**
	 * Marital status code set by onCheckedChanged: 1 single, 2 married, 3 divorced, 4 widow; it
	 * stays -1 until a status button is checked, and checkAll rejects -1.
	 */
	private int status = -1;
	/**
	 * Children code sent to the next step: 2 has children, 1 none, -1 unanswered; checking single
	 * forces it back to -1.
	 */
	private int haveChildOrNot = -1;
	/**
	 * Last children answer, kept so that switching from single back to married, divorced or widow
	 * restores it; e.g. "has children" (2), then single, then divorced leaves haveChildOrNot at 2
	 * again.
	 */
	private int flag_HaveChildLastChoise = -1;
	/**
	 * True while a non-single status is checked and no children button has been checked since;
	 * checkAll only demands a children answer while it is true.
	 */
	private boolean flag_Choose_ChildsState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_registration3);
		init();
		addToolbar(R.id.toolbar, null, true,
				ContextCompat.getDrawable(mContext, R.drawable.stepback));

		// Both branches end by applying the gender-dependent drawables; the else branch builds a
		// User from the stored user id when no extras were passed.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			user = (User) bundle.getSerializable("user_object");
			changeSelectImagesToFemaleOrMaleChoices();
		} else {
			user = new User();
			user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
			changeSelectImagesToFemaleOrMaleChoices();
		}
		// Reset after loading, so a User that arrives with earlier answers still starts this step
		// unanswered; "answer later" forwards these -1 values unchanged.
		user.setMarital_status("-1");
		user.setHave_kids("-1");
	}

	private void init() {
		registrationActivitP3_CheckChildrens_RadioGroup = (RadioGroup) findViewById(R.id.registrationActivitP3_CheckChildrens_RadioGroup);
		registrationActivitP3_Checkstatus_RadioGroup = (RadioGroup) findViewById(R.id.registrationActivitP3_Checkstatus_RadioGroup);
		registrationActivitP3_single_RadioButton = (RadioButton) findViewById(R.id.registrationActivitP3_single_RadioButton);
		registrationActivitP3_Married_RadioButton = (RadioButton) findViewById(R.id.registrationActivitP3_Married_RadioButton);
		registrationActivitP3_Divorced_RadioButton = (RadioButton) findViewById(R.id.registrationActivitP3_Divorced_RadioButton);
		registrationActivitP3_widow_RadioButton = (RadioButton) findViewById(R.id.registrationActivitP3_widow_RadioButton);
		registrationActivitP3_HaveChildrens_RadioButton = (RadioButton) findViewById(R.id.registrationActivitP3_HaveChildrens_RadioButton);
		registrationActivitP3_NoChildrens_RadioButton = (RadioButton) findViewById(R.id.registrationActivitP3_NoChildrens_RadioButton);
		registrationActivitP3_Next_ImageView = (ImageView) findViewById(R.id.registrationActivitP3_Next_ImageView);
		registrationActivitP3_Next_ImageView.setOnClickListener(this);
		registrationActivitP3_doYouHaveChildren_Text = (TextView) findViewById(R.id.registrationActivitP3_doYouHaveChildren_Text);
		registrationActivitP3_FillLater_Text = (TextView) findViewById(R.id.registrationActivitP3_FillLater_Text);
		// Underlines the whole label (span 0 to length) so the "answer later" text reads as a
		// tappable link.
		SpannableString content = new SpannableString("الإجابة لاحقا");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		registrationActivitP3_FillLater_Text.setText(content);
		registrationActivitP3_FillLater_Text.setOnClickListener(this);
		registrationActivitP3_Checkstatus_RadioGroup.setOnCheckedChangeListener(this);
		registrationActivitP3_CheckChildrens_RadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Swaps the four status buttons to male or female drawables for gender code "m" or "f"; an
	 * empty or other gender keeps the layout's drawables. For "f" the married button is also
	 * hidden, so status 2 cannot be chosen.
	 */
	private void changeSelectImagesToFemaleOrMaleChoices() {
		if (!SampleUtil.isNullOrEmpty(user.getGender())) {
			if (user.getGender().equals("m")) {
				registrationActivitP3_single_RadioButton
						.setButtonDrawable(R.drawable.single_change);
				registrationActivitP3_Married_RadioButton
						.setButtonDrawable(R.drawable.married_change);
				registrationActivitP3_Divorced_RadioButton
						.setButtonDrawable(R.drawable.divorced_change);
				registrationActivitP3_widow_RadioButton
						.setButtonDrawable(R.drawable.widow_change);

			} else if (user.getGender().equals("f")) {
				registrationActivitP3_single_RadioButton
						.setButtonDrawable(R.drawable.single_change_f);
				registrationActivitP3_Married_RadioButton
						.setButtonDrawable(R.drawable.married_change_f);
				registrationActivitP3_Divorced_RadioButton
						.setButtonDrawable(R.drawable.divorced_change_f);
				registrationActivitP3_widow_RadioButton
						.setButtonDrawable(R.drawable.weidow_change_f);
				registrationActivitP3_Married_RadioButton
						.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to analytics as RegistrationWizard3 on every resume.
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(RegistrationActivityP3.this, "RegistrationWizard3");
		// Set again on each resume; a RadioGroup holds one listener, so this replaces the earlier
		// one rather than adding a second.
		registrationActivitP3_Checkstatus_RadioGroup.setOnCheckedChangeListener(this);
		registrationActivitP3_CheckChildrens_RadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Skips checkAll: the User goes on with marital status and have_kids still at "-1" from
		// onCreate, and nothing is written to shared preferences.
		case R.id.registrationActivitP3_FillLater_Text:
			intent = new Intent(RegistrationActivityP3.this,
					RegistrationActivityP4.class);
			intent.putExtra("user_object", user);
			startActivity(intent);
			break;
		case R.id.registrationActivitP3_Next_ImageView:
			// Only a validated answer is persisted, both as int preferences and as strings on the
			// User; e.g. divorced with children saves 3 and 2.
			if (checkAll()) {

				mSharedPreferences
						.SetIntPreferences("marital_status", status);
				mSharedPreferences.SetIntPreferences("have_kids",
						haveChildOrNot);

				user.setMarital_status(String.valueOf(status));
				user.setHave_kids(String.valueOf(haveChildOrNot));

				intent = new Intent(RegistrationActivityP3.this,
						RegistrationActivityP4.class);
				intent.putExtra("user_object", user);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Status is checked first; a children answer is required only while flag_Choose_ChildsState is
	 * set. Example: married is checked and no children button has ever been checked, so
	 * haveChildOrNot is -1 and the second toast is shown.
	 */
	private boolean checkAll() {
		if (status == -1) {
			showToast("اختر الحالة الإجتماعية");
			return false;
		}
		if (flag_Choose_ChildsState) {
			if (haveChildOrNot == -1) {
				showToast("عليك تحديد ما إذا كان لديك أطفال أم لا");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both groups share this listener, so the switch is on the button id. The isChecked guards
		// skip callbacks for a button that is not checked, and the -1 id from a cleared group
		// matches no case.
		switch (checkedId) {
		case R.id.registrationActivitP3_single_RadioButton:
			if (registrationActivitP3_single_RadioButton.isChecked()) {
				// Single hides the children question and clears any children answer, so a single
				// user always saves have_kids as -1.
				flag_Choose_ChildsState = false;
				registrationActivitP3_CheckChildrens_RadioGroup
						.setVisibility(View.INVISIBLE);
				registrationActivitP3_doYouHaveChildren_Text
						.setVisibility(View.INVISIBLE);
				status = 1;
				haveChildOrNot = -1;
			}
			break;
		case R.id.registrationActivitP3_Married_RadioButton:
			if (registrationActivitP3_Married_RadioButton.isChecked()) {
				// Non-single statuses show the question again and restore the last children answer
				// from flag_HaveChildLastChoise.
				flag_Choose_ChildsState = true;
				registrationActivitP3_CheckChildrens_RadioGroup
						.setVisibility(View.VISIBLE);
				registrationActivitP3_doYouHaveChildren_Text
						.setVisibility(View.VISIBLE);
				status = 2;
				haveChildOrNot = flag_HaveChildLastChoise;
			}
			break;
		case R.id.registrationActivitP3_Divorced_RadioButton:
			if (registrationActivitP3_Divorced_RadioButton.isChecked()) {
				flag_Choose_ChildsState = true;
				registrationActivitP3_CheckChildrens_RadioGroup
						.setVisibility(View.VISIBLE);
				registrationActivitP3_doYouHaveChildren_Text
						.setVisibility(View.VISIBLE);
				status = 3;
				haveChildOrNot = flag_HaveChildLastChoise;
			}
			break;
		case R.id.registrationActivitP3_widow_RadioButton:
			if (registrationActivitP3_widow_RadioButton.isChecked()) {
				flag_Choose_ChildsState = true;
				registrationActivitP3_CheckChildrens_RadioGroup
						.setVisibility(View.VISIBLE);
				registrationActivitP3_doYouHaveChildren_Text
						.setVisibility(View.VISIBLE);
				status = 4;
				haveChildOrNot = flag_HaveChildLastChoise;
			}
			break;

		case R.id.registrationActivitP3_HaveChildrens_RadioButton:
			if (registrationActivitP3_HaveChildrens_RadioButton.isChecked()) {
				// Answering the children question clears the pending-answer flag and records the
				// answer for later status switches.
				flag_Choose_ChildsState = false;
				haveChildOrNot = 2;
				flag_HaveChildLastChoise = 2;
			}
			break;
		case R.id.registrationActivitP3_NoChildrens_RadioButton:
			if (registrationActivitP3_NoChildrens_RadioButton.isChecked()) {
				flag_Choose_ChildsState = false;
				haveChildOrNot = 1;
				flag_HaveChildLastChoise = 1;
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int viewId = item.getItemId();
		// The toolbar home arrow starts RegistrationActivityP2 as a new activity, and super still
		// handles the same item afterwards.
		if (viewId == android.R.id.home) {
			startActivity(new Intent(RegistrationActivityP3.this,
					RegistrationActivityP2.class));
		}
		return super.onOptionsItemSelected(item);
	}
}
