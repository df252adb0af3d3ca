/*
 * Declares the backend's HTTP endpoints as a Retrofit interface; Api turns it into a working
 * client, and each relative path is appended to that client's base URL. A method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it. Most endpoints return the
 * raw JSON body as a JsonObject for the caller to read, while the two SMS calls map the reply
 * straight into response classes. Request bodies are serialized from the model classes by the Gson
 * converter, and authorization is passed per call as a header argument rather than added by the
 * client.
 */
package com.fenrefen.vatandroid.APIs;

import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.model.FetchProductsRequest;
import com.fenrefen.vatandroid.model.LoginRequest;
import com.fenrefen.vatandroid.model.QRRequest;
import com.fenrefen.vatandroid.model.ReadinessPayload;
import com.fenrefen.vatandroid.model.ReadinessRequest;
import com.fenrefen.vatandroid.model.RegisterRequest;
import com.fenrefen.vatandroid.model.ReportRequest;
import com.fenrefen.vatandroid.model.SendSmsRequest;
import com.fenrefen.vatandroid.model.SendSmsResponse;
import com.fenrefen.vatandroid.model.UserRequest;
import com.fenrefen.vatandroid.model.VerifySmsRequest;
import com.fenrefen.vatandroid.model.VerifySmsResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface HttpService {

    @GET("get-main-menu")
    Call<JsonObject> getMainMenuData();

    @GET("vat-e-service/get-vat-returns-v2")
    Call<JsonObject> getVatEReturns();

    @GET("vat-e-service/get-registeration-information-v2")
    Call<JsonObject> getVatERegistration();

    @GET("vat-e-service/get-vat-deregistration-v2")
    Call<JsonObject> getVatEDeRegistration();

    @GET("vat-e-service/get-vat-payment-and-collections-v2")
    Call<JsonObject> getVatEPayments();

    /**
     * The token goes verbatim into the Authorization header, so any scheme prefix must already be
     * part of the string.
     */
    @POST("add-report")
    Call<JsonObject> addReport(@Header("Authorization")String user_token,   @Body ReportRequest request);

    @POST("get-reports")
    Call<JsonObject> getReports(@Header("Authorization")String user_token,   @Body UserRequest request);

    @GET("list-categories")
    Call<JsonObject> getCategories();

    @GET("prepare-business/small-business/get-informed")
    Call<JsonObject> getSmallBusinessInformed();

    @GET("v2/content")
    Call<JsonObject> getContent();

    @GET("vat-e-service/get-vat-group-registeration-v2")
    Call<JsonObject> getVatEGroupRegistration();

    @POST("QR")
    Call<JsonObject> getQRCode( @Body QRRequest request);

    @POST("user/login")
    Call<JsonObject> login( @Body LoginRequest request);

    @GET("contact-us/careers")
    Call<JsonObject> getCareers();


    @GET("usefullinks/events")
    Call<JsonObject> getEvents();


    @GET("faqs/general_faqs")
    Call<JsonObject> generalFaq();

    @GET("faqs/technical_faqs")
    Call<JsonObject> technicalFaq();

    @GET("usefullinks/tax-agent_v2")
    Call<JsonObject> getTaxAgent();

    @GET("usefullinks/accountants")
    Call<JsonObject> getAccountants();

    @GET("contact-us/contact-us-information")
    Call<JsonObject> getContact();

    @GET("about/laws_and_regulations")
    Call<JsonObject> getLawsRegulations();

    @GET("about/laws_and_regulations_v2")
    Call<JsonObject> getLawsRegulationsV2();

    @GET("about/terms_and_conditions")
    Call<JsonObject> getTerms();

    @GET("news/press_release")
    Call<JsonObject> getPressRelease();

    @GET("about/goods_and_services")
    Call<JsonObject> getGoodsAndServices();

    @GET("news/media_library")
    Call<JsonObject> getMediaLibrary();

    @GET("v2/categories")
    Call<JsonObject> getHealhCareCategories();


    @GET("about/tax_payer_charter")
    Call<JsonObject> getTaxCharter();
    @GET("about/tax_payer_charter_v2")
    Call<JsonObject> getTaxCharterV2();

    @GET("about/what_is_vat_v2")
    Call<JsonObject> whatIsVat();

    @GET("list-regions")
    Call<JsonObject> getRegions();

    /**
     * The region id is sent as a query parameter; region 3 gives "list-cities?region=3".
     */
    @GET("list-cities")
    Call<JsonObject> getCities(@Query("region") int region);



    /**
     * The caller must build the image part, including its form field name and media type.
     */
    @Multipart
    @POST("report-image")
    Call<JsonObject> uploadReportImage( @Part MultipartBody.Part image);

    @GET("prepare-business/small-business/get-ready")
    Call<JsonObject> getSmallBusinessReady();

    @GET("prepare-business/small-business/get-ready-v2")
    Call<JsonObject> getSmallBusinessReadyV2();

    @GET("prepare-business/large-business/get-informed")
    Call<JsonObject> getLargeBusinessInformed();

    @GET("prepare-business/large-business/get-ready")
    Call<JsonObject> getLargeBusinessReady();

    @GET("prepare-business/large-business/get-ready-v2")
    Call<JsonObject> getLargeBusinessReadyV2();


    @POST("vat-e-service/get-readiness-tracker-v3")
    Call<JsonObject> getReadiness( @Body ReadinessRequest request);

    @POST("vat-e-service/store-readiness-tracker ")
    Call<JsonObject> saveReadinessForm( @Body ReadinessPayload request);

    /**
     * Same body as getUserByMob but on the v2 path and without an Authorization header.
     */
    @POST("v2/get-user-by-mobile")
    Call<JsonObject> getUser( @Body UserRequest request);

    @POST("get-user-by-mobile")
    Call<JsonObject> getUserByMob(@Header("Authorization")String user_token, @Body UserRequest request);

    @POST("user/register")
    Call<JsonObject> registerUser(@Header("Authorization")String user_token,  @Body RegisterRequest request);

    /**
     * Despite the parameter name, its value is sent in a header named "mobile", not in
     * Authorization.
     */
    @POST("verifySms")
    Call<JsonObject> verifySms(@Header("mobile")String user_token, @Body VerifySmsRequest request);


    @POST("v2/prefetch-products")
    Call<JsonObject> fetchProducts(@Body FetchProductsRequest request);

    /**
     * Paths are case-sensitive, so "sendSms" here and "SendSMS" below reach different endpoints,
     * and their replies are parsed into different types; Gson leaves fields missing from a reply
     * at their defaults.
     */
    @POST("sendSms")
    Call<VerifySmsResponse> SendSms( @Body SendSmsRequest request);

    @POST("SendSMS")
    Call<SendSmsResponse> sendSms( @Body SendSmsRequest request);


    /**
     * The token travels in the access_token query parameter rather than a header, so it appears in
     * the request URL.
     */
    @GET("users//media/recent/")
    Call<JsonObject> getUserRecentMedia(@Query("access_token") String access_token);


}
