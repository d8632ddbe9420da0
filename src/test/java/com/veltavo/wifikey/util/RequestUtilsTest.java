package com.veltavo.wifikey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.network.bean.AvailableListResponse;
import com.veltavo.wifikey.network.bean.BaseResponseBean;
import com.veltavo.wifikey.server.StandInServer;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared passwords against the stand-in server: the upload of the connect screen, then the
 * available-keys query of the key search and the key query of the connect screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(0);
        ServiceFactory.setBaseUrl(StandInServer.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void uploadedPasswordIsOfferedAndReturned() throws Exception {
        assertTrue(RequestUtils.uploadWifiPassword(app, "Cafe", "aa:bb:cc:00:00:01", "latte123", 31.5, 121.25, 3));
        assertFalse(RequestUtils.uploadWifiPassword(app, "Cafe2", "aa:bb:cc:00:00:03", "", 0, 0, 3));
        Map<String, Object> upload = StandInServer.received("upload_wifi_password").get(0);
        assertEquals("Cafe", upload.get("ssid"));
        assertEquals("latte123", upload.get("pwd"));
        assertEquals(app.getPackageName(), upload.get("pkg"));

        JSONArray aps = new JSONArray();
        aps.put(ap("\"Cafe\"", "aa:bb:cc:00:00:01").getAvailableParams());
        aps.put(ap("Library", "aa:bb:cc:00:00:02").getAvailableParams());
        AvailableListResponse available = RequestUtils.requestAvailableList(app, aps);
        assertEquals(1, available.getAps().size());
        assertEquals("aa:bb:cc:00:00:01", available.getAps().get(0).getBssid());
        assertEquals(2, ((List<?>) StandInServer.received("available_list").get(0).get("aps")).size());

        assertEquals("latte123", RequestUtils.requestPassword(app, "Cafe", "aa:bb:cc:00:00:01"));
        assertNull(RequestUtils.requestPassword(app, "Library", "aa:bb:cc:00:00:02"));
        assertEquals(0, StandInServer.rejected());
    }

    /** v signs data: the app's own pair is taken, the same v over other data is refused. */
    @Test
    public void requestWhoseSignatureDoesNotMatchIsRefused() throws Exception {
        JSONObject json = new JSONObject();
        assertTrue(RequestUtils.makeBasicParam4Json(app, json, "wifi_config"));
        Map<String, String> params = RequestUtils.makeSignedParams(json);
        assertTrue(send(params).isSuccess());

        params.put("data", params.get("data").replace("wifi_config", "available_list"));
        assertFalse(send(params).isSuccess());
        assertEquals(1, StandInServer.rejected());
        assertEquals(1, StandInServer.received("wifi_config").size());
        assertTrue(StandInServer.received("available_list").isEmpty());
    }

    private static BaseResponseBean<Object> send(Map<String, String> params) throws Exception {
        return RequestUtils.parseResponse(ServiceFactory.getStandardUrlService().getStandardCall(params).execute().body(),
                new TypeToken<BaseResponseBean<Object>>() {}.getType());
    }

    private static WifiInfo2 ap(String ssid, String bssid) {
        WifiInfo2 ap = new WifiInfo2();
        ap.setSsid(ssid);
        ap.setBssid(bssid);
        return ap;
    }
}
