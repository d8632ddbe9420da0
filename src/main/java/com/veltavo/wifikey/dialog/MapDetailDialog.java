/*
 * Shows a map marker's name, an open or secured icon, and its distance from
 * MapActivity.currentLocation. Everything is built in onCreate, so the marker given to the
 * constructor is read when the dialog is first shown.
 */
package com.veltavo.wifikey.dialog;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.MapActivity;
import com.veltavo.wifikey.beans.MarkerItem;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

public final class MapDetailDialog extends BaseDialog
{
    Context context;
    MarkerItem marker;

    public MapDetailDialog(Context context, MarkerItem markerItem)
    {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.marker = markerItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String markerTitle = marker.getMsg();

        setContentView(R.layout.dialog_map_detail);
        TextView wifiname = (TextView) findViewById(R.id.wifi_name);
        TextView distance = (TextView) findViewById(R.id.wifi_distance);
        ImageView imagItem = (ImageView) findViewById(R.id.img_type);
        // Security level "0" shows wifi_open; any other value shows wifi_free.
        if (marker.getSecuritylevel().equals("0"))
        {
            imagItem.setImageResource(R.drawable.wifi_open);
        }
        else
        {
            imagItem.setImageResource(R.drawable.wifi_free);
        }

        wifiname.setText(markerTitle);

        // 计算距离
        LatLng markerLatLng = marker.getmLatLng();
        Location location = MapActivity.currentLocation;
        // A coordinate of exactly 0.0 in either point is treated as missing and shows the
        // compute_dist_none text.
        if ((markerLatLng != null) && (markerLatLng.latitude != 0.0) && (markerLatLng.longitude != 0.0) && (location != null)
                && (location.getLongitude() != 0.0D) && (location.getLatitude() != 0.0D))
        {
            float[] results = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    markerLatLng.latitude, markerLatLng.longitude, results);
            // distanceBetween writes the distance in metres into results[0].
            double distanceCompute = results[0];

            String distanceText;
            // Under 999 m, one metre is added and the result is rounded to a whole number, so
            // 250.4 m shows "251 m". From 999 m to below 1000 km, kilometres are shown with two
            // decimals, so 1500 m shows "1.50km"; anything farther shows "> 1000 km".
            if ((0.0 <= distanceCompute) && (distanceCompute < 999.0))
            {
                distanceText = new DecimalFormat("#").format(distanceCompute + 1) + " m";
            }
            else if ((distanceCompute >= 999.0) && (distanceCompute < 1000000.0))
            {
                distanceText = new DecimalFormat("##0.00").format(distanceCompute / 1000.0) + "km";
            }
            else
            {
                distanceText = "> 1000 km";
            }

            distance.setText(distanceText);
        }
        else
        {
            distance.setText(context.getString(R.string.compute_dist_none));
        }
    }
}
