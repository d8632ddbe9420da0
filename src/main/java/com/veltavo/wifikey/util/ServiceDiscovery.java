/*
 * Entry point for finding mDNS services on the local Wi-Fi network. startScan registers a
 * connectivity receiver and queues ScanStartTask. The tasks, listeners and receiver in this
 * package then work directly on the package-private fields here. Resolved services are kept in a
 * synchronized map keyed by type plus name, and each resolve or removal pushes a fresh copy to the
 * listener.
 */
package com.veltavo.wifikey.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import com.veltavo.wifikey.ads.SingleThreadExecutor;

public final class ServiceDiscovery {
    JmDNS jmdns;
    WifiManager.MulticastLock multicastLock;
    WifiManager wifiManager;
    private ServiceEventListener listener;
    List<String> serviceTypes = new ArrayList();
    /**
     * Each key is the type followed by the name with no separator, as built in
     * ServiceListenerImpl.
     */
    final Map<String, ServiceEvent> services = Collections.synchronizedMap(new HashMap<String, ServiceEvent>());
    /**
     * Collects every added event, whereas services holds only resolved ones; ScanStopTask does not
     * clear this list.
     */
    public ArrayList<ServiceEvent> serviceEvents = new ArrayList<>();
    int scanCount = 0;
    /**
     * Starts as true, so the first startScan goes ahead. startScan sets it to false, and it
     * returns to true only at the end of ScanStopTask, so repeated starts or stops in between do
     * nothing.
     */
    Boolean stopped = true;
    Context context;
    BroadcastReceiver wifiReceiver;
    ServiceListener serviceListener;

    public ServiceDiscovery(Context context) {
        this.context = context;
        wifiReceiver = new WifiStateReceiver(this);
        serviceListener = new ServiceListenerImpl(this);
    }

    public final List<ServiceEvent> getCurrentServiceEvents() {
        return new ArrayList<ServiceEvent>(services.values());
    }

    public final void startScan() {
        if (stopped) {
            stopped = false;
            context.registerReceiver(wifiReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            SingleThreadExecutor.instance().submit(new ScanStartTask(this));
        }
    }

    public final void stopScan() {
        // Stopping runs on a new thread rather than the single-thread executor, and stopped stays
        // false until that thread finishes.
        if (!stopped) new Thread(new ScanStopTask(this)).start();
    }

    public final void updateServices() {
        if (listener != null) {
            listener.onUpdate(new ArrayList<ServiceEvent>(services.values()));
        }
    }
}
