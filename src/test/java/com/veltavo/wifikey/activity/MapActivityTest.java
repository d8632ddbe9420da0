package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The map of the server's hotspots around the device. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private static final double LAT = 48.8566;
    private static final double LNG = 2.3522;

    private MapActivity activity;

    @Before
    public void setUp() throws Exception {
        WifiEnv.setUp();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static LocationManager locations() {
        return (LocationManager) WifiEnv.app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Opens the map from the main screen's drawer. */
    private void openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu).performClick();
        main.findViewById(R.id.drawer_map).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        WifiEnv.idle(1);
    }

    private void tap(Marker marker) {
        Point p = activity.map.getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
    }

    private static Dialog okDialog(int textRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(textRes, "Blue WiFi"),
                ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        return dialog;
    }

    @Test
    public void showsNearbyPointsClusteredWithDetail() throws Exception {
        shadowOf(WifiEnv.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // two hotspots 20 m apart, one 2 km north, one too far to be asked for
        StandInServer.addWifi("Bakery", "00:11:22:33:44:11", "bakery123", LAT + 0.0010, LNG, 2);
        StandInServer.addWifi("Florist", "00:11:22:33:44:12", "florist12", LAT + 0.0010, LNG + 0.0003, 2);
        StandInServer.addWifi("Park", "00:11:22:33:44:13", "parkpark1", LAT + 0.018, LNG, 0);
        StandInServer.addWifi("Airport", "00:11:22:33:44:14", "airport12", LAT + 0.2, LNG, 2);

        openFromMain();
        assertTrue(WifiEnv.waitFor(() -> activity.map.getMarkers().size() == 2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LAT, ((Number) StandInServer.received("nearby_map_aps").get(0).get("lat")).doubleValue(), 1e-9);

        List<Marker> markers = activity.map.getMarkers();
        Marker cluster = markers.get(0);
        Marker park = markers.get(1);
        assertEquals(LAT + 0.018, park.getPosition().latitude, 1e-9);

        tap(park);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Park", ((TextView) detail.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals("2.00km", ((TextView) detail.findViewById(R.id.wifi_distance)).getText().toString());
        detail.dismiss();

        // a tap on the cluster zooms in until its two hotspots stand apart
        tap(cluster);
        assertTrue(WifiEnv.waitFor(() -> activity.map.getMarkers().size() >= 3));
    }

    @Test
    public void deniedPermissionDialogOpensAppSettings() {
        openFromMain();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission()
                .requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        Dialog dialog = okDialog(R.string.location_permission_denied);
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void noLocationDialogOpensLocationSettings() {
        shadowOf(WifiEnv.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openFromMain();
        // no fix arrives in time
        WifiEnv.idle(16);
        Dialog dialog = okDialog(R.string.load_location_failed_help);
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
