/*
 * Loads a readiness form from the server into shared state, shows it in a RecyclerView, and sends
 * the edited answers back when a SaveEvent arrives. getReadiness runs once from onCreate, stores
 * the parsed ReadinessTracker in Shared.get().readines, and builds a ReadinessAdapter for the
 * list. onMessageEvent later takes the payload from that same shared object and enqueues the save
 * with the callback field. The subscriber is registered only between onStart and onStop, and the
 * progress overlay is shown before each request and hidden on every outcome.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.Events.SaveEvent;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.ReadinessAdapter;
import com.fenrefen.vatandroid.model.ReadinessPayload;
import com.fenrefen.vatandroid.model.ReadinessRequest;
import com.fenrefen.vatandroid.model.ReadinessTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadinessScreen extends AnimationBaseActivity{
    RecyclerView list;
    ReadinessAdapter adapter;
    Activity activity;
    RelativeLayout progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readiness_screen);
        // Keeps a reference to this screen for AppUtils.checkResponse inside the callbacks.
        activity=this;
        list = (RecyclerView) findViewById(R.id.list);
        progress = (RelativeLayout) findViewById(R.id.progress);
        // The spinner stays visible until a response or failure, or no connection.
        progress.setVisibility(View.VISIBLE);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        getReadiness();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SaveEvent saveEvent) {
        if (saveEvent.isAgreementAccepted()){
            ReadinessPayload payload = Shared.get().readines.getPayload();
            payload.access_token = Shared.get().login.data.access_token;
            progress.setVisibility(View.VISIBLE);
            // Only logs each updated entry; the payload itself is not changed.
            for (int i = 0; i < payload.updated.size(); i++) {
                Log.d("Paylode", "value:"+payload.updated.get(i).value +
                        "\nkey:"+payload.updated.get(i).key +
                        "\ntitle:"+payload.updated.get(i).title +
                        "\ntitle-tr:"+payload.updated.get(i).title_tr +
                        "\ntype:"+payload.updated.get(i).type +
                        "\nselected:"+payload.updated.get(i).selected);
            }
            // The call is built before the connection check but enqueued only when connected;
            // otherwise the overlay is hidden again and an error is shown.
            Call<JsonObject> call = Api.client.saveReadinessForm(payload);
            if (AppUtils.isInternetConnected(this)) {
                call.enqueue(callback);
            } else {
                progress.setVisibility(View.GONE);
                AppUtils.showCustomAlert(ReadinessScreen.this,R.string.error,R.string.error_check_internet);
            }
        } else {
            // Without an accepted agreement nothing is sent, and only the agreement message
            // appears.
            AppUtils.showCustomAlert(ReadinessScreen.this,R.string.error,R.string.agreement);
        }
    }

    /**
     * Shared by every save. A successful response that passes checkResponse shows readiness_done
     * as both title and text, and a failed HTTP status shows nothing. Any exception is caught, so
     * the overlay is still hidden afterwards.
     */
    Callback<JsonObject> callback = new Callback<JsonObject>() {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            try {
                if (response.isSuccessful()) {
                    if (AppUtils.checkResponse(response.body(), activity)) {
                        AppUtils.showCustomAlert(ReadinessScreen.this,R.string.readiness_done,R.string.readiness_done);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            progress.setVisibility(View.GONE);
            t.printStackTrace();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the screen is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void getReadiness(){
        if (AppUtils.isInternetConnected(this)) {
            Call<JsonObject> call = Api.client.getReadiness(new ReadinessRequest(Shared.get().login.data.access_token));
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A success that fails checkResponse builds no adapter, and only a
                    // non-successful status gets the server-busy alert here.
                    if (response.isSuccessful() && AppUtils.checkResponse(response.body(), activity)) {
                        ReadinessTracker readiness = new Gson().fromJson(response.body(), ReadinessTracker.class);
                        Log.d("TAG", "Received");
                        Shared.get().readines = readiness;

                        // initObjects is called on the stored shared instance before the adapter
                        // is built.
                        Shared.get().readines.initObjects();
                        Log.d("TAG", "Completed");
                        adapter = new ReadinessAdapter(list);
                        list.setAdapter(adapter);
                    } else if (!response.isSuccessful())
                        AppUtils.showCustomAlert(ReadinessScreen.this,R.string.error,R.string.error_server_busy);
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progress.setVisibility(View.GONE);
                    t.printStackTrace();
                }
            });
        } else {
            progress.setVisibility(View.GONE);
            AppUtils.showCustomAlert(ReadinessScreen.this,R.string.error,R.string.error_check_internet);
        }
    }
}
