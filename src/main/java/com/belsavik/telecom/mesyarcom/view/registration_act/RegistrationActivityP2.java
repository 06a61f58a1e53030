/*
 * Second registration step, filling the User's nationality, country and city from three spinners
 * before handing it to RegistrationActivityP3. Nationalities come from bundled JSON read
 * synchronously, countries from a server request, and cities from a further request made each time
 * a country is picked. Every list starts with the R.string.choose placeholder at position 0, so
 * spinner positions are one ahead of the entries in countriesObjectList. The flags record which
 * lists have loaded. onItemSelected, shared by the nationality and country spinners, copies their
 * selections into the User. Next validates with checkAll and Fill later skips validation, and both
 * pass the User on.
 */
package com.belsavik.telecom.mesyarcom.view.registration_act;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.CountriesObject;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivityP2 extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner registrationActivitP2_Nationality_Spinner, registrationActivitP2_Country_Spinner, registrationActivitP2_City_Spinner;
    private List<String> nationality_List = new ArrayList<>();
    private List<String> country_List = new ArrayList<>();
    private List<CountriesObject> countriesObjectList = new ArrayList<>();
    private List<String> citys_List;
    private CountriesObject countriesObject;
    private boolean flag_country = false;
    private boolean flag_nationality = false;
    private boolean flag_city = false;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_registration_p2);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras there is no User from step one, so a new one is built with only the
            // stored id.
            user = (User) extras.getSerializable("user_object");
        } else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }

        // The location fields are cleared before any spinner loads, so only selections made on
        // this screen reach the next step.
        user.setCountry(null);
        user.setCity(null);
        user.setNationality(null);
        init();
        // The countries arrive asynchronously, while reQuestNationality fills its spinner before
        // onCreate returns.
        reQuestCountry();
        reQuestNationality();
        addToolbar(R.id.toolbar, null, true, ContextCompat.getDrawable(mContext,R.drawable.stepback));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button opens SignUpActivity and still passes the item to the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, SignUpActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Find values to components
     **/
    private void init() {
        registrationActivitP2_Nationality_Spinner = (Spinner) findViewById(R.id.registrationActivitP2_Nationality_Spinner);
        registrationActivitP2_Country_Spinner = (Spinner) findViewById(R.id.registrationActivitP2_Country_Spinner);
        registrationActivitP2_City_Spinner = (Spinner) findViewById(R.id.registrationActivitP2_City_Spinner);

        // City stays disabled until a country is chosen
        registrationActivitP2_City_Spinner.setEnabled(false);
        registrationActivitP2_City_Spinner.setEnabled(false);
        ImageView next = (ImageView) findViewById(R.id.registrationActivitP2_Next_ImageView);

        next.setOnClickListener(this);
        TextView fillLater = (TextView) findViewById(R.id.registrationActivitP2_FillLater_Text);
        SpannableString content = new SpannableString("\u0627\u0644\u0625\u062c\u0627\u0628\u0629 \u0644\u0627\u062d\u0642\u0627");
        // The underline span covers the whole link text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        fillLater.setText(content);

        fillLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registrationActivitP2_FillLater_Text:
                // Fill later clears all three location fields and starts step three without
                // calling checkAll.
                Intent registrationActivityP3Later = new Intent(this, RegistrationActivityP3.class);
                user.setCountry(null);
                user.setCity(null);
                user.setNationality(null);
                registrationActivityP3Later.putExtra("user_object", user);
                startActivity(registrationActivityP3Later);
                break;
            case R.id.registrationActivitP2_Next_ImageView:
                Intent registrationActivityP3 = new Intent(this, RegistrationActivityP3.class);
                // The city spinner never gets the item-selected listener, so the city is read only
                // here. It is copied only when something other than the placeholder is selected,
                // and it is nulled when no city list has loaded.
                if (flag_city) {
                    if (!registrationActivitP2_City_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))) {
                        String val_city = registrationActivitP2_City_Spinner.getSelectedItem().toString();
                        user.setCity(val_city);
                    }
                } else
                    user.setCity(null);
                if (checkAll()) {
                    registrationActivityP3.putExtra("user_object", user);
                    startActivity(registrationActivityP3);
                }
                break;
        }
    }

    /**
     * Checks in order: the nationality, country and city spinners must have items (a "wait" toast
     * otherwise), and none may be on the placeholder (a prompt naming the field otherwise). The
     * city spinner has no adapter until a country's cities load, so before that it always fails
     * the count check.
     */
    private boolean checkAll() {
        if (registrationActivitP2_Nationality_Spinner.getCount() == 0) {
            showToast("\u0627\u0646\u062a\u0638\u0631");
            return false;
        } else if (registrationActivitP2_Country_Spinner.getCount() == 0) {
            showToast("\u0627\u0646\u062a\u0638\u0631");
            return false;
        } else if (registrationActivitP2_Nationality_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))
                || registrationActivitP2_Nationality_Spinner.getCount() == 0) {
            showToast("\u0627\u062e\u062a\u0631 \u0627\u0644\u062c\u0646\u0633\u064a\u0629");
            return false;
        } else if (registrationActivitP2_Country_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))
                || registrationActivitP2_Country_Spinner.getCount() == 0) {
            showToast("\u0627\u062e\u062a\u0631 \u0628\u0644\u062f \u0627\u0644\u0625\u0642\u0627\u0645\u0629");
            return false;
        } else if (registrationActivitP2_City_Spinner.getCount() == 0) {
            showToast("\u0627\u0646\u062a\u0638\u0631");
            return false;
        } else if (registrationActivitP2_City_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))
                || registrationActivitP2_City_Spinner.getCount() == 0) {
            showToast("\u0627\u062e\u062a\u0631 \u0627\u0644\u0645\u062f\u064a\u0646\u0629");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selection events are ignored until at least one country has been parsed. After that, any
        // event re-reads the nationality and country spinners, whichever one fired.
        if (flag_country) {
            if (flag_nationality) {
                if (!registrationActivitP2_Nationality_Spinner.getSelectedItem().toString().equals(getString(R.string.choose)))
                {
                    String val_nationality = registrationActivitP2_Nationality_Spinner.getSelectedItem().toString();
                    user.setNationality(val_nationality);
                }
                else
                    user.setNationality(null);
            }
            if (parent.getId() == R.id.registrationActivitP2_Country_Spinner) {
                // Position 0 is the placeholder: it disables the city spinner and clears country
                // and city.
                if (registrationActivitP2_Country_Spinner.getSelectedItemPosition() < 1) {
                    registrationActivitP2_City_Spinner.setEnabled(false);
                    user.setCountry(null);
                    user.setCity(null);
                } else {
                    registrationActivitP2_City_Spinner.setEnabled(true);
                    // Position minus one indexes countriesObjectList, so position 3 maps to entry
                    // 2, the third parsed country, whose id drives the city request.
                    reQuestCities(countriesObjectList.get(registrationActivitP2_Country_Spinner.getSelectedItemPosition() - 1).getGetCountryId());
                }
            }

            // The country name is taken from the spinner text, not from the CountriesObject, and
            // the placeholder maps to null.
            if (!registrationActivitP2_Country_Spinner.getSelectedItem().toString().equals(getString(R.string.choose))){
                String val_country = registrationActivitP2_Country_Spinner.getSelectedItem().toString();
                user.setCountry(val_country);
            }else
                user.setCountry(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Request to get Country list
     **/
    private void reQuestCountry() {
        vShowProgressDialog(getString(R.string.general_Loading), true);

        mServerManager.getCountriesRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                vRemoveProgressDialog();
                try {
                    // The response data must be a JSONObject with a "countries" array of objects
                    // carrying "name" and "id". optString gives an empty string for a missing key.
                    JSONObject jsonObjectData = (JSONObject) serverResponse.getData();
                    JSONArray countrys = jsonObjectData.getJSONArray("countries");
                    // The name list is rebuilt with the placeholder first, so spinner position i
                    // matches country i minus one.
                    country_List = new ArrayList<>();
                    country_List.add(getString(R.string.choose));
                    for (int i = 0; i < countrys.length(); i++) {
                        JSONObject jsonObject = countrys.getJSONObject(i);
                        countriesObject = new CountriesObject();
                        countriesObject.setCountryName(jsonObject.optString("name"));
                        countriesObject.setGetCountryId(jsonObject.optString("id"));
                        countriesObjectList.add(countriesObject);
                        country_List.add(countriesObject.getCountryName());
                        // The flag, adapter and listener are set inside the loop, so an empty
                        // "countries" array leaves the spinner without an adapter and checkAll
                        // keeps reporting "wait".
                        flag_country = true;
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, R.id.text1, country_List);
                        registrationActivitP2_Country_Spinner.setAdapter(spinnerArrayAdapter);
                        registrationActivitP2_Country_Spinner.setOnItemSelectedListener(RegistrationActivityP2.this);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response leaves the country spinner in whatever state the loop
                    // reached.
                    vRemoveProgressDialog();
                }

            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                vRemoveProgressDialog();
                // On failure the dialog is dismissed and a no-connection toast appears, and the
                // country spinner stays empty.
                showToast(getString(R.string.no_internet_connection));
                Log.i("MainActivity", "get Countries Failed");
            }
        });
    }

    /**
     * Load the Nationality list from the bundled countries data
     **/
    private void reQuestNationality() {
        // readJSONCountries supplies a JSONArray whose entries are read as plain strings. An entry
        // that cannot be read as a string is logged and skipped.
        JSONArray nationalities = SampleUtil.readJSONCountries(mContext);
        nationality_List.add(getString(R.string.choose));
        for (int i = 0; i < nationalities.length(); i++) {
            try {
                nationality_List.add(nationalities.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // As with countries, the flag and adapter are set per entry, so an empty array leaves
            // the nationality spinner without an adapter.
            flag_nationality = true;
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, R.id.text1, nationality_List);
            registrationActivitP2_Nationality_Spinner.setAdapter(spinnerArrayAdapter);
            registrationActivitP2_Nationality_Spinner.setOnItemSelectedListener(RegistrationActivityP2.this);
        }
    }

    /**
     * Request to get Cities list
     **/
    private void reQuestCities(String country_id) {
        vShowProgressDialog(getString(R.string.general_Loading), true);

        mServerManager.getCitiesRequest(country_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) throws JSONException {
                vRemoveProgressDialog();

                try {
                    JSONObject jsonObjectData = (JSONObject) serverResponse.getData();
                    // City entries are objects with a "name" key, listed after the placeholder. A
                    // country with no cities leaves only the placeholder, which checkAll rejects.
                    JSONArray caty = jsonObjectData.getJSONArray("cities");
                    citys_List = new ArrayList<>();
                    citys_List.add(getString(R.string.choose));
                    for (int i = 0; i < caty.length(); i++) {
                        JSONObject jsonObject = caty.getJSONObject(i);
                        citys_List.add(jsonObject.optString("name"));
                    }
                    // Each successful response replaces the city adapter, so cities from an
                    // earlier country are dropped.
                    ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, citys_List);
                    registrationActivitP2_City_Spinner.setAdapter(spinnerArrayAdapter2);
                    // The flag stays true for the rest of the activity once any city list has
                    // loaded, including after the country returns to the placeholder.
                    flag_city = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    vRemoveProgressDialog();
                }
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                // On failure the city spinner keeps its previous adapter, or none, while staying
                // enabled.
                showToast(getString(R.string.no_internet_connection));
                Log.i("MainActivity", "get Countries Failed");
                vRemoveProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The analytics screen name marks this as the second wizard step.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "RegistrationWizard2");
    }
}
