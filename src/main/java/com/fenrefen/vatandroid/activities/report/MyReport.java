/*
 * Shows the signed-in user's reports, split into open and closed lists in two RecyclerViews that
 * checked-text tabs switch between. The mobile number stored under "login" in the "login"
 * preferences selects the reports. The fetched response is cached in Shared.get().getReports: on
 * create the cache is used if present, otherwise it is fetched, and pull-to-refresh clears it and
 * fetches again. fillAdapterLists copies the cached open and closed lists into the lists the
 * adapters hold. It then updates the empty-state view for the checked tab. If Shared.versionFlag
 * is false, only a blank layout and an alert are shown.
 */
package com.fenrefen.vatandroid.activities.report;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.APIs.Api;
import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.activities.BottomBarActivity;
import com.fenrefen.vatandroid.activities.HomeScreen;
import com.fenrefen.vatandroid.adapter.MyReportAdapter;
import com.fenrefen.vatandroid.model.GetReports;
import com.fenrefen.vatandroid.model.ReportRequest;
import com.fenrefen.vatandroid.model.UserRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/*
* Is an activity used to facilitate "My Report"
 */
public class MyReport extends BottomBarActivity implements View.OnClickListener {

    /**
     * addNewReport is styled as a tab but opens the category screen instead of a list.
     */
    CheckedTextView openReports, closedReports, addNewReport;
    RecyclerView openReportList, closeReportList;
    /**
     * These exact instances are given to the adapters; they are refilled in place, so reassigning
     * them would leave the adapters showing stale data.
     */
    ArrayList<ReportRequest> openList;
    ArrayList<ReportRequest> closeList;
    MyReportAdapter openAdapter, closeAdapter;

    ConstraintLayout layout_no_reports;

    /**
     * Intent extra keys read by ReportDetails for the tapped row and its tab.
     */
    static public String POSITION = "POSITION", ISOPEN = "ISOPEN";
    RelativeLayout progress;
    Activity activity;

    SwipeRefreshLayout swipelayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In this branch none of the view fields are assigned, so the methods that use them must
        // not run.
        if (!Shared.versionFlag) {
            inflateContentView(R.layout.layout_blank, "report");
            AppUtils.showCustomAlert(this, getString(R.string.error), getString(R.string.error_version_outdated));
        } else {
            inflateContentView(R.layout.activity_my_report, "report");
            setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
            initToolbar(getString(R.string.my_report));
            hideToolbarButtonLeft();
            activity = this;

            openReports = (CheckedTextView) findViewById(R.id.openButton);
            closedReports = (CheckedTextView) findViewById(R.id.closeButton);
            addNewReport = (CheckedTextView) findViewById(R.id.add_new_report);

            openReportList = (RecyclerView) findViewById(R.id.open_reports_list);
            closeReportList = (RecyclerView) findViewById(R.id.closed_report_list);

            progress = (RelativeLayout) findViewById(R.id.progress);
            swipelayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);

            layout_no_reports = (ConstraintLayout) findViewById(R.id.layout_no_reports);

            // Open is the default tab. It reflects cached data only; fillAdapterLists updates the
            // view when a fetch completes.
            openReportTab();
            openReportList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            closeReportList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            openList = new ArrayList<>();
            closeList = new ArrayList<>();

            openAdapter = new MyReportAdapter(this, openList, this);
            closeAdapter = new MyReportAdapter(this, closeList, this);

            openReportList.setAdapter(openAdapter);
            closeReportList.setAdapter(closeAdapter);

            openReports.setOnClickListener(this);
            closedReports.setOnClickListener(this);
            addNewReport.setOnClickListener(this);



