package com.veltavo.wifikey.ads;

import android.content.Context;
import android.location.Location;

import com.google.gson.reflect.TypeToken;
import com.veltavo.wifikey.beans.WifiPoint;
import com.veltavo.wifikey.network.bean.BaseResponseBean;
import com.veltavo.wifikey.util.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access points the app's server knows near a location, for the map.
 */
public final class WifiDataClient {
    private static WifiDataClient instance;

    private WifiDataClient() {
    }

    public static WifiDataClient getInstance(Context context) {
        if (instance == null) {
            instance = new WifiDataClient();
        }
        return instance;
    }

    /**
     * Blocks until the server answers. Each point carries its distance in metres from (lat, lng);
     * the list is empty when the request fails.
     */
    public ArrayList<WifiPoint> getNearByMapApList(Context context, double lat, double lng) {
        ArrayList<WifiPoint> points = new ArrayList<WifiPoint>();
        JSONObject json = new JSONObject();
        try {
            if (!RequestUtils.makeBasicParam4Json(context, json, "nearby_map_aps")) {
                return points;
            }
            json.put("lat", lat);
            json.put("lng", lng);
        } catch (JSONException e) {
            return points;
        }
        BaseResponseBean<List<WifiPoint>> bean = RequestUtils.requestStandard(json,
                new TypeToken<BaseResponseBean<List<WifiPoint>>>() {}.getType());
        if (bean != null && bean.getData() != null) {
            float[] distance = new float[1];
            for (WifiPoint point : bean.getData()) {
                Location.distanceBetween(lat, lng, point.getLati(), point.getLongi(), distance);
                point.setDistance(Double.valueOf(distance[0]));
                points.add(point);
            }
        }
        return points;
    }
}
