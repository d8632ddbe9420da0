package com.veltavo.wifikey.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.ClusterRenderer;
import com.veltavo.wifikey.beans.MarkerItem;
import com.veltavo.wifikey.beans.WifiPoint;
import com.veltavo.wifikey.dialog.MapSearchDialog;
import com.veltavo.wifikey.dialog.OkListener;
import com.veltavo.wifikey.dialog.OpenLocationDialog;
import com.veltavo.wifikey.scan.NearbyApLoader;
import com.veltavo.wifikey.view.ActionBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;

/**
 * Map of the hotspots the server knows around the device: finds the device's location, asks the
 * server for the access points near it and shows them clustered. A tap on a point shows its detail
 * (MapDetailDialog, which reads currentLocation), a tap on a cluster zooms to it.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * The device's location the points were asked for; null until it is known.
     */
    public static Location currentLocation;

    private static final int MSG_NEARBY_AP = 1;
    private static final int REQUEST_LOCATION = 1;
    /**
     * Longest wait for a location fix before the no-location dialog.
     */
    private static final long LOCATION_TIMEOUT = 15000;
    private static final float MAP_ZOOM = 15f;

    MapView mapView;
    GoogleMap map;
    ClusterManager<MarkerItem> clusterManager;
    MapSearchDialog searchDialog;
    OpenLocationDialog locationDialog;
    LocationManager locationManager;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NEARBY_AP && !isFinishing()) {
                showPoints((ArrayList<WifiPoint>) msg.obj);
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            locationManager.removeUpdates(locationListener);
            showLocationDialog(0);
        }
    };

    /**
     * The newest location any provider knows, or null (also without the permission).
     */
    public static Location getLastLocation(Context context) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (Exception e) {
        }
        return best;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        clusterManager = new ClusterManager<>(this, map);
        clusterManager.setRenderer(new ClusterRenderer(this, map, clusterManager, handler));
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            locate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                showLocationDialog(1);
            }
        }
    }

    /**
     * Uses the last known location when there is one, else waits for a fix from the enabled
     * providers; with none enabled, or no fix in time, shows the no-location dialog.
     */
    private void locate() {
        Location location = getLastLocation(this);
        if (location != null) {
            onLocation(location);
            return;
        }
        boolean requested = false;
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                requested = true;
            }
        } catch (SecurityException e) {
        }
        if (requested) {
            handler.postDelayed(locationTimeout, LOCATION_TIMEOUT);
        } else {
            showLocationDialog(0);
        }
    }

    private void onLocation(Location location) {
        handler.removeCallbacks(locationTimeout);
        locationManager.removeUpdates(locationListener);
        currentLocation = location;
        SettingsPrefs.getInstance(this).setGoogleLatitude(String.valueOf(location.getLatitude()));
        SettingsPrefs.getInstance(this).setGoogleLongitude(String.valueOf(location.getLongitude()));
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM));

        searchDialog = new MapSearchDialog(this);
        searchDialog.show();
        new Thread(new NearbyApLoader(latLng, getApplicationContext(), handler, MSG_NEARBY_AP)).start();
    }

    private void showPoints(ArrayList<WifiPoint> points) {
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        clusterManager.clearItems();
        if (points != null) {
            for (WifiPoint point : points) {
                clusterManager.addItem(new MarkerItem(point.getLati(), point.getLongi(), point.getSsid(),
                        point.getSecurityLevel()));
            }
        }
        clusterManager.cluster();
    }

    /**
     * type 1: the permission was denied, OK opens the app's settings; type 0: no location, OK opens
     * the location settings.
     */
    private void showLocationDialog(final int type) {
        locationDialog = new OpenLocationDialog(this, type);
        locationDialog.setOnOkListener(new OkListener() {
            @Override
            public void onOkClick() {
                Intent intent;
                if (type == 1) {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                } else {
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                }
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        locationDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(locationListener);
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        mapView.onDestroy();
    }
}