            // Runs after the adapters exist, because a cache hit calls fillAdapterLists at once.
            CheckIfUserLogin();
            setRefresherLayout();

        }
    }

    /*region : setRefresherLayout
     requires : nothing
    result : none, set up pull to refresh of the lists
     */
    private void setRefresherLayout() {
        swipelayout.setColorSchemeResources(R.color.theme_green, R.color.theme_yellow);
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doOnRefresh();
            }
        });
    }
    /*endregion*/

    /*region : CheckIfUserLogin
   requires : nothing
   result : none, verify it the user is login or not
    */
    public void CheckIfUserLogin() {
        // The "login" key holds the mobile number. With no value, nothing is loaded, and onResume
        // then sends the user to HomeScreen.
        SharedPreferences login_pre = getSharedPreferences("login", MODE_PRIVATE);
        if(login_pre.getString("login", null) != null) {
            String mobile = login_pre.getString("login", null);
            if (Shared.get().getReports == null) {
                progress.setVisibility(View.VISIBLE);
                getReports(mobile);
            } else {
                fillAdapterLists(Shared.get().getReports);
            }
        }
    }
    /*endregion*/

    /*region : doOnRefresh
   requires : nothing
   result : none, to call the getReport() method again
    */
    public void doOnRefresh(){
        SharedPreferences login_pre = getSharedPreferences("login", MODE_PRIVATE);
        if(login_pre.getString("login", null) != null){
            String mobile  = login_pre.getString("login",null);
            // Clearing the cache first means a failed refresh leaves no cache, so the next
            // CheckIfUserLogin fetches again.
            Shared.get().getReports = null;
            getReports(mobile);
        }
    }
    /*endregion*/

    /*region : onClick
    requires : nothing
    result : none, to perform certain operations on click
     */
    @Override
    public void onClick(View v) {
        // The superclass handles its own views first; ids not listed here fall through.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.openButton:
                openReportTab();
                break;
            case R.id.closeButton:
                closeReportTab();
                break;
            case R.id.add_new_report:
                openReportCategoryScreen();
                break;
            case R.id.toolbar_button_1:
                // After a report has just been submitted, the toolbar back button goes to a fresh
                // HomeScreen task. It resets the flag so this happens once; onBackPressed does the
                // same.
                if (Shared.isReportSubmit){
                    Shared.isReportSubmit = false;
                    Intent intent = new Intent(this,HomeScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else{
                    finish();
                }
                break;
        }
    }
    /*endregion*/

    /*region : fillAdapterLists
    requires : reports
    result : none, to fill the recyclers view with required data
     */
    public void fillAdapterLists(GetReports reports) {

        // A null data object leaves both lists unchanged, but the adapters are still notified
        // below.
        if (reports.getData() != null) {
            openList.clear();
            // Reads from the Shared cache, not the parameter; both callers set the cache to the
            // same object first.
            openList.addAll(Shared.get().getReports.getData().getOpened());

            // Only the checked tab decides the empty-state view. For example, zero open and three
            // closed reports show the empty view only while Open is checked.
            if (openReports.isChecked()){
                if (openList.size() == 0){
                    layout_no_reports.setVisibility(View.VISIBLE);

                }else {
                    layout_no_reports.setVisibility(View.GONE);
                    openReportList.setVisibility(View.VISIBLE);
                }
            }


            closeList.clear();
            closeList.addAll(Shared.get().getReports.getData().getClosed());

            if (closedReports.isChecked()){
                if (closeList.size() == 0){
                    layout_no_reports.setVisibility(View.VISIBLE);

                }else {
                    layout_no_reports.setVisibility(View.GONE);
                    closeReportList.setVisibility(View.VISIBLE);
                }
            }

        }

        closeAdapter.notifyDataSetChanged();
        openAdapter.notifyDataSetChanged();

    }
    /*endregion*/

    /*region : openReportCategoryScreen
    requires : nothing
    result : none, to move to the next activity
     */
    public void openReportCategoryScreen() {
        Intent i = new Intent(this, ReportCategoryScreen.class);
        startActivity(i);
    }
    /*endregion*/

    /*region : getReports()
    requires : mbole
    result : none, to get the reports form the srever
     */
    public void getReports(String mobile){

        UserRequest request =  new UserRequest();
        request.setMobile(mobile);

        // The client is built with the current locale language and Api.URL_test. The token from
        // sharedPref goes in as a bearer header.
        Call<JsonObject> call = Api.getCustomClient(LocaleHelper.getLanguage(this),Api.URL_test)
                .getReports("bearer " + sharedPref.getToken(), request);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Both the first-load spinner and the pull-to-refresh indicator are stopped,
                // whichever one started the request.
                progress.setVisibility(View.GONE);
                if (swipelayout.isRefreshing())
                    swipelayout.setRefreshing(false);
                // A non-successful response gets no alert, unlike a network failure.
                if (response.isSuccessful()) {
                    if(AppUtils.checkResponse(response.body(),activity)) {
                        Gson gson = new Gson();
                        GetReports getReports = gson.fromJson(response.body(), GetReports.class);
                        // The cache is set before fillAdapterLists, which reads from it.
                        Shared.get().getReports = getReports;
                        fillAdapterLists(getReports);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.setVisibility(View.GONE);
                if (swipelayout.isRefreshing())
                    swipelayout.setRefreshing(false);
                AppUtils.showCustomAlert(MyReport.this, R.string.error, R.string.error_server_busy);
            }
        });

    }
    /*endregion*/

    /*region : openReportTab()
    requires : nothing
    result : none, to open the report tab
     */
    private void openReportTab(){
        openReports.setChecked(true);
        addNewReport.setChecked(false);
        // With no cache yet, the empty-state view keeps its current visibility.
        if(Shared.get().getReports !=null){
            // Reads the data field directly, where fillAdapterLists uses getData().
            if(Shared.get().getReports.data.getOpened().size() == 0){
                layout_no_reports.setVisibility(View.VISIBLE);
            }
            else {
                layout_no_reports.setVisibility(View.GONE);
                openReportList.setVisibility(View.VISIBLE);
            }
        }

        closedReports.setChecked(false);
        closeReportList.setVisibility(View.GONE);
    }
    /*endregion*/

    /*region : closeReportTab()
    requires : nothing
    result : none, to close the report tab
     */
    private void closeReportTab(){
        openReports.setChecked(false);
        addNewReport.setChecked(false);
        // Hides the open list but, unlike openReportTab, shows the closed list only when cached
        // data has entries.
        openReportList.setVisibility(View.GONE);


        closedReports.setChecked(true);
        if(Shared.get().getReports != null){
            if(Shared.get().getReports.data.getClosed().size() == 0){
                layout_no_reports.setVisibility(View.VISIBLE);
            }
            else {
                layout_no_reports.setVisibility(View.GONE);
                closeReportList.setVisibility(View.VISIBLE);
            }
        }
    }
    /*endregion*/

    /*region : onBackPressed
    requires : nothing
    result : none, returns to the home screen after a report was submitted
     */
    @Override
    public void onBackPressed() {
        // A submitted report sends back to HomeScreen in a cleared task instead of the previous
        // screen; otherwise back works as normal.
        if (Shared.isReportSubmit){
            Shared.isReportSubmit = false;
            Intent intent = new Intent(this,HomeScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }
    /*endregion*/

    /*region : onItemClick
    requires : postion
    result : none, to perform an operation on item click
     */
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        Intent intent = new Intent(this,ReportDetails.class);
        // The position refers to the list of the checked tab, and ISOPEN tells the details screen
        // which list that is.
        intent.putExtra(POSITION,position);
        if (openReports.isChecked()){
            intent.putExtra(ISOPEN,true);
        }else{
            intent.putExtra(ISOPEN,false);
        }
        startActivity(intent);
    }
    /*endregion*/

    /*region : onResume
    requires : nothing
    result : none, open the home screen , if not logged in
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Activity", "onResume");
        // Also runs straight after onCreate, so an app with no stored login redirects even on the
        // outdated-version path.
        SharedPreferences token_pref = getSharedPreferences("login",MODE_PRIVATE);
        String token = token_pref.getString("login",null);
        if (token == null){
            Intent intent = new Intent(this,HomeScreen.class);
            // These flags clear the current task, so back from HomeScreen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
    /*endregion*/

}
