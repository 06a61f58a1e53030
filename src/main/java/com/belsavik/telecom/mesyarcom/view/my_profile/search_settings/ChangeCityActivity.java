/*
 * Lets the user pick a city for search settings. The SearchObject arrives in the "search_object"
 * extra, or a new one is made when there are no extras. Its country id drives a server request for
 * cities, which fills a spinner whose first entry is the "choose" placeholder. Picking a real city
 * writes it into the object, and tapping done returns the object with RESULT_OK. Done returns
 * RESULT_CANCELED when the spinner is empty or still shows the placeholder, and back always
 * cancels.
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
import com.belsavik.telecom.mesyarcom.object.SearchObject;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCityActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView txt_title;
    private TextView txt_done;
    /**
     * The same instance is edited by onItemSelected and by onClick, and it is returned to the
     * caller only on RESULT_OK.
     */
    private SearchObject searchObject;
    private Spinner sp_City;
    private List<String> citys_List;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);
        addToolbar(R.id.toolbar_edit_profile,null);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            searchObject =(SearchObject)bundle.getSerializable("search_object");
        }else {
            searchObject = new SearchObject();
        }
        init();
        setListeners();
        // Cities are requested only when a country id is present. Without one the spinner never
        // gets an adapter, so its count stays 0 and done cancels.
        if (!SampleUtil.isNullOrEmpty(searchObject.getCountry_id())) {
            reQuestCities(searchObject.getCountry_id());
        }
    }
    private void init(){
        txt_title = (TextView)findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.change_city));
        txt_done = (TextView)findViewById(R.id.toolbarEditProfile_done_txt);
        sp_City = (Spinner)findViewById(R.id.changeCityActivity_City_Spinner);
        sp_City.setOnItemSelectedListener(this);
    }
    private  void setListeners(){
        txt_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()== R.id.toolbarEditProfile_done_txt){
            // The count is zero until reQuestCities succeeds and sets an adapter, so tapping done
            // before the response arrives also cancels.
            if(sp_City.getCount() == 0 ){
                Intent intent = new Intent();
                setResult(RESULT_CANCELED,intent);
                finish();
            }else if(sp_City.getSelectedItem().toString().equals(getString(R.string.choose)) ||SampleUtil.isNullOrEmpty(sp_City.getSelectedItem().toString())){
                Intent intent = new Intent();
                setResult(RESULT_CANCELED,intent);
                finish();
            }else {
                // The city is set again from the current selection so that the returned object
                // matches what the spinner shows at the moment done is tapped.
                searchObject.setSearch_city(sp_City.getSelectedItem().toString());
                Intent intent = new Intent();
                intent.putExtra("search_object", searchObject);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    private void reQuestCities(String country_id){
        mServerManager.getCitiesRequest(country_id,new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse object) throws JSONException{
                try {
                    JSONObject jsonObject = (JSONObject) object.getData();
                    JSONArray jsonArray = jsonObject.getJSONArray("cities");
                    // Each response builds a new list with the placeholder at index 0. For
                    // example, a response with two cities gives a spinner with three entries.
                    citys_List = new ArrayList<String>();
                    citys_List.add(getString(R.string.choose));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonCitiesObject = jsonArray.getJSONObject(i);

                        citys_List.add(jsonCitiesObject.optString("name"));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                                    android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, citys_List);
                            sp_City.setAdapter(adapter);

                } catch (JSONException e) {
                    // On malformed JSON the trace is printed and the spinner keeps whatever
                    // adapter it had, possibly none.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailedResponse( ServerResponse object) {
                // A failure is only logged, and the spinner is left unchanged.
                Log.i("MainActivity", "get Countries Failed");
            }
        });
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The placeholder leaves search_city as it was, so selecting it never clears an earlier
        // city.
        if (sp_City.getSelectedItem().toString().equals(getString(R.string.choose))) {

        }else {
            city = sp_City.getSelectedItem().toString();
            // This changes searchObject before done is tapped, but a cancelled result carries no
            // object, so the caller sees the change only through RESULT_OK.
            searchObject.setSearch_city(city);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    @Override
    public void onBackPressed() {
        // Back returns an empty intent with RESULT_CANCELED, and changes made to searchObject here
        // are not passed back.
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED,intent);
        finish();
    }
}
