/*
 * Draws Wi-Fi hotspots on a Google map through the maps-utils clustering library and handles taps
 * on them. Single markers get one of two Wi-Fi icons chosen by security level, while clusters get
 * a generated bitmap showing a bucketed count. The constructor registers this object as the
 * cluster manager's click listeners, so a cluster tap zooms the camera to fit its items and a
 * marker tap opens a MapDetailDialog.
 */
package com.veltavo.wifikey.beans;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.dialog.MapDetailDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

public final class ClusterRenderer extends DefaultClusterRenderer<MarkerItem> implements
        ClusterManager.OnClusterClickListener<MarkerItem>,
        ClusterManager.OnClusterItemClickListener<MarkerItem> {

    private IconGenerator iconGenerator;
    private GoogleMap map;
    private Context context;
    private Handler handler;
    private ClusterManager<MarkerItem> clusterManager;
    /**
     * Ascending bucket bounds for the cluster label; each adjacent pair forms a half-open range
     * from low up to, but not including, high.
     */
    private final int[] clusterSteps = {0, 5, 10, 20, 30, 40, 50, 70, 80, 90};

    public ClusterRenderer(Context context, GoogleMap map,
            ClusterManager<MarkerItem> clusterManager,
            Handler handler) {
        super(context, map, clusterManager);
        this.map = map;
        this.context = context;
        this.handler = handler;
        this.clusterManager = clusterManager;
        this.iconGenerator = new IconGenerator(context);
        this.clusterManager.setOnClusterClickListener(this);
        this.clusterManager.setOnClusterItemClickListener(this);
    }

    @Override
    protected final void onBeforeClusterItemRendered(MarkerItem item, MarkerOptions markerOptions) {
        // A security level of exactly "0" gets the wifi_open icon; any other value gets wifi_free.
        if (item.getSecuritylevel().equals("0")) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.wifi_open));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.wifi_free));
        }
    }

    @Override
    protected final void onBeforeClusterRendered(Cluster<MarkerItem> cluster,
            MarkerOptions markerOptions) {
        String number = null;
        // The count label lives in an inflated layout that IconGenerator renders, over the wifis
        // background drawable, into the marker bitmap.
        View view = View.inflate(this.context, R.layout.cluster, null);
        TextView numView = (TextView) view.findViewById(R.id.num);
        int count = cluster.getSize();
        int idx = 0;
        // Show the lower bound of the matching step, or the exact size beyond the last step
        for (idx = 0; idx < this.clusterSteps.length - 1; idx++) {
            if (count >= this.clusterSteps[idx] && count < this.clusterSteps[idx + 1]) {
                number = String.valueOf(this.clusterSteps[idx]) + "+";
                break;
            }
        }
        // Reached when no range matched, which for non-negative sizes means 90 and up, because the
        // last pair checked is 80 to 90. Size 25 instead matches 20 <= 25 < 30 and shows "20+",
        // while 95 shows "95".
        if (number == null) {
            number = String.valueOf(cluster.getSize());
        }
        numView.setText(number);
        this.iconGenerator.setBackground(this.context.getResources().getDrawable(R.drawable.wifis));
        this.iconGenerator.setContentView(view);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.iconGenerator.makeIcon()));
    }

    @Override
    public final boolean onClusterClick(Cluster<MarkerItem> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Every item's position goes into the bounds, so the camera fits the whole cluster with 80
        // pixels of padding.
        for (ClusterItem clusterItem : cluster.getItems()) {
            builder.include(clusterItem.getPosition());
        }
        LatLngBounds bounds = builder.build();
        try {
            this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the tap, so the library's default click handling does not run.
        return true;
    }

    @Override
    public final boolean onClusterItemClick(MarkerItem item) {
        new MapDetailDialog(this.context, item).show();
        return true;
    }
}
