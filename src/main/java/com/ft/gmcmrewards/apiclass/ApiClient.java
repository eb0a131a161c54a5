/*
 * Builds a single Retrofit client for the XML web service and exposes it as an InserUserApi. The
 * client uses OkHttp with full body logging and 60-second timeouts. The base URL comes from the
 * "api.base.url" system property, falling back to BASE_URL. A static helper reports the device's
 * active network.
 */
package com.ft.gmcmrewards.apiclass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ApiClient {

    public static final String BASE_URL = "http://api.example/Service.asmx/";
    private InserUserApi apiService;
    /**
     * In seconds; used for both the read and connect timeouts.
     */
    private int apiTimeOut = 60;

    public ApiClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies for every call.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        httpClient.readTimeout(apiTimeOut, TimeUnit.SECONDS);
        httpClient.connectTimeout(apiTimeOut, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", BASE_URL))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(httpClient.build())
                .build();
        apiService = retrofit.create(InserUserApi.class);
    }

    public InserUserApi getApiService() {
        return apiService;
    }

    /**
     * Returns null when no network is active, so callers must null-check before asking whether it
     * is connected.
     */
    public static NetworkInfo isNetworkAvailble(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
