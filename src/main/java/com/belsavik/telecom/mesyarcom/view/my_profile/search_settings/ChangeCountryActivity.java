/*
 * Serves two callers, chosen by the "activity_name" extra. "edit_my_profile" picks a nationality
 * for a User from a JSON list read through SampleUtil. Any other value loads countries with ids
 * from the server, and "search_location_activity" supplies the SearchObject that the search path
 * edits. Both paths fill one spinner with the "choose" placeholder at position 0. On done, the
 * chosen name is written into the User or SearchObject and returned with RESULT_OK. On the search
 * path the country id is taken from countriesObjectList by the spinner position, and any earlier
 * city is cleared. Only the nationality path sends a screen-view analytics event.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.search_settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.CountriesObject;
import com.belsavik.telecom.mesyarcom.object.SearchObject;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCountryActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView txt_title;
    private TextView txt_done;
    private Spinner sp_Country;
    private TextView txt_textAboveSpinner;
    /**
     * Assigned in onCreate before init reads it into the toolbar. It stays null when there are no
     * extras.
     */
    private String title;
    /**
     * Spinner entries. Index 0 is the placeholder, and on the search path each later index k
     * matches countriesObjectList index k-1.
     */
    private List<String> countries_List = new ArrayList<>();
    private String country;
    private User user;
    private SearchObject searchObject;
    private CountriesObject countriesObject;
    /**
     * Filled only by reQuestCountries, in step with countries_List, so onClick can map a spinner
     * position back to a country id.
     */
    private List<CountriesObject> countriesObjectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_country);
        addToolbar(R.id.toolbar_edit_profile, null);
        Bundle bundle = getIntent().getExtras();

            // Only one of user or searchObject is set, depending on the caller, and the other
            // stays null. Every later branch repeats this same "activity_name" test so that it
            // touches only the object that was set.
            if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                if (bundle != null) {
                    title = getString(R.string.change_nationality);
                    user = (User) bundle.getSerializable("user_object");
                } else {
                    user = new User();
                }
            }else if(getIntent().getExtras().getString("activity_name").equals("search_location_activity")) {
                if (bundle != null) {
                    title = getString(R.string.change_country);
                    searchObject = (SearchObject) bundle.getSerializable("search_object");
                } else {
                    searchObject = new SearchObject();
                }
            }

        // init must run after the branch above because it reads title.
        init();
        setListeners();
        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
            reQuestNationality();
        }else {
            reQuestCountries();
        }
    }

    private void init() {
        txt_title = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(title);
        txt_done = (TextView) findViewById(R.id.toolbarEditProfile_done_txt);
        sp_Country = (Spinner) findViewById(R.id.changeCountryActivity_Country_Spinner);
        txt_textAboveSpinner = (TextView) findViewById(R.id.changeCountryActivity_Country_txt);
        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
            txt_textAboveSpinner.setText(getString(R.string.nationality));
        }else {
            txt_textAboveSpinner.setText(getString(R.string.country1));
        }
    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
        sp_Country.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(android.view.View view) {
        if (view.getId() == R.id.toolbarEditProfile_done_txt) {
            // On the search path no result is set, so the caller gets Activity's default
            // RESULT_CANCELED with no data. The nationality path sets the cancel result
            // explicitly.
            if (sp_Country.getCount() == 0) {
                Intent intent = new Intent();
                if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            } else if (sp_Country.getSelectedItem().toString().equals(getString(R.string.choose)) || SampleUtil.isNullOrEmpty(sp_Country.getSelectedItem().toString())) {
                Intent intent = new Intent();
                if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                    setResult(RESULT_CANCELED, intent);
                }

                finish();
            } else {
                Intent intent = new Intent();
                if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                    user.setNationality(sp_Country.getSelectedItem().toString());
                    intent.putExtra("user_object", user);
                    setResult(RESULT_OK, intent);
                } else {
                    // The stored city belonged to the previous country, so it is cleared. A new
                    // country id means ChangeCityActivity will fetch a different list.
                    if (!SampleUtil.isNullOrEmpty(searchObject.getSearch_city())) {
                        searchObject.setSearch_city(null);
                    }
                    // The name and the id come from the same position. For example, spinner
                    // position 3 stores the third server country's name and the id from
                    // countriesObjectList.get(2).
                    searchObject.setSearch_country(sp_Country.getSelectedItem().toString());
                    // spinner position 0 is the "choose" entry, so the list index is shifted by one
                    searchObject.setCountry_id(countriesObjectList.get(sp_Country.getSelectedItemPosition() - 1).getGetCountryId());
                    intent.putExtra("search_object", searchObject);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        }
    }

    private void reQuestNationality() {
        // Each element of this array is read as a plain name string, so the nationality path has
        // no ids and never touches countriesObjectList.
        JSONArray jsonArray = SampleUtil.readJSONCountries(mContext);
        countries_List.add(getString(R.string.choose));
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that cannot be read as a string is skipped after its trace is
                // printed, and the loop carries on with the rest.
                countries_List.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, countries_List);
            sp_Country.setAdapter(adapter);

        }

    }

    private void reQuestCountries() {
        mServerManager.getCountriesRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse object) throws JSONException {
                try {
                    JSONObject jsonObject = (JSONObject) object.getData();
                    JSONArray jsonArray = jsonObject.getJSONArray("countries");
                    // A new name list starts with the placeholder, while countriesObjectList is
                    // appended to in the same loop. This keeps the offset of one between the two
                    // lists.
                    countries_List = new ArrayList<String>();
                    countries_List.add(getString(R.string.choose));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonCountriesObject = jsonArray.getJSONObject(i);
                        countriesObject = new CountriesObject();
                        countriesObject.setCountryName(jsonCountriesObject.optString("name"));
                        // A missing "id" becomes "", and that empty id is what gets stored in the
                        // SearchObject if this country is chosen.
                        countriesObject.setGetCountryId(jsonCountriesObject.optString("id"));
                        countriesObjectList.add(countriesObject);
                        countries_List.add(countriesObject.getCountryName());

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, countries_List);
                        sp_Country.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    // On malformed JSON only the trace is printed, and entries parsed before the
                    // error stay in both lists.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse object) {
                // A failure is only logged. With no adapter the spinner count is 0, so done
                // finishes without returning data.
                Log.i("MainActivity", "get Countries Failed");
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The placeholder is ignored, so country keeps the last real selection.
        if (sp_Country.getSelectedItem().toString().equals(getString(R.string.choose))) {
        } else {
            country = sp_Country.getSelectedItem().toString();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        // Back always returns RESULT_CANCELED with an empty intent, on both paths.
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is recorded only for the nationality path, and it is sent again each time
        // the activity resumes.
        if (getIntent().getExtras().getString("activity_name").equals("edit_my_profile")) {
                AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditNationality");
        }
    }
}
