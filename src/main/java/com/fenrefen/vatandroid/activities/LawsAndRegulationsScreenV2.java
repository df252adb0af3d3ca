/*
 * Shows one of several informational screens, chosen by an intent extra. Tax charter, laws, tax
 * agents and business-readiness data go into a RecyclerView through LawAdapter, while terms,
 * accountants and careers text is split into a title and a description body. onCreate first looks
 * for a cached response on the Shared singleton and renders it directly. Only when that field is
 * null does it pick a Retrofit call and enqueue it with serverCallback for list data or
 * infoCallback for text data. Those callbacks parse the JSON with Gson, store the result on the
 * same Shared field the cache check reads, render it and hide the progress overlay, so later
 * visits skip the network.
 */
package com.fenrefen.vatandroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.LawAdapter;
import com.fenrefen.vatandroid.model.BusinessReadyResponse;
import com.fenrefen.vatandroid.model.GeneralResponseModel2;
import com.fenrefen.vatandroid.model.GeneralResponseV2;

import java.util.ArrayList;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LawsAndRegulationsScreenV2 extends AnimationBaseActivity implements View.OnClickListener{

	/**
	 * Intent extra keys. Only their presence is tested with hasExtra, so any value works. The
	 * callbacks read the same keys again to decide where to cache a response.
	 */
	public static final String TAX_SCREEN = "tax";
	public static final String LAW_SCREEN = "law";
	public static final String EVENT_SCREEN = "event";
	public static final String TAX_AGENT_SCREEN = "taxagent";
	public static final String TERM_SCREEN = "terms";
	public static final String ACCOUNT_SCREEN = "account";
	public static final String CAREERS = "careers";
	/**
	 * Loading overlay. It is hidden once cached data is shown, a response or failure arrives, or
	 * no connection is found.
	 */
	RelativeLayout progress;
	/**
	 * Starts hidden. It is made visible only when a list branch has cached data or serverCallback
	 * finishes.
	 */
	RecyclerView list;
	/** Filled by the text branches and the infoCallback and readyCallback handlers. */
	TextView title,tv;
	View view;
	/**
	 * Kept so the anonymous callbacks can pass this activity to AppUtils.checkResponse.
	 */
	Activity activity;
	/**
	 * Branches are tested in a fixed order and the first extra present wins, so an intent carrying
	 * several keys shows only the first matching screen. Each branch either renders from Shared or
	 * assigns one of the call variables, and the enqueue blocks at the end run whichever call was
	 * set.
	 */
	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laws_and_regulations_screen_v2);
		activity = this;
		setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
		progress = (RelativeLayout)findViewById(R.id.progress);
		
		 list = (RecyclerView)findViewById(R.id.list);
		title = (TextView)findViewById(R.id.title);
		tv = (TextView)findViewById(R.id.description);
		list.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.VERTICAL, false));

		// call carries list endpoints for serverCallback and call1 carries text endpoints for
		// infoCallback; call2 pairs with readyCallback.
		Call<JsonObject> call = null,call1=null,call2=null;
		
		list.setVisibility(View.GONE);
		
		if(getIntent().hasExtra(TERM_SCREEN)){
            initToolbar(getString(R.string.vat_option3));
            if(Shared.get().terms != null) {
                String str = Shared.get().terms.getData();
                // The terms text is converted from HTML to plain text before splitting, unlike the
                // accountants and careers branches, which split the raw value.
                str = AppUtils.html2text(str);
                System.out.println(str);
                // Splits on newlines, and StringTokenizer skips empty tokens. For
                // "Intro\n\nBody\nMore" the title becomes "Intro" and the description receives
                // "Body" then "More", appended with no separator between them.
                StringTokenizer stringTokenizer = new StringTokenizer(str,"\n");
                if (stringTokenizer.hasMoreTokens()){
                    // Html.fromHtml can add line breaks for block tags, so they are stripped to
                    // keep the title on one line.
                    title.setText(Html.fromHtml(stringTokenizer.nextToken()).toString().replaceAll("\n", ""));
                }
                while (stringTokenizer.hasMoreTokens()){
                    String token = stringTokenizer.nextToken();
                    Log.d("TG",token);
                    tv.append(Html.fromHtml(token));
                }
                progress.setVisibility(View.GONE);
            }
		}
		else if(getIntent().hasExtra(TAX_SCREEN)){
            // This local tv is the toolbar title returned by initToolbar and shadows the
            // description field, so the Arabic size change affects only the toolbar.
            TextView tv = initToolbar(getString(R.string.vat_option5));
            if (Shared.get().isArabic)
                tv.setTextSize(15);
            // Holds a response cached on an earlier visit; rendering it here means no request is
            // made.
            if(Shared.get().taxPayerV2 != null) {
                ArrayList<GeneralResponseV2.Data> list1 = Shared.get().taxPayerV2.getData();
                list.setAdapter(new LawAdapter(this, list1));
                progress.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
            else {
                // Enqueued by the block at the end of onCreate; serverCallback later caches the
                // result in taxPayerV2.
                call = Api.client.getTaxCharterV2();
            }
		}
		else if(getIntent().hasExtra(LAW_SCREEN)){
            TextView tv = initToolbar(getString(R.string.law_and_regulations));
            if (Shared.get().isArabic)
                tv.setTextSize(15);
			if(Shared.get().lawV2 != null) {
				ArrayList<GeneralResponseV2.Data> list1 = Shared.get().lawV2.getData();
				list.setAdapter(new LawAdapter(this, list1));
				progress.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
			else {
                call = Api.client.getLawsRegulationsV2();
			}
		}
		
		else if(getIntent().hasExtra(TAX_AGENT_SCREEN)){
            TextView tv = initToolbar(getString(R.string.usefull_option3));
            if (Shared.get().isArabic)
                tv.setTextSize(15);
			if(Shared.get().taxAgentV2 != null) {
				ArrayList<GeneralResponseV2.Data> list1 = Shared.get().taxAgentV2.getData();
				list.setAdapter(new LawAdapter(this, list1));
				progress.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
			else {
                call = Api.client.getTaxAgent();
			}
		}
        else if(getIntent().hasExtra(ACCOUNT_SCREEN)){
            TextView textView = initToolbar(getString(R.string.usefull_option2));
            if (Shared.get().isArabic)
                textView.setTextSize(15);
            if (Shared.get().accountants != null){
                // The value is split as it is, without the html2text step used for terms.
                String str = Shared.get().accountants.getData().getValue();
                System.out.println(str);
                StringTokenizer stringTokenizer = new StringTokenizer(str,"\n");
                if (stringTokenizer.hasMoreTokens()){
                    title.setText(Html.fromHtml(stringTokenizer.nextToken()).toString().replaceAll("\n", ""));
                }
                while (stringTokenizer.hasMoreTokens()){
                    String token = stringTokenizer.nextToken();
                    Log.d("TG",token);
                    tv.append(Html.fromHtml(token));
                }
                progress.setVisibility(View.GONE);
            }
                else {
                    // Text endpoint, so it goes through call1 and infoCallback, which caches the
                    // result into accountants.
                    call1 = Api.client.getAccountants();
            }
        }
        else if(getIntent().hasExtra(CAREERS)){
            initToolbar(getString(R.string.setting_option3));
            if (Shared.get().careers != null){
                String str = Shared.get().careers.getData().getValue();
                System.out.println(str);
                StringTokenizer stringTokenizer = new StringTokenizer(str,"\n");
                if (stringTokenizer.hasMoreTokens()){
                    title.setText(Html.fromHtml(stringTokenizer.nextToken()).toString().replaceAll("\n", ""));
                }
                while (stringTokenizer.hasMoreTokens()){
                    String token = stringTokenizer.nextToken();
                    Log.d("TG",token);
                    tv.append(Html.fromHtml(token));
                }
                progress.setVisibility(View.GONE);
            }
            else {
                call1 = Api.client.getCareers();
            }
        }
		else if(getIntent().hasExtra("large")){
            initToolbar(getString(R.string.business_sub_menu_2));
			if (getIntent().hasExtra("ready")){
                if (Shared.get().readyLargeV2 != null){
                    ArrayList<GeneralResponseV2.Data> list1 = Shared.get().readyLargeV2.getData();
                    list.setAdapter(new LawAdapter(this, list1));
                    progress.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
                else {
                    call = Api.client.getLargeBusinessReadyV2();
                }
            }

		}
        else if(getIntent().hasExtra("small")){
            initToolbar(getString(R.string.business_sub_menu_2));
            if (getIntent().hasExtra("ready")){
                if (Shared.get().readySmallV2 != null){
                    ArrayList<GeneralResponseV2.Data> list1 = Shared.get().readySmallV2.getData();
                    list.setAdapter(new LawAdapter(this, list1));
                    progress.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
                else {
                    call = Api.client.getSmallBusinessReadyV2();
                }
            }

        }

		// Each pending call is checked against connectivity before it is enqueued. With no
		// connection the overlay is removed and an alert is shown instead, and the list stays
		// hidden.
		if(call != null){
			if(AppUtils.isInternetConnected(this))
				call.enqueue(serverCallback);
			else {
				progress.setVisibility(View.GONE);
				AppUtils.showCustomAlert(this, R.string.error,R.string.error_check_internet);
			}
		}
		if(call1 != null){
			if(AppUtils.isInternetConnected(this))
				call1.enqueue(infoCallback);
			else {
				progress.setVisibility(View.GONE);
				AppUtils.showCustomAlert(this, R.string.error,R.string.error_check_internet);
			}
		}

		if(call2 != null){
			if(AppUtils.isInternetConnected(this))
				call2.enqueue(readyCallback);
			else {
				progress.setVisibility(View.GONE);
				AppUtils.showCustomAlert(this, R.string.error,R.string.error_check_internet);
			}
		}
		
	}

	/**
	 * Handles list endpoints. It parses the body as GeneralResponseV2, caches it on the Shared
	 * field that matches the current extras, then binds it to a new LawAdapter.
	 */
	Callback<JsonObject> serverCallback = new Callback<JsonObject>() {
		
		@Override
		public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
			
			try {
				// When checkResponse returns false, nothing is parsed or bound, but the overlay is
				// still hidden below.
				if(AppUtils.checkResponse(response.body(), activity)) {
                    GeneralResponseV2 info = new Gson().fromJson(response.body(), GeneralResponseV2.class);
					if (info.getData() != null) {

						// Caching tests TAX, TAX_AGENT and LAW, then the large and small ready
						// pairs. These fields must match the ones onCreate reads, otherwise the
						// screen fetches again on every visit.
						if(!getIntent().hasExtra(TERM_SCREEN)) {
							if(getIntent().hasExtra(TAX_SCREEN))
                                Shared.get().taxPayerV2 = info;
							else if(getIntent().hasExtra(TAX_AGENT_SCREEN))
                                Shared.get().taxAgentV2 = info;
							else if(getIntent().hasExtra(LAW_SCREEN))
                                Shared.get().lawV2 = info;
							else if(getIntent().hasExtra("large")
									&& getIntent().hasExtra("ready"))
                                Shared.get().readyLargeV2 = info;

                            else if(getIntent().hasExtra("small")
                                    && getIntent().hasExtra("ready"))
                                Shared.get().readySmallV2 = info;
						}
                        ArrayList<GeneralResponseV2.Data> list1 = info.getData();
						list.setAdapter(new LawAdapter(LawsAndRegulationsScreenV2.this, list1));
					}
				}
			} catch (Exception e) {
				// Any parse or binding exception falls back to the server-busy alert; the
				// visibility changes after the try block still run.
				e.printStackTrace();
				AppUtils.showCustomAlert(LawsAndRegulationsScreenV2.this, R.string.error, R.string.error_server_busy);
			}
			
			// Runs on every onResponse path, so the list becomes visible even when nothing was
			// bound.
			progress.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		public void onFailure(Call<JsonObject> call, Throwable t) {
			progress.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			AppUtils.showCustomAlert(LawsAndRegulationsScreenV2.this, R.string.error, R.string.error_server_busy);
		}
	};

	/**
	 * Handles text endpoints. It parses GeneralResponseModel2, caches it for accountants or
	 * careers, then fills the title and description with the same newline split used in onCreate.
	 */
	Callback<JsonObject> infoCallback = new Callback<JsonObject>() {

		@Override
		public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

			try {
                if(AppUtils.checkResponse(response.body(), activity)) {
                    GeneralResponseModel2 info = new Gson().fromJson(response.body(), GeneralResponseModel2.class);
					if (info.getData() != null) {
						if(!getIntent().hasExtra(TAX_AGENT_SCREEN)) {
							if(getIntent().hasExtra(ACCOUNT_SCREEN))
                                Shared.get().accountants = info;
							else if(getIntent().hasExtra(CAREERS))
                                Shared.get().careers = info;
						}
						String str = info.getData().getValue();
						System.out.println(str);
					// The first non-empty line becomes the title and the rest are appended to the
					// description, so a value with no newline fills only the title.
					StringTokenizer stringTokenizer = new StringTokenizer(str,"\n");
                        if (stringTokenizer.hasMoreTokens()){
                            title.setText(Html.fromHtml(stringTokenizer.nextToken()).toString().replaceAll("\n", ""));
                        }
                        while (stringTokenizer.hasMoreTokens()){
                            String token = stringTokenizer.nextToken();
                            Log.d("TG",token);
                            tv.append(Html.fromHtml(token));
                        }
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showCustomAlert(LawsAndRegulationsScreenV2.this, R.string.error, R.string.error_server_busy);
			}

			// Only the overlay is hidden here; this screen never makes the list visible.
			progress.setVisibility(View.GONE);

		}

		@Override
		public void onFailure(Call<JsonObject> call, Throwable t) {
			progress.setVisibility(View.GONE);
			AppUtils.showCustomAlert(LawsAndRegulationsScreenV2.this, R.string.error, R.string.error_server_busy);
		}
	};

	/**
	 * Parses BusinessReadyResponse, caches it in readyLarge or readySmall, removes image tags and
	 * renders the value as a title plus description.
	 */
	Callback<JsonObject> readyCallback = new Callback<JsonObject>() {

		@Override
		public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

			try {
                if(AppUtils.checkResponse(response.body(), activity)) {
                    BusinessReadyResponse info = new Gson().fromJson(response.body(), BusinessReadyResponse.class);
					if (info.getData() != null) {
						if(getIntent().hasExtra("large")
								&& getIntent().hasExtra("ready"))
							Shared.get().readyLarge = info;
						else if(getIntent().hasExtra("small")
								&& getIntent().hasExtra("ready"))
							Shared.get().readySmall = info;
                        String str = info.getData().getValue();
                        // The pattern is non-greedy, so each opening img tag is cut at its own
                        // closing bracket: "a<img src=x>b<img src=y>c" becomes "abc".
                        str = str.replaceAll("<img.*?>","");
                        str = str.replaceAll("<img.*?>.*?</img>","");
                        System.out.println(str);
                        StringTokenizer stringTokenizer = new StringTokenizer(str,"\n");
                        if (stringTokenizer.hasMoreTokens()){
                            title.setText(Html.fromHtml(stringTokenizer.nextToken()).toString().replaceAll("\n", ""));
                        }
                        while (stringTokenizer.hasMoreTokens()){
                            String token = stringTokenizer.nextToken();
                            Log.d("TG",token);
                            tv.append(Html.fromHtml(token));
                        }
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showCustomAlert(LawsAndRegulationsScreenV2.this, R.string.error, R.string.error_server_busy);
			}

			// Runs after success, an unusable body or an exception alike, so the loading overlay
			// never stays up after a response.
			progress.setVisibility(View.GONE);

		}

		@Override
		public void onFailure(Call<JsonObject> call, Throwable t) {
			progress.setVisibility(View.GONE);
			AppUtils.showCustomAlert(LawsAndRegulationsScreenV2.this, R.string.error, R.string.error_server_busy);
		}
	};
	
	/**
	 * Registered as the toolbar's left button listener in onCreate; finishing the activity returns
	 * to the previous screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
