/*
 * Collects the user's body type and height, then forwards the User to RegistrationActivityP5 under
 * "user_object". The User comes from the intent extras, or is a new one keyed by the stored user
 * id. onCreate must call intViews before touching sbTall or tvTall; it resets both User fields to
 * "-1" and registers the listeners last. The four body-type images act as one choice: clearImages
 * turns all of them off, setOnImage lights the tapped one, and onClick records its code in
 * bodyType. Height is the seek bar's progress, copied into tvTall as it moves; 0 means not set and
 * is sent as -1.
 */
package com.belsavik.telecom.mesyarcom.view.registration_act;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.custome.VerticalSeekBar;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;

/**
 * Body Information Registration Activity
 * 
 */
public class RegistrationActivityP4 extends BaseFragmentActivity implements
         OnClickListener, OnSeekBarChangeListener {

	private ImageView ivAboveAverage, ivAverage, ivAthlete, ivThin, ivNext;
	private TextView tvTall, tvAnswerLater;
	private VerticalSeekBar sbTall;
	private User user;
	/**
	 * Body type code: 1 above average, 2 average, 3 athlete, 4 thin. It stays at the int default 0
	 * until an image is tapped, and 0 is turned into -1 before it is stored on the User.
	 */
	private int bodyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_registration_p4);
		addToolbar(R.id.toolbar, null, true,
				ContextCompat.getDrawable(mContext, R.drawable.stepback));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			user = (User) bundle.getSerializable("user_object");
		} else {
			user = new User();
			user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
		}

		
		intViews();
		// initilize variables
		user.setBody_type("-1");
		user.setBody_height("-1");
		// The progress is set before initListeners runs, so no listener sees this change, and the
		// label is written by hand to match it.
		sbTall.setProgress(0);
		tvTall.setText("0" + "\n" + "سم ");
		initListeners();
		// Forces left-to-right direction on the seek bar, whatever the layout direction around it.
		ViewCompat.setLayoutDirection(sbTall, ViewCompat.LAYOUT_DIRECTION_LTR);
	}

	private void initListeners() {
		ivAboveAverage.setOnClickListener(this);
		ivAverage.setOnClickListener(this);
		ivAthlete.setOnClickListener(this);
		ivThin.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		tvAnswerLater.setOnClickListener(this);
		sbTall.setOnSeekBarChangeListener(this);
	}

	private void intViews() {
		ivAboveAverage = (ImageView) findViewById(R.id.activity_registration_p4_above_average_imageView);
		ivAverage = (ImageView) findViewById(R.id.activity_registration_p4_average_imageView);
		ivAthlete = (ImageView) findViewById(R.id.activity_registration_p4_athlete_imageView);
		ivThin = (ImageView) findViewById(R.id.activity_registration_p4_thin_imageView);
		sbTall = (VerticalSeekBar) findViewById(R.id.activity_registration_p4_tall_seekbar);
		tvTall = (TextView) findViewById(R.id.activity_registration_p4_tall_textView);
		ivNext = (ImageView) findViewById(R.id.activity_registration_p4_next_imageView);
		tvAnswerLater = (TextView) findViewById(R.id.activity_registration_p4_answer_later_textView);
		SpannableString content = new SpannableString("الإجابة لاحقا");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		tvAnswerLater.setText(content);
	}

	private void clearImages() {
		ivAboveAverage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.above_average_off));
		ivAverage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.average_off));
		ivAthlete.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.athlete_off));
		ivThin.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thin_off));
	}

	/**
	 * Only the four body-type images are recognised, and any other view changes nothing; callers
	 * run clearImages first, so exactly one image ends up lit.
	 */
	private void setOnImage(ImageView iv) {
		if (iv == ivAboveAverage) {
			ivAboveAverage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.above_average_on));
		} else if (iv == ivAverage) {
			ivAverage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.average_on));
		} else if (iv == ivAthlete) {
			ivAthlete.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.athlete_on));
		} else if (iv == ivThin) {
			ivThin.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.thin_on));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.activity_registration_p4_above_average_imageView:
				clearImages();
				setOnImage(ivAboveAverage);
				bodyType = 1;
				break;
			case R.id.activity_registration_p4_average_imageView:
				clearImages();
				setOnImage(ivAverage);
				bodyType = 2;
				break;
			case R.id.activity_registration_p4_athlete_imageView:
				clearImages();
				setOnImage(ivAthlete);
				bodyType = 3;
				break;
			case R.id.activity_registration_p4_thin_imageView:
				clearImages();
				setOnImage(ivThin);
				bodyType = 4;
				break;
			case R.id.activity_registration_p4_next_imageView:
				if (checkAll()) {
					// Reached only after checkAll, so a nonzero height and a body type from 1 to 4
					// are both present; e.g. athlete at 175 sends body type "3" and height "175".
					intent = new Intent(RegistrationActivityP4.this,
							RegistrationActivityP5.class);
					if (bodyType == 0)
						bodyType = -1;
					user.setBody_type(String.valueOf(bodyType));
					if (sbTall.getProgress() == 0)
						user.setBody_height("-1");
					else
						user.setBody_height(String.valueOf(sbTall
								.getProgress()));

					intent.putExtra("user_object", user);
					startActivity(intent);
				}
				break;
			case R.id.activity_registration_p4_answer_later_textView:
				// Skips checkAll and forwards straight away; an unchosen body type is sent as
				// "-1", and so is a zero height.
				intent = new Intent(RegistrationActivityP4.this,
						RegistrationActivityP5.class);
				if (bodyType == 0)
					bodyType = -1;
				user.setBody_type(String.valueOf(bodyType));
				if (sbTall.getProgress() == 0)
					user.setBody_height("-1");
				intent.putExtra("user_object", user);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Height is checked before body type, so with neither set only the height toast shows; e.g.
	 * 170 with no image tapped gives the body-type toast.
	 */
	private boolean checkAll() {
		if (sbTall.getProgress() == 0) {
			showToast("يجب تحديد الطول");
			return false;
		} else if (bodyType == -1 || bodyType == 0) {
			showToast("يجب تحديد نوع الجسم");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int Value,
			boolean fromUser) {
		// The label shows the number, then a line break and the unit text; e.g. progress 165 shows
		// "165" above the unit.
		tvTall.setText(String.valueOf(Value) + "\n" + "سم ");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Refreshes the label with the current progress as soon as a drag starts.
		tvTall.setText(String.valueOf(seekBar.getProgress()) + "\n" + "سم ");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to analytics as RegistrationWizard4 on every resume.
		AnalyticsUtil.GoogleAnalyticsSendScreenViewed(RegistrationActivityP4.this, "RegistrationWizard4");
	}
}
