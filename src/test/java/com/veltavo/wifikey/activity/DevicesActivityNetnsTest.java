package com.veltavo.wifikey.activity;

import static com.veltavo.wifikey.activity.DevicesActivityTest.row;
import static com.veltavo.wifikey.activity.DevicesActivityTest.text;
import static com.veltavo.wifikey.service.LoopbackLan.MY_MAC;
import static com.veltavo.wifikey.service.LoopbackLan.SSID;
import static com.veltavo.wifikey.service.LoopbackLan.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.SingleThreadExecutor;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;
import com.veltavo.wifikey.service.DeviceScanner;
import com.veltavo.wifikey.service.LoopbackLan;
import com.veltavo.wifikey.util.ServiceDiscovery;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * A scan of a network that the test makes itself: a veth pair, one end here with 10.77.66.1/24 (the
 * device's address), the other in a network namespace as host 10.77.66.2 with a Dell MAC, a NetBIOS
 * responder and an mDNS responder. Every probe of the sweep goes out on the veth; the machine's own ARP
 * rows lie outside. The page's jmDNS is bound to 10.77.66.1: JmDNS 3.5.9 sets its socket's multicast
 * interface to that address's interface (the veth) and only answers queriers on it, so it sends nothing
 * elsewhere; it is closed before the veth goes.
 * Needs root and iproute2 (as on the developers' machines and CI).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DevicesActivityNetnsTest {
    static final String NET = "10.77.66.";
    static final String HOST_MAC = "98:e7:43:77:66:02";
    private final String ns = "wifikey-test-" + ProcessHandle.current().pid();
    private final String hostVeth = "wkt" + ProcessHandle.current().pid();
    private Process responder;
    private Process mdnsHost;
    private Application app;
    private WifiInfo info;
    private ActivityController<DevicesActivity> controller;
    private DevicesActivity activity;

    @Before
    public void setUp() throws Exception {
        app = LoopbackLan.connect(MY_MAC);
        ip("netns", "add", ns);
        ip("link", "add", hostVeth, "type", "veth", "peer", "name", "wkpeer", "netns", ns);
        ip("addr", "add", NET + "1/24", "dev", hostVeth);
        ip("link", "set", hostVeth, "up");
        ip("-n", ns, "link", "set", "wkpeer", "address", HOST_MAC);
        ip("-n", ns, "addr", "add", NET + "2/24", "dev", "wkpeer");
        ip("-n", ns, "link", "set", "wkpeer", "up");
        ip("-n", ns, "link", "set", "lo", "up");
        responder = new ProcessBuilder("ip", "netns", "exec", ns, "python3", "src/test/resources/netbios_responder.py",
                "TESTBOX", "WORKGROUP").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(responder.getInputStream(), StandardCharsets.UTF_8));
        assertEquals("ready", out.readLine());
        String java = ProcessHandle.current().info().command().orElse("java");
        mdnsHost = new ProcessBuilder("ip", "netns", "exec", ns, java, "-Djdk.net.hosts.file=src/test/resources/hosts",
                "-cp", System.getProperty("java.class.path"), MdnsHost.class.getName(), NET + "2", "testbox-mdns")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        out = new BufferedReader(new InputStreamReader(mdnsHost.getInputStream(), StandardCharsets.UTF_8));
        assertEquals("ready", out.readLine());
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        if (activity != null) {
            // A page left alive would take later tests' events and start its jmDNS again, then off the veth;
            // any late restart binds to loopback.
            controller.pause().stop().destroy();
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            closeMdns(activity.scanner);
        }
        for (Process p : new Process[]{responder, mdnsHost}) {
            if (p != null) {
                p.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
            }
        }
        // Deleting the namespace removes both ends of the veth.
        run("ip", "netns", "del", ns);
        run("ip", "link", "del", hostVeth);
    }

    @Test
    public void scanListsHostOfTheTestNetworkWithMacVendorNetbiosAndMdnsName() throws Exception {
        // Safety: the whole /24 is a connected route on the veth, so every probe of the sweep stays on it.
        for (String probe : new String[]{NET + "2", NET + "254"}) {
            String route = ip("route", "get", probe);
            assertTrue(route, route.contains(" dev " + hostVeth + " "));
        }
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{10, 77, 66, 1}));
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setMacAddress(MY_MAC);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = info.getIpAddress();
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        assertEquals(info.getIpAddress(), wifi.getConnectionInfo().getIpAddress());

        DeviceScanner.register(app);
        controller = Robolectric.buildActivity(DevicesActivity.class, ActivityNavigator.getDevicesIntent(app, -1)).setup();
        activity = controller.get();
        ListView list = activity.findViewById(R.id.list_view);
        waitFor(() -> activity.scanState == 1);
        // The scan's end takes the mDNS answers 2 s later: the main looper waits until jmDNS has one.
        for (int i = 0; i < 100 && activity.scanner.getCurrentServiceEvents().isEmpty(); i++) {
            Thread.sleep(100);
        }
        waitFor(() -> activity.scanState == 0 && row(list, NET + "2") != null);
        waitFor(() -> "TESTBOX".equals(text(row(list, NET + "2"), R.id.name)));

        View host = row(list, NET + "2");
        assertEquals("(Dell)", text(host, R.id.vendor));
        assertEquals("My device", text(row(list, NET + "1"), R.id.deviceCategory));
        // Only the two hosts of the test network: none of the machine's own ARP rows.
        List<String> expected = List.of(NET + "1 " + MY_MAC, NET + "2 " + HOST_MAC);
        assertEquals(expected, ipsAndMacs(activity.deviceAdapter.getData()));
        assertEquals(expected, ipsAndMacs(DeviceDatabase.getInstance(app).queryDeviceInfoList(SSID, true)));

        // The NetBIOS name stays the row's name; the mDNS host name shows in the device's dialog.
        waitFor(() -> "testbox-mdns".equals(activity.deviceAdapter.getData().stream()
                .filter(d -> d.ip.equals(NET + "2")).findFirst().get().mdnsName));
        row(list, NET + "2").performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView infos = dialog.findViewById(R.id.lv_infos);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = infos.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, infos);
            rows.add(text(item, R.id.tv_title) + "=" + text(item, R.id.tv_content));
        }
        assertTrue(rows.toString(), rows.contains(app.getString(R.string.device_info_title_mdns_name) + "=testbox-mdns"));
    }

    /** Stops the page's jmDNS and waits until it is closed, so it never outlives the veth. */
    private static void closeMdns(ServiceDiscovery discovery) throws Exception {
        discovery.stopScan();
        CountDownLatch flushed = new CountDownLatch(1);
        SingleThreadExecutor.instance().submit(flushed::countDown);
        assertTrue(flushed.await(10, TimeUnit.SECONDS));
        Field field = ServiceDiscovery.class.getDeclaredField("jmdns");
        field.setAccessible(true);
        JmDNS jmdns = (JmDNS) field.get(discovery);
        if (jmdns != null) {
            jmdns.close();
        }
    }

    /** Run inside the namespace: host NAME at ADDRESS with a web service, on mDNS for 60 s at most. */
    public static final class MdnsHost {
        public static void main(String[] args) throws Exception {
            JmDNS jmdns = JmDNS.create(InetAddress.getByName(args[0]), args[1]);
            jmdns.registerService(ServiceInfo.create("_http._tcp.local.", "Test box", 80, ""));
            System.out.println("ready");
            Thread.sleep(60_000);
            System.exit(0);
        }
    }

    private static List<String> ipsAndMacs(List<DeviceInfo> devices) {
        List<String> list = new ArrayList<>();
        for (DeviceInfo device : devices) {
            list.add(device.ip + " " + device.mac);
        }
        list.sort(null);
        return list;
    }

    /** Runs ip with these arguments; fails unless it exits 0 within 10 s. Returns what it printed. */
    private static String ip(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "ip";
        System.arraycopy(args, 0, command, 1, args.length);
        String out = run(command);
        assertTrue(String.join(" ", command) + ": " + out, out.startsWith("0 "));
        return out.substring(2);
    }

    /** The exit code, a space, and the output. */
    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        boolean done = p.waitFor(10, TimeUnit.SECONDS);
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return (done ? p.exitValue() : -1) + " " + out;
    }
}
