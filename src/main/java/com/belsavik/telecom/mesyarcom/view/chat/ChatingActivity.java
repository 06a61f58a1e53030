/*
 * Hosts a chat screen with one recycler that shows both matched users and conversations through a
 * single adapter, plus a second recycler for search results that takes its place while a search is
 * shown. Matches and conversations are fetched page by page from the server manager, and each
 * request has its own page counter and in-flight flag, so repeated calls are dropped until the
 * current response or failure arrives. Search queries replace the search list and toggle a "not
 * found" label. Tapping a conversation, search result or match opens the conversation screen for a
 * result, and any result reloads both lists from page one.
 */
package com.belsavik.telecom.mesyarcom.view.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.adapters.ConversationAdapter;
import com.belsavik.telecom.mesyarcom.adapters.SearchAboutConversationAdapter;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.common.interfaces.LoadMoreCallBack;
import com.belsavik.telecom.mesyarcom.common.interfaces.OnItemClickListener;
import com.belsavik.telecom.mesyarcom.fcm.FcmObject;
import com.belsavik.telecom.mesyarcom.object.MesyarMatchObject;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for toolbar and search clicks, search result clicks, conversation and match clicks, and
 * the adapter's load-more calls.
 */
public class ChatingActivity extends BaseFragmentActivity implements
        View.OnClickListener, OnItemClickListener, ConversationAdapter
        .OnListItemClickListener, LoadMoreCallBack {
    private RecyclerView conversationRecycleView;
    private ConversationAdapter conversationAdapter;
    private EditText editText_search;
    private TextView txtNotFoundSearch;
    private ImageView image_cancelSearch, image_search;
    private RecyclerView searchRecycle;
    private SearchAboutConversationAdapter searchAdapter;
    private ImageView image_middleIcon;
    private ImageView image_back;


    //pagination
    int matchesPageNumber = 1;
    /**
     * The next page to ask for; load-more increments it before the request is sent.
     */
    int conversationPageNumber = 1;
    /**
     * Set when a matches request starts and cleared in both callbacks, so at most one matches
     * request is in flight at a time.
     */
    private boolean isMatchingRequesting = false;
    /**
     * Same guard as the matches flag, for conversation requests.
     */
    private boolean isConversationRequesting = false;
    /**
     * Set in onCreate after init(); the search request reads this field, while init() reads its
     * own local copy for the adapter.
     */
    String user_id;
    /**
     * Reassigned on each successful search, so the adapter created in init() starts with the
     * initial empty list and later gets new lists only through updateSearchList.
     */
    private List<MisyarObject> searchList = new ArrayList<>();
    ArrayList<MisyarObject> conversationList = new ArrayList<>();
    private ArrayList<MesyarMatchObject> matchesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chating);
        addToolbar(R.id.toolbar_chat,null);
        init();
        user_id = mSharedPreferences.GetStringPreferences("user_id", "");

    }

    /**
     * Matches always restart at page one here, while conversations are requested with refresh set,
     * which keeps the current page number.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.GoogleAnalyticsSendScreenViewed (ChatingActivity
                .this, "MatchesList");
        requestGetMatchesUsers (false);
        requestConversationList (false,true);
        // Runs before either response arrives, so it reflects what the adapter already holds; each
        // callback calls it again.
        checkifNull();

    }


    /**
     * Clears both adapter lists with page one before re-requesting, so results are rebuilt from
     * the first page rather than appended.
     */
    public void refreshLists(){
        this.conversationPageNumber=1;
        this.matchesPageNumber=1;
        conversationAdapter.updateConversationList(new ArrayList<MisyarObject>(),conversationPageNumber);
        conversationAdapter.updateMatchesList(new ArrayList<MesyarMatchObject>(),matchesPageNumber);


        requestGetMatchesUsers(false);
        // Passing refresh as false makes the request reset the conversation page to one as well.
        requestConversationList (false,false);
    }


    /**
     * Hands the pushed message to the adapter and hides the empty label, since the list now has
     * content.
     */
    public void receiveMessageRefresh(FcmObject fcmObject){
        messagesCounter++;
        conversationAdapter.receiveMessageRefresh(fcmObject);
        txtNotFoundSearch.setVisibility(View.GONE);
    }
    public void receiveNotificationRefresh(FcmObject fcmObject){

        conversationAdapter.receiveNOtificationRefresh(fcmObject);
        txtNotFoundSearch.setVisibility(View.GONE);
    }

    /**
     * Binds views and adapters; onClick and the editor listener depend on these fields, so it must
     * run before any user input.
     */
    private void init() {

        String user_id = mSharedPreferences.GetStringPreferences ("user_id", "");
        conversationRecycleView = (RecyclerView) findViewById(R.id
                .chatingActivity_Conversation_RecycleView);
        conversationAdapter = new ConversationAdapter (mContext, this, ChatingActivity.this, user_id);


        final LinearLayoutManager conversationLinearLayoutManager = new LinearLayoutManager
                (mContext);


        conversationRecycleView.setLayoutManager(conversationLinearLayoutManager);
        conversationRecycleView.setAdapter(conversationAdapter);

        //**************************  Events Search *****************************//
        //binding
        searchRecycle = (RecyclerView) findViewById (R.id
                .chatingActivity_Search_RecycleView);
        // Search results start hidden so the conversation list is what shows first.
        searchRecycle.setVisibility(View.GONE);
        searchAdapter = new SearchAboutConversationAdapter (mContext, searchList, this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        searchRecycle.setLayoutManager(layoutManager);
        searchRecycle.setAdapter(searchAdapter);

        //image cancel
        image_cancelSearch = (ImageView) findViewById (R.id
                .chatingActivity_CancelSearch_image);
        image_cancelSearch.setOnClickListener(this);
        //image search
        image_search = (ImageView) findViewById(R.id
                .chatingActivity_search_image);
        image_search.setOnClickListener(this);
        //editTextsearch
        editText_search = (EditText) findViewById (R.id
                .chatingActivity_search_EditText);
        editText_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText_search.setOnEditorActionListener (new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearchTextChanges();
                    return true;
                }

                return false;
            }
        });
        txtNotFoundSearch = (TextView) findViewById(R.id
                .chatingActivity_Search_notfoundSearch_txt);

        //setToolbar Material
        image_middleIcon = (ImageView) findViewById (R.id
                .toolbarChat_MiddleIcon_img);
        image_middleIcon.setImageResource (R.drawable.ic_chat_logo);
        image_back = (ImageView) findViewById(R.id
                .toolbar_chat_back_image);
        image_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Back starts the main screen and finishes this one instead of returning to the
            // previous entry; onBackPressed does the same.
            case R.id.toolbar_chat_back_image:
                startActivity(new Intent(ChatingActivity.this, MainActivity.class));
                finish();
                break;
            // Cancel clears the query, swaps the conversation list back in and re-checks the empty
            // state.
            case R.id.chatingActivity_CancelSearch_image:
                editText_search.setText("");

                searchRecycle.setVisibility(View.GONE);
                conversationRecycleView.setVisibility(View.VISIBLE);
                checkifNull();
                break;

            case R.id.chatingActivity_search_image:
                handleSearchTextChanges();

                break;

        }
    }


    /**
     * Shows the search recycler in place of the conversations, then sends the current text as the
     * query for the stored user id.
     */
    private void handleSearchTextChanges() {
        //1- hide conversationrecycleview
        //2- show searchRecycleview
        conversationRecycleView.setVisibility(View.GONE);

        searchRecycle.setVisibility(View.VISIBLE);


        conversationRecycleView.setVisibility(View.GONE);
        searchRecycle.setVisibility(View.VISIBLE);


        mServerManager.search_conversations(user_id, editText_search.getText().toString(), new
                ResponseListener() {
                    @Override
                    public void onSuccessResponse(ServerResponse
                                                          serverResponse) {
                        // A null response leaves the list, adapter and label as they were.
                        if(serverResponse !=null){

                            searchList = (ArrayList<MisyarObject>)
                                    serverResponse.getData();
                            // A non-empty result hides the label and passes true to the adapter;
                            // null or empty passes false and shows the no-results text.
                            if (searchList != null && searchList.size() != 0) {

                                txtNotFoundSearch.setText(R.string.no_matches);
                                txtNotFoundSearch.setVisibility(View.GONE);
                                searchAdapter.updateSearchList(searchList, true);
                            }
                            else {
                                searchAdapter.updateSearchList(searchList, false);
                                txtNotFoundSearch.setText(R.string.no_results);
                                txtNotFoundSearch.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                    @Override
                    public void onFailedResponse(ServerResponse serverResponse) {
                        super.onFailedResponse(serverResponse);
                        // On failure the adapter gets the previous search list again, with false,
                        // alongside the no-results label.
                        searchAdapter.updateSearchList(searchList, false);
                        txtNotFoundSearch.setText(R.string.no_results);
                        txtNotFoundSearch.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Request and result codes are not checked, so returning from any started activity reloads
     * both lists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshLists();
    }

    /**
     * Search result clicks are routed through the conversation handler, which picks the list by
     * which recycler is visible.
     */
    @Override
    public void onItemClickListener(View view, int position) {

        onConversationClickListener(view, position, searchList.get(position));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent (ChatingActivity.this,
                MainActivity.class));
        finish();
    }

    @Override
    public void callLoadMore(MisyarObject.ViewType viewType) {
        switch (viewType) {


            case Matches:
                requestGetMatchesUsers(true);
                break;

            case Chat:
                requestConversationList(true, false);
                break;
        }
    }


    /**
     * With isLoadMore the page goes up by one; otherwise refresh decides whether the page resets
     * to one or stays. For example, at page 3 with refresh true, page 3 is requested again. A call
     * dropped by the in-flight guard leaves the page number unchanged.
     */
    private void requestConversationList(final boolean
                                                 isLoadMore, final boolean refresh) {
        if (isConversationRequesting)
            return;
        isConversationRequesting = true;
        if (isLoadMore) {
            conversationPageNumber++;
        } else if(!refresh){
            conversationPageNumber = 1;
        }

        String userId = this.mSharedPreferences.GetStringPreferences ("user_id", "");
        mServerManager.getChatSessionRequest (userId, String.valueOf
                (conversationPageNumber), new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse
                                                  serverResponse) {
                   // Cleared before anything else so that later load-more calls are not blocked,
                   // even if processing the response fails.
                   isConversationRequesting = false;
                if (serverResponse != null) {

                    conversationList = (ArrayList<MisyarObject>)
                            serverResponse.getData();
                    // Only a non-empty page reaches the adapter, together with its page number; an
                    // empty page leaves the adapter unchanged.
                    if (conversationList != null && conversationList.size() != 0) {
                        conversationAdapter.updateConversationList(conversationList,
                                conversationPageNumber);

                    }

                }

                checkifNull();
            }


            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                isConversationRequesting = false;
                checkifNull();
                super.onFailedResponse (serverResponse);
            }
        });
    }

    /**
     * Shows "no matches" only when the adapter reports zero matches and a conversation list size
     * of exactly one; any other sizes hide the label.
     */
    private void checkifNull(){
        if(conversationAdapter.matchesListSize() == 0 && conversationAdapter.conversationListSize()
                == 1){
            //we have nothing
            txtNotFoundSearch.setVisibility(View.VISIBLE);
            txtNotFoundSearch.setText(getString(R.string.no_matches));

        }
        else{
            //we have something
            txtNotFoundSearch.setVisibility(View.GONE);

        }
    }

    /**
     * Load-more increments the matches page; any other call resets it to page one, so onResume
     * always starts from page one.
     */
    private void requestGetMatchesUsers(final boolean isLoadMore) {
        if (isMatchingRequesting)
            return;
        isMatchingRequesting = true;
        if (isLoadMore) {
            matchesPageNumber++;
        } else {
            matchesPageNumber = 1;
        }

        final String userId = this.mSharedPreferences.GetStringPreferences ("user_id", "");
        mServerManager.getmatchesUsersRequest (userId, String
                .valueOf (matchesPageNumber), new ResponseListener() {

            @Override
            public void onSuccessResponse(ServerResponse
                                                  serverResponse) {
                isMatchingRequesting = false;
                if (serverResponse
                        != null) {
                    matchesList = (ArrayList<MesyarMatchObject>)
                            serverResponse.getData();
                    // Precedence groups this as (non-null and empty) or null, so the adapter is
                    // updated only with a non-empty list.
                    if (matchesList != null && (matchesList.size() == 0) ||
                            matchesList == null) {
                        //handle when there is no list.
                    } else {
                        conversationAdapter.updateMatchesList(matchesList,
                                matchesPageNumber);
                    }
                }
                checkifNull();
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                isMatchingRequesting = false;
                // A failed page leaves the page counter as already advanced, so the next load-more
                // asks for the page after it.
                checkifNull();
                super.onFailedResponse (serverResponse);
            }
        });
    }

    //onConversationClickListener

    @Override
    public void onConversationClickListener(View view, int position, MisyarObject
            conversationMisyarObject) {
        // The passed object is not used; with conversations visible the item is read from the
        // adapter's list at that position, and with search visible from searchList.
        if (
                (conversationRecycleView.getVisibility() == View.VISIBLE)
                )
        {
            MisyarObject misyarObject = conversationAdapter.getConversationsList().get(position);
            Intent startConversationIntent = new Intent(ChatingActivity.this,
                    StartConversationActivity.class);
            startConversationIntent.putExtra ("misyarObject", misyarObject);
            // The activity result is not inspected, but its arrival makes onActivityResult refresh
            // both lists.
            startActivityForResult(startConversationIntent, 123);
        } else if (
                (searchRecycle.getVisibility() == View.VISIBLE))
        {
            MisyarObject misyarObject = searchList.get(position);
            Intent startConversationIntent = new Intent(ChatingActivity.this,
                    StartConversationActivity.class);
            startConversationIntent.putExtra ("misyarObject",
                    misyarObject);
            startActivityForResult (startConversationIntent, 123);
        }

    }

    @Override
    public void onMatchesClickListener(View view, int position, MesyarMatchObject matchObject) {
        Intent startConversationIntent = new Intent(mContext,
                StartConversationActivity.class);
        // Matches are passed under a different extra key than conversations, so the started screen
        // tells the two cases apart by key.
        startConversationIntent.putExtra ("mesyarMatchObject", matchObject);
        startActivityForResult (startConversationIntent, 123);
    }



}
