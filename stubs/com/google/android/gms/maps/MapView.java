// Stand-in for Google Maps' map view (com.google.android.gms.maps.MapView), which needs the Play
// services host: a plain view that draws no tiles, only its GoogleMap's markers at their projected
// places (see Projection). A tap on a marker's image (or its anchor point) reports the marker
// click. The lifecycle calls the real view needs are accepted and do nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        pinPaint.setColor(Color.RED);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinPaint.setColor(Color.RED);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffe8e4d8);
        Projection projection = map.getProjection();
        for (Map.Entry<Marker, MarkerOptions> entry : new ArrayList<Map.Entry<Marker, MarkerOptions>>(map.markers.entrySet())) {
            Point point = projection.toScreenLocation(entry.getKey().getPosition());
            Drawable icon = icon(entry.getValue());
            Rect bounds = bounds(icon, point);
            if (icon != null) {
                icon.setBounds(bounds);
                icon.draw(canvas);
            } else {
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, pinPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker tapped = markerAt((int) event.getX(), (int) event.getY());
            if (tapped != null) map.onMarkerTapped(tapped);
            performClick();
        }
        return true;
    }

    /** The top marker whose image covers the point, or null. */
    private Marker markerAt(int x, int y) {
        Projection projection = map.getProjection();
        List<Map.Entry<Marker, MarkerOptions>> entries = new ArrayList<Map.Entry<Marker, MarkerOptions>>(map.markers.entrySet());
        for (int i = entries.size() - 1; i >= 0; i--) {
            Map.Entry<Marker, MarkerOptions> entry = entries.get(i);
            Rect bounds = bounds(icon(entry.getValue()), projection.toScreenLocation(entry.getKey().getPosition()));
            if (x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom) {
                return entry.getKey();
            }
        }
        return null;
    }

    private Drawable icon(MarkerOptions options) {
        return options.getIcon() == null ? null : options.getIcon().getDrawable(getResources());
    }

    /** The image's place: centred above the marker's point, as a pin stands on it. */
    private Rect bounds(Drawable icon, Point point) {
        int side = (int) (24 * getResources().getDisplayMetrics().density);
        int width = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : side;
        int height = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : side;
        return new Rect(point.x - width / 2, point.y - height, point.x - width / 2 + width, point.y);
    }
}
