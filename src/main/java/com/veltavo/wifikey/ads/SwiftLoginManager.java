package com.veltavo.wifikey.ads;

import android.content.Context;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.veltavo.wifikey.beans.DeviceInfo;
import com.veltavo.wifikey.util.RequestUtils;

import java.util.Locale;

import org.json.JSONObject;

final public class SwiftLoginManager {
    private static SwiftLoginManager instance = null;
    DeviceInfo swiftAccount;
    String deviceId;
    Context context;
    boolean loggedIn;
    String language;
    String country;
    public static SwiftLoginManager getInstance(Context context){
        if(instance == null){
            instance = new SwiftLoginManager(context);
        }
        return instance;
    }
    private SwiftLoginManager(Context c){
        deviceId = "" ;
        swiftAccount = new DeviceInfo();
        loggedIn = false;
        context = c;
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        if(language == null || language.isEmpty()){
            language = "zh";
        }
        if(country == null || country.isEmpty()){
            country = "CN";
        }
        TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String androidId = ""+Secure.getString(c.getContentResolver(), Secure.ANDROID_ID);
            deviceId = telephonyManager.getDeviceId()+androidId;
        }
        catch (Throwable th)
        {
            deviceId = "";
        }
        //restore the saved account if it is complete
        String id = SettingsPrefs.getInstance(context).getSwiftId();
        String uid = SettingsPrefs.getInstance(context).getSwiftUid();
        String token = SettingsPrefs.getInstance(context).getSwiftToken();
        if(id.isEmpty() || uid.isEmpty() || token.isEmpty()){
            loggedIn = false;
        }
        else{
            loggedIn = true;
            swiftAccount.ip = id;
            swiftAccount.vendor = uid;
            swiftAccount.mac = token;
        }
    }
    public final boolean getUserAccount()
    {
            String urlLogin = "http://coin.wifimaster.mobi/v1/wifi/login?lang=" + language + "&country="
                    + country + "&pkname=mobi.wifi.toolbox&version=174&channel=gp&os=android&apiver=0.5";
            String userPostData = "{\"type\":1,\"account\":\""+deviceId+"\",\"extra\":{\"invite_uid\":\"0\"}}";
            String userInfo = RequestUtils.sendRequestFromSwiftWifiTogetAccount(userPostData, urlLogin, "http://coin.wifimaster.mobi");
            try {
                JSONObject root = new JSONObject(userInfo);
                swiftAccount.ip = root.getJSONObject("data").getString("id");
                swiftAccount.mac = root.getJSONObject("data").getString("token");
                swiftAccount.vendor = root.getJSONObject("data").getString("uid");
                SettingsPrefs.getInstance(context).setSwiftId(swiftAccount.ip);
                SettingsPrefs.getInstance(context).setSwiftUid(swiftAccount.vendor);
                SettingsPrefs.getInstance(context).setSwiftToken(swiftAccount.mac);
                loggedIn = true;
            }
            catch (Exception e)
            {
                loggedIn = false;
            }
        return loggedIn;
    }
}
