/*
 * Lets the user pick the country and city used in their search preferences, loading each step from
 * the server in a fixed chain. First the saved preferences are fetched into searchObject, then the
 * country list, then the cities of the saved or chosen country, and each step starts only from the
 * previous step's success callback. Spinner positions index directly into countriesObjectList and
 * citysList, so those lists and the adapters built from them must stay in step. Done either saves
 * the choice to the server and opens the main screen, or hands the SearchObject back to the
 * calling activity as its result.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.search_settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.CountriesObject;
import com.belsavik.telecom.mesyarcom.object.SearchObject;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView tvTitle;
    private TextView tvDone;
    /**
     * Stays null when the intent has no extras, which sends Done and Back down the return-a-result
     * path rather than the MainScreen path.
     */
    Constants.ViewType screenType;
    private RelativeLayout rlCountry;
    private RelativeLayout rlCity;
    private Spinner spCountries;
    private Spinner spCity;
    private CountriesObject countriesObject;
    private SearchObject searchObject;
    private ParserManager parserManager= new ParserManager(mContext);
    /**
     * Filled in the same loop as countryList, so index i in both lists refers to the same country
     * and matches spinner position i.
     */
    private List<CountriesObject> countriesObjectList=new ArrayList<CountriesObject>();
    private List<String> citysList;
    /**
     * These flags stop taps on the arrow rows from opening a spinner before its adapter has been
     * set.
     */
    private boolean flagCountrySpinnerClick=false;
    private boolean flagCitySpinnerClick=false;
    private  List<String> countryList=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        addToolbar(R.id.toolbar_edit_profile, null);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            screenType = (Constants.ViewType) bundle.getSerializable("ScreenType");
        } else {
            searchObject = new SearchObject();
        }
        init();
        setListener();
        // The user id comes from shared preferences with an empty default, and it starts the
        // preferences, countries and cities request chain.
        getMySearchData(mSharedPreferences.GetStringPreferences("user_id", ""));

    }

    private void init() {
        tvTitle = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        tvTitle.setText(getString(R.string.search_location));
        tvDone=(TextView)findViewById(R.id.toolbarEditProfile_done_txt);
        // Done stays disabled until a city list has arrived, so handleDoneClick never reads an
        // unset citysList from a normal tap.
        tvDone.setEnabled(false);
        rlCountry=(RelativeLayout) findViewById(R.id.searchLocationActivity_CountrySideArrow_rlt);
        rlCity=(RelativeLayout) findViewById(R.id.searchLocationActivity_CitySideArrow_rlt);
        rlCountry.setEnabled(false);
        rlCity.setEnabled(false);
        spCountries =(Spinner)findViewById(R.id.searchLocationActivity_Country_Spinner);
        spCity =(Spinner)findViewById(R.id.searchLocationActivity_City_Spinner);

    }

    private void setListener() {
        tvDone.setOnClickListener(this);
        rlCountry.setOnClickListener(this);
        rlCity.setOnClickListener(this);

    }
    private void getMySearchData(final String my_id) {
        searchObject = new SearchObject();
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.get_user_search_preferences(my_id , new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();
                try {
                    // Only the first entry of the "result" array is used; an empty array makes
                    // get(0) throw JSONException, which shows the error toast and stops the chain.
                    JSONObject object = (JSONObject) ((JSONObject) response.getData()).getJSONArray("result").get(0);
                    searchObject = parserManager.parseSearch(object);
                    // Countries are requested only after the preferences are parsed, because
                    // setMyCountry compares the list against searchObject's saved country name.
                    reQuestCountry();

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.general_Error));
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                handleDoneClick();
                break;
            case R.id.searchLocationActivity_CountrySideArrow_rlt:
                // The whole row acts as the spinner's trigger, but only once the flag was set
                // after the list loaded.
                if(flagCountrySpinnerClick)
                    spCountries.performClick();
                    break;
            case R.id.searchLocationActivity_CitySideArrow_rlt:
                if(flagCitySpinnerClick)
                    spCity.performClick();
                    break;
        }
    }

    private void handleDoneClick() {
        // The selected position indexes countriesObjectList; for example, position 2 takes the
        // name and id of the third country in the server's order.
        searchObject.setSearch_country(countriesObjectList.get(spCountries.getSelectedItemPosition()).getCountryName());
        searchObject.setCountry_id(countriesObjectList.get(spCountries.getSelectedItemPosition()).getGetCountryId());
        searchObject.setSearch_city(citysList.get(spCity.getSelectedItemPosition()));
        // From the main screen the choice is saved to the server here; from any other caller it is
        // checked and returned as the activity result.
        if (Constants.ViewType.MainScreen.equals(this.screenType))
        {
            updateSearchSettingsRequest();
        }
        else
        {
            // No country cancels with RESULT_CANCELED, while a country with an empty city shows a
            // toast and keeps the screen open.
            if(!SampleUtil.isNullOrEmpty(searchObject.getSearch_country()))
            {
                if(!SampleUtil.isNullOrEmpty(searchObject.getSearch_city()))
                {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("search_object", searchObject);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                else
                {
                    showToast("الرجاء إدخال المدينة");
                }
            }
            else {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        }

    }
    /**
     * On success the main screen is opened and this one finished; on failure the dialog is only
     * dismissed and the user stays here.
     */
    private void updateSearchSettingsRequest() {
        vShowProgressDialog(getString(R.string.loading), true);
        String user_id = this.mSharedPreferences.GetStringPreferences("user_id","");

        this.mServerManager.search_settings(user_id, searchObject, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                vRemoveProgressDialog();
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();

            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back follows the same split as Done: return to MainActivity for MainScreen, otherwise
        // cancel to the caller.
        if (Constants.ViewType.MainScreen.equals(this.screenType))
        {
            Intent filterIntent = new Intent(this.mContext, MainActivity.class);
            this.startActivity(filterIntent);
            finish();
        }
        else
        {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(SearchLocationActivity.this, "SearchLocationSettings");
    }

    private void reQuestCountry() {
        vShowProgressDialog(getString(R.string.general_Loading), true);
        mServerManager.getCountriesRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                try {
                    JSONObject object = (JSONObject) response.getData();
                    JSONArray countriesJsonArray = object.getJSONArray("countries");
                    // Names are read with optString, so an entry without "name" shows as an empty
                    // item instead of failing the parse.
                    countryList = new ArrayList<>();
                    for(int i=0; i < countriesJsonArray.length(); i++){
                        JSONObject temp = countriesJsonArray.getJSONObject(i);
                        countriesObject =new CountriesObject();
                        countriesObject.setCountryName(temp.optString("name"));
                        countriesObject.setGetCountryId(temp.optString("id"));
                        countriesObjectList.add(countriesObject);
                        countryList.add(countriesObject.getCountryName());
                    }
                    ArrayAdapter<String> countryListAdapter= new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.text1,countryList);
                    spCountries.setAdapter(countryListAdapter);
                    // The listener is attached after the adapter, so selection events, including
                    // the spinner's first selection, now trigger city requests through
                    // onItemSelected.
                    spCountries.setOnItemSelectedListener(SearchLocationActivity.this);
                    flagCountrySpinnerClick = true;
                    rlCountry.setEnabled(true);
                    setMyCountry();
                } catch (JSONException e) {
                    e.printStackTrace();
                    vRemoveProgressDialog();
                }

            }
            @Override
            public void onFailedResponse(ServerResponse response) {
                vRemoveProgressDialog();
                SearchLocationActivity.this.showToast(getString(R.string.no_internet_connection));
                Log.i("MainActivity", "get Countries Failed");
            }
        });
    }
    private void setMyCountry() {
        for (int i=0;i<countryList.size();i++){
            // The match is on the country name, and the first equal entry wins; with no saved
            // country or no match the spinner keeps its default and no city request is made from
            // here.
            if(!SampleUtil.isNullOrEmpty(searchObject.getSearch_country())&&searchObject.getSearch_country().equals(countryList.get(i))){
                spCountries.setSelection(i);
                spCountries.setEnabled(true);
                // Selecting the country and requesting its cities here may overlap with the
                // request started by onItemSelected; the stale check in reQuestCities keeps only
                // the reply for the current selection.
                reQuestCities(countriesObjectList.get(i).getGetCountryId());
                return;
            }
        }

    }

    private void reQuestCities(String country_id) {
        mServerManager.getCitiesRequest(country_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                // The dialog is dismissed before the stale check, so a reply for an old country
                // still closes it.
                vRemoveProgressDialog();
                // an answer for a country that is no longer chosen
                if (!country_id.equals(countriesObjectList.get(spCountries.getSelectedItemPosition()).getGetCountryId())) return;
                try {
                    JSONObject object = (JSONObject) response.getData();
                    JSONArray citiesJsonArray = object.getJSONArray("cities");
                    // A fresh list per reply replaces the previous country's cities, and the new
                    // adapter is built on it, so spinner positions index this list.
                    citysList = new ArrayList<String>();
                    for(int i=0; i < citiesJsonArray.length(); i++) {
                        JSONObject temp = citiesJsonArray.getJSONObject(i);
                        citysList.add(temp.optString("name"));
                    }
                    ArrayAdapter<String> cityListAdapter= new ArrayAdapter<String>(mContext, R.layout.spinner_item, R.id.text1,citysList);
                    spCity.setAdapter(cityListAdapter);
                    // The saved city is preselected before the spinner and Done are re-enabled, so
                    // the user sees the stored choice first.
                    setMyCity();
                    spCity.setEnabled(true);
                    flagCitySpinnerClick = true;
                    rlCity.setEnabled(true);
                    // Enabling Done only here means handleDoneClick runs after both lists exist
                    // for the current country.
                    tvDone.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    vRemoveProgressDialog();
                }

            }
            @Override
            public void onFailedResponse(ServerResponse response) {
                Log.i("MainActivity", "get Cities Failed");
                spCity.setEnabled(false);
                // The retry runs after 3000 ms for whatever country is selected at that moment,
                // not necessarily country_id, and repeats on every failure until a reply succeeds.
                spCity.postDelayed(() -> reQuestCities(countriesObjectList.get(spCountries.getSelectedItemPosition()).getGetCountryId()), 3000);
                // The progress dialog stays up during the wait, and the next successful reply
                // dismisses it.
                vShowProgressDialog("حدث خطأ بالاتصال الرجاء الانتظار..",true);

            }
        });
    }

    private void setMyCity() {
        for (int j=0;j<citysList.size();j++){
            if(!SampleUtil.isNullOrEmpty(searchObject.getSearch_city())&&searchObject.getSearch_city().equals(citysList.get(j))){
                spCity.setSelection(j);
                return;
            }
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every country change disables the city spinner and Done until the new cities arrive; for
        // example, moving from position 1 to position 4 requests position 4's id, and a late reply
        // for position 1 is dropped by the stale check.
        spCity.setEnabled(false);
        tvDone.setEnabled(false);
        reQuestCities( countriesObjectList.get(position).getGetCountryId());

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
