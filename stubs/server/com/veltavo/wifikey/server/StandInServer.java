package com.veltavo.wifikey.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's own backend server, whose address is not in the code. JDK only;
 * listens on 127.0.0.1 only. Tests and the start harness call start(0), point the app at
 * baseUrl() (ServiceFactory.setBaseUrl) and read back what it received.
 *
 * POST /standard, form fields data (JSON with "action") and v = hex MD5(data + "_YOUR_SIGN_SALT").
 * Replies {"status":{"code":c,"msg":m},"data":...}; code 0 is success, 1001 a bad signature,
 * 1002 an unknown action, 2 no key. Actions (data fields → reply data):
 * - geo_speed_test_address {lat,lng} → {serverList:[{country,name,url=baseUrl()+"download"}], domain:[...]}
 * - wifi_config → {query_way, video_test_on, discovery_ad_type} (setConfig)
 * - upload_wifi_password {ssid,bssid,pwd,lat,lng,security_level} → kept as a shared key (addWifi)
 * - available_list {aps:[{ssid,bssid}]} → {aps:[{ssid,bssid}]}: those with a shared key
 * - available_password {ssid,bssid} → {ssid,key}: key is the hex AES/CBC/NoPadding text that the
 *   app's CryptoUtils.decrypt(key, true) reads ("%03d" length + password + space padding)
 * - nearby_map_aps {lat,lng} → [{ssid,lati,longi,securityLevel}]: kept networks with coordinates
 *   within NEARBY_METRES
 * - statistics_base, statistics_main, statistics_notification_click {flag},
 *   statistics_notification_show {shows:{tag:count}} → nothing, kept for received()
 * A network matches a query by its bssid or its ssid (surrounding quotes ignored).
 * GET /download serves DOWNLOAD_BYTES bytes, paced, for the speed test.
 */
public final class StandInServer {

    public static final double NEARBY_METRES = 5000;
    public static final int DOWNLOAD_BYTES = 32 * 1024 * 1024;

    private static HttpServer server;
    private static ExecutorService executor;
    private static final Map<String, List<Map<String, Object>>> received = new HashMap<String, List<Map<String, Object>>>();
    private static final List<Map<String, Object>> wifis = new ArrayList<Map<String, Object>>();
    private static int rejected;
    private static int downloads;
    private static int[] config = {1, 1, 1};

