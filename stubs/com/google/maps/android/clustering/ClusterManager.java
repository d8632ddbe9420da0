// Stand-in for android-maps-utils' ClusterManager (com.google.maps.android.clustering.ClusterManager).
// cluster() groups the items by distance on screen at the current camera: taking the items in the
// order added, each one not yet grouped gathers every other ungrouped item within 100 dp of it
// across and down, and the group sits at that first item's position. It then hands the groups to
// the renderer (DefaultClusterRenderer.onClustersChanged). Give the manager to the map as its
// camera-idle listener (it clusters again after each camera move) and its marker-click listener
// (it passes the click on to the cluster or item listener).
package com.google.maps.android.clustering;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {
    private final Context context;
    private final GoogleMap map;
    private final List<T> items = Collections.synchronizedList(new ArrayList<T>());
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        this.renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(Collections.<Cluster<T>>emptySet());
        this.renderer = renderer;
        cluster();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /** Groups the items and redraws them. Off the main thread the work is posted to it. */
    public void cluster() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cluster();
                }
            });
            return;
        }
        Projection projection = map.getProjection();
        float maxDistance = 100 * context.getResources().getDisplayMetrics().density;
        List<T> left = new ArrayList<T>(items);
        Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>();
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Point origin = projection.toScreenLocation(first.getPosition());
            ItemGroup<T> group = new ItemGroup<T>(first.getPosition());
            group.items.add(first);
            for (Iterator<T> it = left.iterator(); it.hasNext(); ) {
                T item = it.next();
                Point point = projection.toScreenLocation(item.getPosition());
                if (Math.abs(point.x - origin.x) <= maxDistance && Math.abs(point.y - origin.y) <= maxDistance) {
                    group.items.add(item);
                    it.remove();
                }
            }
            clusters.add(group);
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final class ItemGroup<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        final List<T> items = new ArrayList<T>();

        ItemGroup(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
