package com.veltavo.wifikey.network;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Builds the service of the app's server. The base URL is the string resource server_base_url,
 * read at first use; setBaseUrl replaces it (tests and the start harness only).
 */
public final class ServiceFactory {

    /**
     * One signed request: form fields data (JSON with the action) and v (its signature).
     */
    public interface StandardUrlService {
        @FormUrlEncoded
        @POST("standard")
        Call<ResponseBody> getStandardCall(@FieldMap Map<String, String> params);
    }

    private static String baseUrl;
    private static StandardUrlService standardUrlService;

    public static synchronized StandardUrlService getStandardUrlService() {
        if (standardUrlService == null) {
            if (baseUrl == null) {
                baseUrl = ApplicationEx.getInstance().getString(R.string.server_base_url);
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            standardUrlService = new Retrofit.Builder().baseUrl(baseUrl).client(client).build()
                    .create(StandardUrlService.class);
        }
        return standardUrlService;
    }

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        standardUrlService = null;
    }
}