    public static synchronized int start(int port) throws IOException {
        stop();
        received.clear();
        wifis.clear();
        rejected = 0;
        downloads = 0;
        config = new int[] {1, 1, 1};
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/standard", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, standard(readBody(exchange)));
            }
        });
        server.createContext("/download", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                download(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The data objects of the correctly signed requests of one action, oldest first. */
    public static synchronized List<Map<String, Object>> received(String action) {
        List<Map<String, Object>> list = received.get(action);
        return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(list);
    }

    /** Requests refused for a missing or wrong signature. */
    public static synchronized int rejected() {
        return rejected;
    }

    public static synchronized int downloads() {
        return downloads;
    }

    /** What wifi_config answers (1, 1, 1 after start). */
    public static synchronized void setConfig(int queryWay, int videoTestOn, int discoveryAdType) {
        config = new int[] {queryWay, videoTestOn, discoveryAdType};
    }

    /** Keeps a shared key, as an upload does; lat and lng 0 mean no coordinates. */
    public static synchronized void addWifi(String ssid, String bssid, String pwd, double lat, double lng, int securityLevel) {
        Map<String, Object> wifi = new LinkedHashMap<String, Object>();
        wifi.put("ssid", unquote(ssid));
        wifi.put("bssid", bssid == null ? "" : bssid);
        wifi.put("pwd", pwd);
        wifi.put("lat", lat);
        wifi.put("lng", lng);
        wifi.put("security_level", securityLevel);
        wifis.removeIf(old -> old.get("ssid").equals(wifi.get("ssid")) && old.get("bssid").equals(wifi.get("bssid")));
        wifis.add(wifi);
    }

    private static synchronized Map<String, Object> standard(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    // not a form field
                }
            }
        }
        String data = form.get("data");
        if (data == null || form.get("v") == null || !md5(data + "_YOUR_SIGN_SALT").equalsIgnoreCase(form.get("v"))) {
            rejected++;
            return status(1001, "bad sign", null);
        }
        Map<String, Object> request;
        try {
            request = (Map<String, Object>) new Json(data).value();
        } catch (RuntimeException e) {
            rejected++;
            return status(1001, "bad data", null);
        }
        String action = String.valueOf(request.get("action"));
        List<Map<String, Object>> list = received.get(action);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            received.put(action, list);
        }
        list.add(request);
        switch (action) {
            case "geo_speed_test_address": {
                Map<String, Object> speedServer = new LinkedHashMap<String, Object>();
                speedServer.put("country", "Local");
                speedServer.put("name", "stand-in");
                speedServer.put("url", baseUrl() + "download");
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("serverList", Arrays.asList(speedServer));
                result.put("domain", Arrays.asList("localhost", "127.0.0.1", "127.0.0.2"));
                return status(0, "ok", result);
            }
            case "wifi_config": {
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("query_way", config[0]);
                result.put("video_test_on", config[1]);
                result.put("discovery_ad_type", config[2]);
                return status(0, "ok", result);
            }
            case "upload_wifi_password": {
                String ssid = (String) request.get("ssid");
                String pwd = (String) request.get("pwd");
                if (ssid == null || ssid.isEmpty() || pwd == null || pwd.isEmpty()) {
                    return status(3, "no ssid or pwd", null);
                }
                addWifi(ssid, (String) request.get("bssid"), pwd, number(request.get("lat")), number(request.get("lng")),
                        (int) number(request.get("security_level")));
                return status(0, "ok", null);
            }
            case "available_list": {
                List<Object> aps = new ArrayList<Object>();
                Object asked = request.get("aps");
                if (asked instanceof List) {
                    for (Object o : (List<Object>) asked) {
                        Map<String, Object> ap = (Map<String, Object>) o;
                        if (find((String) ap.get("ssid"), (String) ap.get("bssid")) != null) {
                            Map<String, Object> item = new LinkedHashMap<String, Object>();
                            item.put("bssid", ap.get("bssid"));
                            item.put("ssid", ap.get("ssid"));
                            aps.add(item);
                        }
                    }
                }
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("aps", aps);
                return status(0, "ok", result);
            }
            case "available_password": {
                Map<String, Object> wifi = find((String) request.get("ssid"), (String) request.get("bssid"));
                if (wifi == null) {
                    return status(2, "no key", null);
                }
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                result.put("ssid", wifi.get("ssid"));
                result.put("key", encrypt((String) wifi.get("pwd")));
                return status(0, "ok", result);
            }
            case "nearby_map_aps": {
                double lat = number(request.get("lat"));
                double lng = number(request.get("lng"));
                List<Object> points = new ArrayList<Object>();
                for (Map<String, Object> wifi : wifis) {
                    double wLat = (Double) wifi.get("lat");
                    double wLng = (Double) wifi.get("lng");
                    if ((wLat != 0 || wLng != 0) && metres(lat, lng, wLat, wLng) <= NEARBY_METRES) {
                        Map<String, Object> point = new LinkedHashMap<String, Object>();
                        point.put("ssid", wifi.get("ssid"));
                        point.put("lati", wLat);
                        point.put("longi", wLng);
                        point.put("securityLevel", String.valueOf(wifi.get("security_level")));
                        points.add(point);
                    }
                }
                return status(0, "ok", points);
            }
            case "statistics_base":
            case "statistics_main":
            case "statistics_notification_click":
            case "statistics_notification_show":
                return status(0, "ok", null);
            default:
                return status(1002, "unknown action", null);
        }
    }

    private static void download(HttpExchange exchange) throws IOException {
        synchronized (StandInServer.class) {
            downloads++;
        }
        byte[] chunk = new byte[64 * 1024];
        try {
            exchange.sendResponseHeaders(200, DOWNLOAD_BYTES);
            OutputStream out = exchange.getResponseBody();
            // about 3 MB/s, so the bytes last longer than a speed test
            for (int sent = 0; sent < DOWNLOAD_BYTES; sent += chunk.length) {
                out.write(chunk);
                out.flush();
                Thread.sleep(20);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> find(String ssid, String bssid) {
        for (Map<String, Object> wifi : wifis) {
            if ((bssid != null && !bssid.isEmpty() && bssid.equalsIgnoreCase((String) wifi.get("bssid")))
                    || wifi.get("ssid").equals(unquote(ssid))) {
                return wifi;
            }
        }
        return null;
    }

    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static double number(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The form CryptoUtils.decrypt(key, true) of the app reads, with its placeholder key and IV. */
    private static String encrypt(String pwd) {
        try {
            byte[] plain = (String.format("%03d", pwd.length()) + pwd).getBytes(StandardCharsets.UTF_8);
            byte[] padded = new byte[(plain.length / 16 + 1) * 16];
            Arrays.fill(padded, (byte) ' ');
            System.arraycopy(plain, 0, padded, 0, plain.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY1".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("PLACEHOLDER_IV_1".getBytes(StandardCharsets.UTF_8)));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(padded)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> status(int code, String msg, Object data) {
        Map<String, Object> status = new LinkedHashMap<String, Object>();
        status.put("code", code);
        status.put("msg", msg);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", status);
        reply.put("data", data);
        return reply;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, Object value) throws IOException {
        StringBuilder json = new StringBuilder();
        Json.write(json, value);
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The little JSON this protocol needs: objects, arrays, strings, numbers, booleans, null. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                    if (s.charAt(i++) == '}') {
                        return map;
                    }
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skip();
                    if (s.charAt(i++) == ']') {
                        return list;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String number = s.substring(start, i);
            if (number.matches("-?\\d{1,18}")) {
                return Long.valueOf(number);
            }
            return Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static void write(StringBuilder out, Object value) {
            if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    write(out, String.valueOf(entry.getKey()));
                    out.append(':');
                    write(out, entry.getValue());
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) {
                        out.append(',');
                    }
                    first = false;
                    write(out, item);
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
