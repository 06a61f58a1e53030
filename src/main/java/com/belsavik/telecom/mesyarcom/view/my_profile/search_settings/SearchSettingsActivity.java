/*
 * Loads the signed-in user's saved search preferences from the server, shows them in three range
 * seekbars (distance, age, height) and three radio groups (marital status, children, body type),
 * and posts the edited values back. Data flows from getMySearchData through
 * ParserManager.parseSearch into the shared searchObject, and setData then copies it into the
 * widgets. The seekbar listeners and onCheckedChanged write each user change back into
 * searchObject. The location row opens SearchLocationActivity with request code 7, and
 * onActivityResult merges the returned country and city. Tapping done copies the range strings
 * into searchObject, fills "-1" defaults in checkInfo and sends the update; on success it closes
 * the profile settings screen and opens MainActivity.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.search_settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.SearchObject;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.custome_classes.MesyarkomPurchaseDialogClass;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.MyProfileSettingsActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick and a single onCheckedChanged serve every registered view and radio group, and
 * each one branches only on the view or checked ID.
 */
public class SearchSettingsActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView txt_CountryAndCity, txt_SearchRange, txt_AgeRange, txt_TallRange, txt_done;
    private RelativeLayout rlt_CountryAndCityArrow;
    private CrystalRangeSeekbar seekbar_distance, seekbar_ageAverage, seekbar_tallAverage;
    private RadioGroup radioGroup_bodyTypes, radioGroup_CheckStatus, radioGroup_CheckChildrens;
    private ImageView img_upgrade, img_ok;
    /**
     * String copies of the seekbar bounds. They start with the defaults from onCreate, are
     * overwritten by setData with server values and by every seekbar move, and are copied into
     * searchObject again when done is tapped.
     */
    private String min_distanceValue, max_distanceValue, min_ageValue, max_ageValue, min_tallValue, max_tallValue;
    private String user_id;
    private ParserManager parserManager;
    private Dialog dlg_preventDialog;
    /**
     * The shared model for every handler here; a successful load replaces it with the parsed
     * server object.
     */
    private SearchObject searchObject;
    private RadioButton radioB_AboveAverage, radioB_Average, radioB_Athlete, radioB_Thin,
            radioB_single, radioB_married, radioB_divorced, radioB_widow,
            radioB_HaveChildrens, radioB_NoChildrens, rbAllMaritalStatus, rbAllBodyTypes;
    private LinearLayout lin_HaveChildrensOrNot;
    /**
     * Remembers the last children choice ("1" none, "2" has, "-1" cleared, or the server value) so
     * that switching between married, divorced and widow puts it back into searchObject; it is
     * null until one of those paths sets it.
     */
    private String flag_haveChild;

    // flag if there is a change in location or not the default must be false
    private boolean flagISChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_settings);
        // add the toolbar
        addToolbar(R.id.toolbar_search_settings, null);
        // An empty model exists before the server reply, so listeners that fire early have a
        // target.
        searchObject = new SearchObject();
        // Must run before the gender check and setListeners, because both dereference the views
        // that init looks up.
        init();
        // Users stored as "m" get no married option; changeSelectImagesToFemaleOrMaleChoices hides
        // it again.
        if (mSharedPreferences.GetStringPreferences("user_gender", "").equals("m")) {
            radioB_married.setVisibility(View.GONE);
        }
        setListeners();
        txt_CountryAndCity.setText(getString(R.string.search_location)+": ");
        user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        parserManager = new ParserManager(mContext);
        // Defaults used when the server leaves a bound empty. A min height of "0" still fails
        // checkInfo unless the server value or the slider replaces it.
        min_distanceValue = "0";
        max_distanceValue = "100";
        min_ageValue = "18";
        max_ageValue = "100";
        min_tallValue = "0";
        max_tallValue = "230";

        // get the search settings from the server
        getMySearchData(mSharedPreferences.GetStringPreferences("user_id", ""));
        changeSelectImagesToFemaleOrMaleChoices();
    }

    /**
     * Picks the radio button drawables by the stored gender: "m" gets the _f set and a hidden
     * married button, "f" gets the plain set, and any other value keeps the layout's drawables.
     */
    private void changeSelectImagesToFemaleOrMaleChoices() {
        if (mSharedPreferences.GetStringPreferences("user_gender", "").equals("m")) {
            radioB_single.setButtonDrawable(R.drawable.single_change_f);
            radioB_married.setButtonDrawable(R.drawable.married_change_f);
            radioB_divorced.setButtonDrawable(R.drawable.divorced_change_f);
            radioB_widow.setButtonDrawable(R.drawable.weidow_change_f);
            rbAllMaritalStatus.setButtonDrawable(R.drawable.all_body_types_change);
            radioB_married.setVisibility(View.GONE);
        } else if(mSharedPreferences.GetStringPreferences("user_gender", "").equals("f")) {
            radioB_single.setButtonDrawable(R.drawable.single_change);
            radioB_married.setButtonDrawable(R.drawable.married_change);
            radioB_divorced.setButtonDrawable(R.drawable.divorced_change);
            radioB_widow.setButtonDrawable(R.drawable.widow_change);
            rbAllMaritalStatus.setButtonDrawable(R.drawable.all_body_types_change);
        }
    }

    /*
       1- get from server
       2- update search object
       3- update UI
    */
    private void getMySearchData(String my_id) {
        // The progress dialog is removed in both callbacks, so every exit path clears it.
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.get_user_search_preferences(my_id, new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();

                try {
                    // The reply is read as a JSON object whose "result" array holds the settings
                    // in its first element; a missing key or an empty array raises JSONException
                    // and shows the error toast.
                    JSONObject jsonObject = (JSONObject) response.getData();
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    JSONObject myObject = (JSONObject) jsonArray.get(0);
                    // parse search object
                    searchObject = parserManager.parseSearch(myObject);

                    // Stores the loaded country and city as the baseline that onActivityResult and
                    // the save callback compare against to detect a location change.
                    searchObject.setOldSearch_country(searchObject.getSearch_country());
                    searchObject.setOldSearch_city(searchObject.getSearch_city());

                    // Runs only after the assignment above, because it reads the new searchObject.
                    setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.general_Error));
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                // On failure nothing is parsed, so the widgets keep the onCreate defaults.
                vRemoveProgressDialog();
            }
        });
    }

    private void init() {
        ((ImageView)findViewById(R.id.toolbar_search_settings_MiddleIcon_img)).setImageResource(R.drawable.gear);
        txt_done = (TextView) findViewById(R.id.toolbar_search_settings_done_txt);
        // The prevent dialog is built once here and reused by every location tap.
        dlg_preventDialog = new Dialog(mContext);
        dlg_preventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg_preventDialog.setContentView(R.layout.dialog_prevent_change_srach_location);
        dlg_preventDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The OK and upgrade images belong to the dialog's layout, so they are looked up through
        // the dialog and not through the activity.
        img_ok = (ImageView) dlg_preventDialog.findViewById(R.id.dialogPreventCHangeLocation_done_ImageView);
        img_upgrade = (ImageView) dlg_preventDialog.findViewById(R.id.dialogPreventCHangeLocation_upgrade_ImageView);
        radioGroup_bodyTypes = (RadioGroup) findViewById(R.id.searchSettingsActivity_bodyTypes_radioGroup);
        radioGroup_CheckChildrens = (RadioGroup) findViewById(R.id.searchSettingsActivity_CheckChildrens_RadioGroup);
        radioGroup_CheckStatus = (RadioGroup) findViewById(R.id.searchSettingsActivity_Checkstatus_RadioGroup);
        radioB_single = (RadioButton) findViewById(R.id.searchSettingsActivity_single_RadioButton);
        radioB_married = (RadioButton) findViewById(R.id.searchSettingsActivity_Married_RadioButton);
        radioB_divorced = (RadioButton) findViewById(R.id.searchSettingsActivity_Divorced_RadioButton);
        radioB_widow = (RadioButton) findViewById(R.id.searchSettingsActivity_widow_RadioButton);

        rbAllMaritalStatus = (RadioButton) findViewById(R.id.searchSettingsActivity_AllMaritalStatus_RadioButton);
        radioB_HaveChildrens = (RadioButton) findViewById(R.id.searchSettingsActivity_HaveChildrens_RadioButton);
        radioB_NoChildrens = (RadioButton) findViewById(R.id.searchSettingsActivity_NoChildrens_RadioButton);
        radioB_AboveAverage = (RadioButton) findViewById(R.id.searchSettingsActivity_above_average_radioButton);
        radioB_Average = (RadioButton) findViewById(R.id.searchSettingsActivity_average_radioButton);
        radioB_Athlete = (RadioButton) findViewById(R.id.searchSettingsActivity_athlete_radioButton);
        radioB_Thin = (RadioButton) findViewById(R.id.searchSettingsActivity_thin_radioButton);
        rbAllBodyTypes = (RadioButton) findViewById(R.id.searchSettingsActivity_AllBodyTypes_radioButton);
        txt_CountryAndCity = (TextView) findViewById(R.id.searchSettingsActivity_SearchLocation_txt);
        txt_SearchRange = (TextView) findViewById(R.id.searchSettingsActivity_SearchRange_txt);
        txt_AgeRange = (TextView) findViewById(R.id.searchSettingsActivity_AgeRange_txt);
        txt_TallRange = (TextView) findViewById(R.id.searchSettingsActivity_TallRange_txt);
        rlt_CountryAndCityArrow = (RelativeLayout) findViewById(R.id.searchSettingsActivity_SearchLocationSideArrow_rlt);
        seekbar_distance = (CrystalRangeSeekbar) findViewById(R.id.searchSettingsActivity_SearchDistance_SeekBar);
        seekbar_ageAverage = (CrystalRangeSeekbar) findViewById(R.id.searchSettingsActivity_AgeRange_SeekBar);
        seekbar_tallAverage = (CrystalRangeSeekbar) findViewById(R.id.searchSettingsActivity_TallRange_SeekBar);
        lin_HaveChildrensOrNot = (LinearLayout) findViewById(R.id.searchSettingsActivity_CheckChildrens_Linear);
    }

    /**
     * The dialog's two images are routed to the same onClick as the activity's own views.
     */
    private void setListeners() {
        txt_done.setOnClickListener(this);
        rlt_CountryAndCityArrow.setOnClickListener(this);
        radioGroup_CheckStatus.setOnCheckedChangeListener(this);
        radioGroup_CheckChildrens.setOnCheckedChangeListener(this);
        radioGroup_bodyTypes.setOnCheckedChangeListener(this);
        setSeekBarsChangeListener();
        img_ok.setOnClickListener(this);
        img_upgrade.setOnClickListener(this);
    }

    /**
     * Each listener updates its label, its string field and searchObject together, so the model
     * follows the sliders live.
     */
    private void setSeekBarsChangeListener(){
        seekbar_distance.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The label is an Arabic prefix followed by "min-max"; for example, 5 and 40 give
                // the prefix then "5-40".
                txt_SearchRange.setText("كم " + minValue + "-" + maxValue);
                min_distanceValue = String.valueOf(minValue);
                max_distanceValue = String.valueOf(maxValue);
                searchObject.setDistance_min(min_distanceValue);
                searchObject.setDistance_max(max_distanceValue);
            }
        });

        seekbar_ageAverage.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // For example, an age range of 20 to 35 is shown as "20-35" and stored as min
                // "20", max "35".
                txt_AgeRange.setText(String.format("%s-%s", minValue, maxValue));
                min_ageValue = String.valueOf(minValue);
                max_ageValue = String.valueOf(maxValue);
                searchObject.setAge_min(min_ageValue);
                searchObject.setAge_max(max_ageValue);
            }
        });

        seekbar_tallAverage.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Height uses the same "min-max" form; its minimum is what checkInfo rejects when
                // it is "0".
                txt_TallRange.setText(String.format("%s-%s", minValue, maxValue));
                min_tallValue = String.valueOf(minValue);
                max_tallValue = String.valueOf(maxValue);
                searchObject.setBody_height_min(min_tallValue);
                searchObject.setBody_height_max(max_tallValue);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the dialog and the whole screen with RESULT_CANCELED, so edits that were not
            // saved are dropped.
            case R.id.dialogPreventCHangeLocation_done_ImageView:
                dlg_preventDialog.dismiss();
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;

            // Logs an analytics event and opens the purchase flow; this screen stays open
            // underneath.
            case R.id.dialogPreventCHangeLocation_upgrade_ImageView:
                dlg_preventDialog.dismiss();
                AnalyticsUtil.GoogleAnalyticsSendEvent(mContext, "Packages", "Clicked", "Clicked", "1");
                showPurchaseDialog();
                break;

            // Users stored as "f" always reach the picker. Other users reach it unless
            // user_subscription equals "1", in which case the prevent dialog is shown. Request
            // code 7 is the one onActivityResult handles.
            case R.id.searchSettingsActivity_SearchLocationSideArrow_rlt:
                if (mSharedPreferences.GetStringPreferences("user_gender", "").equals("f")) {
                    Intent searchLocationIntent = new Intent(mContext, SearchLocationActivity.class);
                    searchLocationIntent.putExtra("ScreenType", Constants.ViewType.SearchSettingsScreen);
                    startActivityForResult(searchLocationIntent, 7);
                } else {
                    if (!mSharedPreferences.GetStringPreferences("user_subscription", "").equals("1")) {
                        Intent searchLocationIntent1 = new Intent(mContext, SearchLocationActivity.class);
                        searchLocationIntent1.putExtra("ScreenType", Constants.ViewType.SearchSettingsScreen);
                        startActivityForResult(searchLocationIntent1, 7);
                    } else {
                        // show alert
                        dlg_preventDialog.show();
                    }
                }
                break;
            case R.id.toolbar_search_settings_done_txt:
                // update local instance
                searchObject.setDistance_min(min_distanceValue);
                searchObject.setDistance_max(max_distanceValue);
                searchObject.setAge_max(max_ageValue);
                searchObject.setAge_min(min_ageValue);
                searchObject.setBody_height_max(max_tallValue);
                searchObject.setBody_height_min(min_tallValue);

                // Nothing is sent while checkInfo returns false; it may also fill "-1" defaults in
                // searchObject before the request.
                if (checkInfo())
                    updateSearchSettingsRequest();

                break;
        }
    }

    /**
     * Returns false, with a toast, only when the minimum height is empty or "0". Otherwise it sets
     * each empty marital status, children or body type to "-1", the same value the "All" buttons
     * store, and returns true.
     */
    private boolean checkInfo() {
        if (SampleUtil.isNullOrEmpty(searchObject.getBody_height_min()) || searchObject.getBody_height_min().equals("0")){
            showToast("يجب أن لا يكون مدى الطول يبدأ من 0");
            return false;
        }
        if (SampleUtil.isNullOrEmpty(searchObject.getMarital_status())) {
                searchObject.setMarital_status("-1");
            }

        // A hidden children section (single or all statuses) forces "-1", whatever children value
        // was stored earlier.
        if (lin_HaveChildrensOrNot.getVisibility() == View.GONE) {
            searchObject.setHave_kids("-1");
        } else {
            if (SampleUtil.isNullOrEmpty(searchObject.getHave_kids())) {
                searchObject.setHave_kids("-1");
            }
        }

        if (SampleUtil.isNullOrEmpty(searchObject.getBody_type())) {
            searchObject.setBody_type("-1");
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Leaves without setting a result or sending any edits.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The switch covers all three groups by checked ID; the -1 that clearCheck reports matches
        // no case and changes nothing.
        switch (checkedId) {
            // Marital codes are "1" single, "2" married, "3" divorced, "4" widow and "-1" all.
            // Single stores children "1" and hides the children section.
            case R.id.searchSettingsActivity_single_RadioButton:
                if (radioB_single.isChecked()) {
                    searchObject.setHave_kids("1");
                    searchObject.setMarital_status("1");
                    lin_HaveChildrensOrNot.setVisibility(View.GONE);
                }
                break;

            // Married, divorced and widow show the children section and restore the remembered
            // children choice into the model.
            case R.id.searchSettingsActivity_Married_RadioButton:
                if (radioB_married.isChecked()) {
                    searchObject.setMarital_status("2");
                    searchObject.setHave_kids(flag_haveChild);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.searchSettingsActivity_Divorced_RadioButton:
            if (radioB_divorced.isChecked()) {
                searchObject.setMarital_status("3");
                searchObject.setHave_kids(flag_haveChild);
                lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
            }
                break;

            case R.id.searchSettingsActivity_widow_RadioButton:
                if (radioB_widow.isChecked()) {
                    searchObject.setMarital_status("4");
                    searchObject.setHave_kids(flag_haveChild);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.searchSettingsActivity_AllMaritalStatus_RadioButton:
            if (rbAllMaritalStatus.isChecked()) {
                searchObject.setMarital_status("-1");
                lin_HaveChildrensOrNot.setVisibility(View.GONE);
            }
                break;

            // Both children buttons also update flag_haveChild, so a later marital switch restores
            // this choice.
            case R.id.searchSettingsActivity_NoChildrens_RadioButton:
            if (radioB_NoChildrens.isChecked()) {
                searchObject.setHave_kids("1");
                flag_haveChild = "1";
            }
                break;

            case R.id.searchSettingsActivity_HaveChildrens_RadioButton:
            if (radioB_HaveChildrens.isChecked()) {
                searchObject.setHave_kids("2");
                flag_haveChild = "2";
            }
                break;



        //BodyTypes

            case R.id.searchSettingsActivity_above_average_radioButton:
                // Body type codes are "1" to "4" for the four buttons and "-1" for all; these
                // cases have no isChecked guard and store the code directly.
                searchObject.setBody_type("1");
                break;

            case R.id.searchSettingsActivity_average_radioButton:
                searchObject.setBody_type("2");
            break;

            case R.id.searchSettingsActivity_athlete_radioButton:
                searchObject.setBody_type("3");
            break;

            case R.id.searchSettingsActivity_thin_radioButton:
                searchObject.setBody_type("4");
            break;

            case R.id.searchSettingsActivity_AllBodyTypes_radioButton:
                searchObject.setBody_type("-1");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the location picker (code 7) is handled; the picker sends
        // its choice as the serializable "search_object" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7:
                    SearchObject new_searchObject = (SearchObject) data.getExtras().getSerializable("search_object");
                    // Country and city are each taken only when non-empty, so an empty value from
                    // the picker keeps the current one.
                    if (!SampleUtil.isNullOrEmpty(new_searchObject.getSearch_country())) {
                    searchObject.setSearch_country(new_searchObject.getSearch_country());
                }

                if (!SampleUtil.isNullOrEmpty(new_searchObject.getSearch_city())) {
                    searchObject.setSearch_city(new_searchObject.getSearch_city());
                }
                    // The unbraced if covers only the flag assignment; the label update below runs
                    // either way, and the flag is never reset to false here.
                    if (!searchObject.getSearch_country().equals(searchObject.getOldSearch_country()) || !searchObject.getSearch_city().equals(searchObject.getOldSearch_city()))
                        flagISChanged = true;
                        // Shows "city,country" only when both are present; for example, city Doha
                        // and country Qatar give the label text followed by ": Doha,Qatar".
                        if (!SampleUtil.isNullOrEmpty(searchObject.getSearch_city()) && !SampleUtil.isNullOrEmpty(searchObject.getSearch_country())) {
                            txt_CountryAndCity.setText(getString(R.string.search_location)+": " + searchObject.getSearch_city() + "," + searchObject.getSearch_country());
                        } else {
                            txt_CountryAndCity.setText(getString(R.string.search_location)+": ");
                        }
                    break;
            }
        }
    }

    /**
     * Called only from the load success path. It fills the location label, the three seekbars, the
     * marital and children radios, and the body type radio.
     */
    private void setData() {
        if (!SampleUtil.isNullOrEmpty(searchObject.getSearch_city()) && !SampleUtil.isNullOrEmpty(searchObject.getSearch_country())) {
            txt_CountryAndCity.setText(getString(R.string.search_location)+": " + searchObject.getSearch_city() + "," + searchObject.getSearch_country());
        } else {
            txt_CountryAndCity.setText(getString(R.string.search_location)+": ");
        }

        // Each bound is applied only when non-empty and is parsed with Float.parseFloat, so a
        // non-numeric value throws NumberFormatException, which the JSONException catch does not
        // handle.
        if (!SampleUtil.isNullOrEmpty(searchObject.getBody_height_max())) {
            seekbar_tallAverage.setMaxStartValue(Float.parseFloat(searchObject.getBody_height_max()));
            max_tallValue = searchObject.getBody_height_max();
        }

        if (!SampleUtil.isNullOrEmpty(searchObject.getBody_height_min())) {
            seekbar_tallAverage.setMinStartValue(Float.parseFloat(searchObject.getBody_height_min()));
            min_tallValue = searchObject.getBody_height_min();
        }
        // apply() comes after both start values are set, so the bar takes min and max together.
        seekbar_tallAverage.apply();

        if (!SampleUtil.isNullOrEmpty(searchObject.getDistance_max())) {
            seekbar_distance.setMaxStartValue(Float.parseFloat(searchObject.getDistance_max()));
            max_distanceValue = searchObject.getDistance_max();
        }
        if (!SampleUtil.isNullOrEmpty(searchObject.getDistance_min())) {
            seekbar_distance.setMinStartValue(Float.parseFloat(searchObject.getDistance_min()));
            min_distanceValue = searchObject.getDistance_min();
        }
        seekbar_distance.apply();

        if (!SampleUtil.isNullOrEmpty(searchObject.getAge_max())) {
            seekbar_ageAverage.setMaxStartValue(Float.parseFloat(searchObject.getAge_max()));
            max_ageValue = searchObject.getAge_max();
        }

        if (!SampleUtil.isNullOrEmpty(searchObject.getAge_min())) {
            seekbar_ageAverage.setMinStartValue(Float.parseFloat(searchObject.getAge_min()));
            min_ageValue = searchObject.getAge_min();
        }
        seekbar_ageAverage.apply();

        // The saved marital and children choice is restored only while the location is unchanged;
        // after a location change both are cleared to "-1".
        if (!flagISChanged) {
            if (!SampleUtil.isNullOrEmpty(searchObject.getMarital_status())){
                // flag_haveChild is set before setChecked, because setChecked fires
                // onCheckedChanged, and for married, divorced or widow that copies flag_haveChild
                // into the model.
                if (!SampleUtil.isNullOrEmpty(searchObject.getHave_kids())) {
                    flag_haveChild = searchObject.getHave_kids();
                }
                if (searchObject.getMarital_status().equals("1")) {
                    radioB_single.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.GONE);
                } else if (searchObject.getMarital_status().equals("2")) {
                    radioB_married.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                } else if (searchObject.getMarital_status().equals("3")) {
                    radioB_divorced.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                } else if (searchObject.getMarital_status().equals("4")) {
                    radioB_widow.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.VISIBLE);
                } else {
                    rbAllMaritalStatus.setChecked(true);
                    lin_HaveChildrensOrNot.setVisibility(View.GONE);
                }
            }
        // Children radios are restored only for statuses other than single that have a children
        // value. For example, status "3" with kids "2" checks divorced and HaveChildrens and sets
        // flag_haveChild to "2"; values other than "1" and "2" leave the radios untouched.
        if (!SampleUtil.isNullOrEmpty(searchObject.getMarital_status())&&!searchObject.getMarital_status().equals("1") && !SampleUtil.isNullOrEmpty(searchObject.getHave_kids())) {
            if (searchObject.getHave_kids().equals("1")) {
                flag_haveChild = "1";
                radioB_NoChildrens.setChecked(true);
            } else if(searchObject.getHave_kids().equals("2")){
                radioB_HaveChildrens.setChecked(true);
                flag_haveChild = "2";
            }
            }
        } else {
            clearMartialAndKids();
        }

        // An empty body type leaves the group unchecked, while any value other than "1" to "4"
        // selects "All".
        if (!SampleUtil.isNullOrEmpty(searchObject.getBody_type())) {
            if (searchObject.getBody_type().equals("1")) {
                radioB_AboveAverage.setChecked(true);
            } else if (searchObject.getBody_type().equals("2")) {
                radioB_Average.setChecked(true);
            } else if (searchObject.getBody_type().equals("3")) {
                radioB_Athlete.setChecked(true);
            } else if (searchObject.getBody_type().equals("4")) {
                radioB_Thin.setChecked(true);
            } else {
                rbAllBodyTypes.setChecked(true);
            }
        }
    }

    /**
     * Resets the marital and children state to "-1" in the model and in the flag; the clearCheck
     * calls fire onCheckedChanged with -1, which matches no case.
     */
    private void clearMartialAndKids() {
        radioGroup_CheckStatus.clearCheck();
        searchObject.setMarital_status("-1");
        lin_HaveChildrensOrNot.setVisibility(View.GONE);
        flag_haveChild = "-1";
        searchObject.setHave_kids("-1");
        radioGroup_CheckChildrens.clearCheck();
    }

    private void updateSearchSettingsRequest() {
        vShowProgressDialog(getString(R.string.loading), true);

        // Sets the children value from the radio state at send time, which overrides what
        // checkInfo set: "All" sends "-1", single sends "1", and the other statuses send
        // flag_haveChild.
        if (rbAllMaritalStatus.isChecked()) {
            searchObject.setHave_kids("-1");
        } else if (radioB_single.isChecked()) {
            searchObject.setHave_kids("1");
        } else {
            searchObject.setHave_kids(flag_haveChild);
        }

        mServerManager.search_settings(user_id, searchObject, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                // A country or city that differs from the loaded baseline is recorded in the
                // Is_country_changed preference.
                if (!searchObject.getSearch_country().equals(searchObject.getOldSearch_country()) || !searchObject.getSearch_city().equals(searchObject.getOldSearch_city()))
                    mSharedPreferences.SetBooleanPreferences("Is_country_changed", true);

                vRemoveProgressDialog();
                // Closes the profile settings screen through its static reference, opens
                // MainActivity and finishes this screen, in that order.
                MyProfileSettingsActivity.myProfileSettingsActivity.finish();
                Intent mainIntent = new Intent(mContext, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                // On failure only the progress dialog is removed; the screen stays open with the
                // edits kept.
                vRemoveProgressDialog();
            }
        });

    }

    private void showPopUpDialog() {
    }

    private void showPurchaseDialog() {
        // Logs a screen view and creates the purchase dialog before the request; the request runs
        // only when SampleUtil.showNoInternetSnackBar returns true.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "In-AppPurchases");
        final MesyarkomPurchaseDialogClass newFragment = MesyarkomPurchaseDialogClass.newInstance(this);
        if (SampleUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.please_wait), true);
            mServerManager.getAllPackagesRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getAllPackagesRequest", "Success :: " + response.getData());
                    // With null data the dialog is never shown. Otherwise it is shown first and
                    // then given the package list.
                    if (response.getData() != null) {
                        ArrayList packagesArrayList = (ArrayList) response.getData();
                        newFragment.show(getSupportFragmentManager(), "dialog");
                        newFragment.updatePackagesDialog(packagesArrayList);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    Log.i("getAllPackagesRequest", "Failed ");
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view on every resume, including each return from the location picker.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "SearchSettings");
    }

}
