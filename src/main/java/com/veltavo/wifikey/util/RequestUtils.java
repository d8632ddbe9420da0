package com.veltavo.wifikey.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.network.bean.AvailableListResponse;
import com.veltavo.wifikey.network.bean.AvailablePasswordResponse;
import com.veltavo.wifikey.network.bean.BaseResponseBean;
import com.veltavo.wifikey.network.bean.WifiSettingResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the app's server. Each one is the form fields data (JSON: the common client fields,
 * the action and its own fields) and v (MD5 of data and the sign salt); each reply is
 * {status:{code,msg,redirect_url}, data:...}, a success when code is 0. All but requestConfig
 * block, so they run off the main thread.
 */
public final class RequestUtils {

    /**
     * Adds the common client fields and the action. False when they could not be read.
     */
    public static boolean makeBasicParam4Json(Context context, JSONObject json, String action) {
        try {
            SettingsPrefs prefs = SettingsPrefs.getInstance(context);
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("action", action);
            json.put("pkg", context.getPackageName());
            json.put("version_code", info.versionCode);
            json.put("version_name", info.versionName);
            json.put("os", "android");
            json.put("os_version", Build.VERSION.SDK_INT);
            json.put("model", Build.MODEL);
            json.put("lang", Locale.getDefault().getLanguage());
            json.put("country", Locale.getDefault().getCountry());
            json.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("channel", prefs.getChannel());
            json.put("dhid", prefs.getDhid());
            json.put("ts", System.currentTimeMillis());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decodes the reply body with Gson; null for no body or a body that does not decode.
     */
    public static <T> T parseResponse(ResponseBody body, Type type) {
        if (body == null) {
            return null;
        }
        try {
            return new Gson().fromJson(body.string(), type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The form fields of one request: data as it is signed, and its signature v.
     */
    static Map<String, String> makeSignedParams(JSONObject json) {
        Map<String, String> params = new HashMap<String, String>();
        String data = json.toString();
        params.put("data", data);
        params.put("v", DisplayUtils.MD5Encode(data + "_YOUR_SIGN_SALT"));
        return params;
    }

    /**
     * Sends one request and waits for it. Returns the reply only when the server reports success,
     * otherwise null.
     */
    public static <T> BaseResponseBean<T> requestStandard(JSONObject json, Type type) {
        try {
            Response<ResponseBody> response =
                    ServiceFactory.getStandardUrlService().getStandardCall(makeSignedParams(json)).execute();
            BaseResponseBean<T> bean = parseResponse(response.body(), type);
            return bean != null && bean.isSuccess() ? bean : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks for the server's Wi-Fi settings without blocking; a success stores them and today's
     * day of year, which MainService compares before asking again.
     */
    public static void requestConfig(Context context) {
        final Context appContext = context.getApplicationContext();
        JSONObject json = new JSONObject();
        if (!makeBasicParam4Json(appContext, json, "wifi_config")) {
            return;
        }
        ServiceFactory.getStandardUrlService().getStandardCall(makeSignedParams(json)).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BaseResponseBean<WifiSettingResponse> bean = parseResponse(response.body(),
                        new TypeToken<BaseResponseBean<WifiSettingResponse>>() {}.getType());
                if (bean != null && bean.isSuccess()) {
                    SettingsPrefs prefs = SettingsPrefs.getInstance(appContext);
                    prefs.writeServWifiSetting(bean.getData());
                    prefs.setServerWifiEnableDay(DisplayUtils.getTodayDayInYear());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Which of the given networks have a shared key. aps holds one {ssid, bssid} per network
     * (WifiInfo2.getAvailableParams); the reply lists those with a key. Null on failure.
     */
    public static AvailableListResponse requestAvailableList(Context context, JSONArray aps) {
        JSONObject json = new JSONObject();
        try {
            if (!makeBasicParam4Json(context, json, "available_list")) {
                return null;
            }
            json.put("aps", aps);
        } catch (JSONException e) {
            return null;
        }
        BaseResponseBean<AvailableListResponse> bean = requestStandard(json,
                new TypeToken<BaseResponseBean<AvailableListResponse>>() {}.getType());
        return bean == null ? null : bean.getData();
    }

    /**
     * The shared key of one network, decrypted; null when the server has none.
     */
    public static String requestPassword(Context context, String ssid, String bssid) {
        JSONObject json = new JSONObject();
        try {
            if (!makeBasicParam4Json(context, json, "available_password")) {
                return null;
            }
            json.put("ssid", ssid);
            json.put("bssid", bssid);
        } catch (JSONException e) {
            return null;
        }
        BaseResponseBean<AvailablePasswordResponse> bean = requestStandard(json,
                new TypeToken<BaseResponseBean<AvailablePasswordResponse>>() {}.getType());
        if (bean == null || bean.getData() == null || bean.getData().getKey() == null) {
            return null;
        }
        return CryptoUtils.decrypt(bean.getData().getKey(), true);
    }

    /**
     * Shares the password of one network, with where it was used. True when the server took it.
     */
    public static boolean uploadWifiPassword(Context context, String ssid, String bssid, String pwd,
            double lat, double lng, int securityLevel) {
        JSONObject json = new JSONObject();
        try {
            if (!makeBasicParam4Json(context, json, "upload_wifi_password")) {
                return false;
            }
            json.put("ssid", ssid);
            json.put("bssid", bssid);
            json.put("pwd", pwd);
            json.put("lat", lat);
            json.put("lng", lng);
            json.put("security_level", securityLevel);
        } catch (JSONException e) {
            return false;
        }
        return requestStandard(json, BaseResponseBean.class) != null;
    }

    /**
     * Posts json to url with the given Referer and returns the reply body, or "" on failure.
     */
    public static String sendRequestFromSwiftWifiTogetAccount(String json, String url, String referer) {
        try {
            Request request = new Request.Builder().url(url).header("Referer", referer)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                    .build();
            okhttp3.Response response = new OkHttpClient().newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            return "";
        }
    }
}
