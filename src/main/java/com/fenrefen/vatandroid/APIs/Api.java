/*
 * Builds Retrofit clients that convert JSON with Gson and send through OkHttp with 60-second
 * connect and read timeouts, basic logging and an Accept-Language header. initRetrofit fills the
 * shared static client from the static builder, and it must run first, since client stays null
 * until then. getCustomClient and getTestClient instead return a separate client for any base URL
 * and leave the shared fields untouched.
 */
package com.fenrefen.vatandroid.APIs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    /**
     * Shared by every client built here; BASIC logs only the request and response lines, not
     * headers or bodies.
     */
    static HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    static Retrofit retrofit;

    /**
     * The system property "vat.server" (a server root ending in "/") points the app at another
     * server, such as the stand-in server on this machine; without it the app uses its own.
     */
    public static String URL=System.getProperty("vat.server") != null ? System.getProperty("vat.server") + "api/" : "https://vat.example/api/";

    public static String URL_test=URL+"v5/";
    public static String URL_test4=URL+"v5/";
    public static String URL_SEND_SMS="http://api.yamamah.com/";

    public static HttpService client;
    /**
     * Captures URL once at class load; initRetrofit reuses this builder and only swaps its OkHttp
     * client, so every rebuilt Retrofit keeps that base URL.
     */
    static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(URL)
                    .addConverterFactory(GsonConverterFactory.create());


    /**
     * Calling again, for example after a language change, replaces retrofit and client; code still
     * holding the old client keeps sending the old language.
     */
    public static void initRetrofit( String lang){


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging);


        // Adds the selected language to every request
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // addHeader appends, so a request already carrying Accept-Language ends up with
                // two values. The logging interceptor was added first, so its request line is
                // written before this header is set.
                Request request = chain.request().newBuilder()
                        .addHeader("Accept-Language", lang)
                        .build();
                return chain.proceed(request);
            }
        });

        retrofit = builder
                .client(httpClient.build())
                .build();


        client =  retrofit.create(HttpService.class);

    }

    public static HttpService getCustomClient(String lang, String URL){

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(URL)
                        .addConverterFactory(GsonConverterFactory.create());


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging);


        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .addHeader("Accept-Language", lang)
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit retrofit = builder
                .client(httpClient.build())
                .build();


        HttpService client =  retrofit.create(HttpService.class);


        return client;

    }


    /**
     * Built the same way as getCustomClient, returning a new client on each call.
     */
    public static HttpService getTestClient(String lang, String URL){

        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(URL)
                        .addConverterFactory(GsonConverterFactory.create());


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging);


        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .addHeader("Accept-Language", lang)
                        .build();
                return chain.proceed(request);
            }
        });

        Retrofit retrofit = builder
                .client(httpClient.build())
                .build();


        HttpService client =  retrofit.create(HttpService.class);


        return client;

    }

}
