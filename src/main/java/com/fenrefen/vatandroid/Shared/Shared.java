/*
 * Holds app-wide state in one lazily created instance: the login and user data, a token, the
 * current selections and the cached server responses for each content screen, all in public
 * mutable fields. Callers reach it through get(), which makes the instance on first use and
 * returns the same one after that. reset() drops it, so the next get() starts again with every
 * instance field at its default. A few flags are static and so outlive reset().
 * AppUtils.checkResponse reads handleElse to decide whether a failed response shows its error
 * text.
 */
package com.fenrefen.vatandroid.Shared;

import com.fenrefen.vatandroid.model.BusinessReadyResponse;
import com.fenrefen.vatandroid.model.BusinessResponse;
import com.fenrefen.vatandroid.model.CategoriesResponse;
import com.fenrefen.vatandroid.model.Category;
import com.fenrefen.vatandroid.model.CitiesResponse;
import com.fenrefen.vatandroid.model.City;
import com.fenrefen.vatandroid.model.ContactUsResponse;
import com.fenrefen.vatandroid.model.EventResponse;
import com.fenrefen.vatandroid.model.FaqQuestions;
import com.fenrefen.vatandroid.model.GeneralResponseModel;
import com.fenrefen.vatandroid.model.GeneralResponseModel2;
import com.fenrefen.vatandroid.model.GeneralResponseV2;
import com.fenrefen.vatandroid.model.GetContentResponse;
import com.fenrefen.vatandroid.model.GetReports;
import com.fenrefen.vatandroid.model.GoodAndServicesResponse;
import com.fenrefen.vatandroid.model.HealthCareCategoryResponse;
import com.fenrefen.vatandroid.model.LoginResponse;
import com.fenrefen.vatandroid.model.MainMenuMode;
import com.fenrefen.vatandroid.model.PreFetchProductsResponse;
import com.fenrefen.vatandroid.model.ReadinessTracker;
import com.fenrefen.vatandroid.model.RegisterRequest;
import com.fenrefen.vatandroid.model.RegisterResponse;
import com.fenrefen.vatandroid.model.ReportRequest;
import com.fenrefen.vatandroid.model.SendSmsResponse;
import com.fenrefen.vatandroid.model.User;
import com.fenrefen.vatandroid.model.UserResponse;

import java.io.File;
import java.util.ArrayList;

public class Shared {

    /**
     * The single instance; null until the first get() and null again after reset().
     */
    private static Shared shared;

    public boolean isArabic;
    public String mCurrentPhotoPath,Token;
    public GeneralResponseModel terms;

    public GeneralResponseModel taxPayer;
    public FaqQuestions technicalFaq;
    public FaqQuestions generalFaq;
    public ReadinessTracker readines;
    public City selectedCity, selectedRegion;
    public LoginResponse login;

    public User user;
    public GoodAndServicesResponse goodsAndServices;
    public BusinessResponse smallInform;
    public BusinessReadyResponse readySmall;
    public GeneralResponseModel2 careers;
    public GeneralResponseModel2 taxAgent;

    public Category selectedCategory;

    public GeneralResponseModel2 accountants;

    public BusinessResponse largeInform;
    public BusinessReadyResponse readyLarge;
    public ContactUsResponse contactUsResponse;

    public CategoriesResponse categoriesResponse;
    public CitiesResponse citiesResponse;


    public RegisterRequest registerRequest;
    public GeneralResponseModel law;
    public EventResponse events;
    public GetContentResponse getContentResponse;
    public RegisterResponse registerResponse;
    public PreFetchProductsResponse productMedicines,productVitamins;

    public UserResponse userResponse;
    public SendSmsResponse sendSmsResponse;
    public HealthCareCategoryResponse healthCareCategoryResponse;
    public GetReports getReports;
    public ArrayList<File> listFiles;
    public ReportRequest reportRequest;
    public GeneralResponseV2 registration;
    public GeneralResponseV2 returns;
    public GeneralResponseV2 deregistration;
    public GeneralResponseV2 payment;
    public GeneralResponseV2 taxPayerV2;
    public GeneralResponseV2 taxAgentV2;
    public GeneralResponseV2 readyLargeV2;
    public GeneralResponseV2 readySmallV2;
    public GeneralResponseV2 lawV2;
    public GeneralResponseV2 whatisvat;
    public GeneralResponseV2 groupregistration;

    /**
     * When true, AppUtils.checkResponse skips the dialog that shows a failed response's data text,
     * leaving the caller to handle it. A new instance after reset() starts with false again.
     */
    public boolean handleElse = false;
    /**
     * Static, so unlike the instance fields it keeps its value across reset().
     */
    public static boolean isReportSubmit = false;
    public MainMenuMode mainMenu;

    /**
     * previous and versionFlag are static as well, so reset() leaves them as they are.
     */
    public static String previous;
    public static boolean versionFlag = true;

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private Shared() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call
     * until reset().
     */
    static public Shared get() {
        if (shared == null) {
            shared = new Shared();
        }
        return shared;
    }

    /**
     * Forgets the current instance. References callers still hold keep their data, but the next
     * get() builds a fresh object with every instance field back at its default.
     */
    static public void reset() {
        shared = null;
    }


}
