/*
 * Shows an about page whose text comes from a content endpoint, keeps the parsed reply in the
 * Shared singleton, and opens external pages from the logo and the social icons. onCreate wires
 * the views, then either calls getContent when no reply is stored or renders the stored one
 * through setContent. getContent runs a Retrofit call; its callback hides the progress view,
 * checks the reply, parses it into GetContentResponse and stores it. Only a reply whose status is
 * true is rendered at once. setContent reads only from the stored reply, so it must run after that
 * field is set.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.GetContentResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutScreen extends AnimationBaseActivity implements View.OnClickListener {

    TextView title;
    ImageView logo;
    RelativeLayout progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_setting_screen);
        initToolbar(getString(R.string.settings_about_toolbar_title));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
        title = findViewById(R.id.title);
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/"));
                startActivity(browserIntent);
            }
        });
        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.instagram_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        progress = findViewById(R.id.progress);
        // The network call happens only while the shared field is still null; once any fetch has
        // stored a reply, later openings render it without a request.
        if (Shared.get().getContentResponse == null)
            getContent();
        else
            setContent();
    }


    @Override
    public void onClick(View v) {
        // Each social icon opens its page in a browser through an ACTION_VIEW intent;
        // toolbar_button_1 is the back button that setToolbarButtonLeft registered with this
        // listener.
        switch (v.getId()) {
            case R.id.facebook_icon: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/ExampleVendor/"));
                startActivity(browserIntent);
            }
            break;
            case R.id.twitter_icon: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplevendor?lang=en"));
                startActivity(browserIntent);
            }
            break;
            case R.id.instagram_icon: {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplevendor/"));
                startActivity(browserIntent);
            }
            break;
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

    void getContent() {
        if (AppUtils.isInternetConnected(AboutScreen.this)) {
            Call<JsonObject> call = Api.client.getContent();
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The progress view is hidden before branching, so it disappears on both error
                    // and success replies.
                    progress.setVisibility(View.GONE);
                    // error case
                    if (!response.isSuccessful()) {
                        AppUtils.showCustomAlert(AboutScreen.this, R.string.error, R.string.error_server_busy);
                    } else {
                        // checkResponse gets the raw JSON body; only when it returns true is the
                        // body parsed and stored.
                        final boolean isSessionValid = AppUtils.checkResponse(response.body(), AboutScreen.this);

                        if (isSessionValid) {
                            // The reply is stored before its status is checked, so a reply with
                            // status false is still stored and a later opening renders it through
                            // setContent.
                            Shared.get().getContentResponse = new Gson().fromJson(response.body(), GetContentResponse.class);
                            if (Shared.get().getContentResponse.getStatus() == true) {
                                setContent();
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures such as timeouts land here and show the same server-busy
                    // alert as an unsuccessful HTTP reply.
                    progress.setVisibility(View.GONE);
                    AppUtils.showCustomAlert(AboutScreen.this, R.string.error, R.string.error_server_busy);
                }
            });
        } else {
            AppUtils.showCustomAlert(AboutScreen.this, R.string.error, R.string.error_check_internet);
        }
    }

    /**
     * Needs a non-null stored reply; when its data is null the title keeps whatever text the
     * layout gave it.
     */
    private void setContent() {
        progress.setVisibility(View.GONE);
        if (Shared.get().getContentResponse.getData() != null) {
            title.setText(Shared.get().getContentResponse.getData());
        }
    }
}
