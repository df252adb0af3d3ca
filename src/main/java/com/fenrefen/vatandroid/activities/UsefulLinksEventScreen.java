/*
 * Lists events from the shared in-memory cache Shared.get().events, fetching them only on a cache
 * miss. A successful fetch with non-null data fills that cache and the list, so later visits skip
 * the network. optionList holds the same list the adapter shows, so onItemClick can pass the
 * tapped Event to UsefulLinksEventScreenDetail as the "data" extra. With no cache and no
 * connection only an alert appears.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.UsefullLinksEventAdapter;
import com.fenrefen.vatandroid.model.EventResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsefulLinksEventScreen extends AnimationBaseActivity implements View.OnClickListener {
    RecyclerView bList;
    Activity activity;
    RelativeLayout progress;
    /**
     * Stays null until data arrives; rows exist only after an adapter is set with this same list,
     * so a click can't index a null list.
     */
    ArrayList<EventResponse.Event> optionList;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_links_screen);
        activity=this;
        progress=(RelativeLayout)findViewById(R.id.progress);
        bList = (RecyclerView) findViewById(R.id.bList);
        initToolbar(getString(R.string.usefull_option1));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        bList.setLayoutManager(llm);
        // A cache hit hides the spinner at once and makes no request.
        if (Shared.get().events!=null)
        {

            progress.setVisibility(View.GONE);
            optionList=Shared.get().events.getData();
            bList.setAdapter(new UsefullLinksEventAdapter(this, Shared.get().events.getData(), this));
        }
        else if (AppUtils.isInternetConnected(this)) {
            Call<JsonObject> call = Api.client.getEvents();
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                {
                    // Hidden before parsing so the spinner goes away even if parsing throws or the
                    // response check fails.
                    progress.setVisibility(View.GONE);

                    // Parsing errors are only logged, leaving an empty list with no alert.
                    try {
                        if (AppUtils.checkResponse(response.body(), activity))
                        {
                            EventResponse eventResponse = new Gson().fromJson(response.body(), EventResponse.class);
                            // Only non-null data is cached, so an empty reply causes a fresh
                            // request on the next visit.
                            if (eventResponse.getData()!=null) {
                                Shared.get().events = eventResponse;
                                optionList=eventResponse.getData();
                                bList.setAdapter(new UsefullLinksEventAdapter(UsefulLinksEventScreen.this, eventResponse.getData(), UsefulLinksEventScreen.this));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    t.printStackTrace();
                    progress.setVisibility(View.GONE);
                    AppUtils.showCustomAlert(UsefulLinksEventScreen.this, R.string.error, R.string.error_server_busy);

                }
            });
        }
        else {
            progress.setVisibility(View.GONE);
            AppUtils.showCustomAlert(this,R.string.error,R.string.error_check_internet);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_button_1:
                finish();
                break;

        }

    }
   
    /**
     * The position indexes optionList, which matches the adapter's data order.
     */
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        Intent intent=new Intent(this, UsefulLinksEventScreenDetail.class);
        // The detail screen reads this back with getSerializableExtra("data") and casts it to
        // EventResponse.Event.
        intent.putExtra("data",optionList.get(position));
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
