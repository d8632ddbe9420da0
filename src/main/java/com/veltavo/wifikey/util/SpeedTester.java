/*
 * Supplies the network tests. dnsLookUp times one name resolution, and getSwitchFromServer stores
 * the server's speed-test and domain settings in SettingsPrefs. httpGetSpeedTest downloads a URL
 * while a sampler thread estimates throughput from device-wide TrafficStats. The download thread
 * starts the sampler only once the response succeeds, reads for up to code milliseconds, and then
 * reports the tick-weighted byte total and a delay figure through SpeedTestCallback. The static
 * counters link the two threads of a test.
 */
package com.veltavo.wifikey.util;

import android.content.Context;
import android.net.TrafficStats;

import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.network.bean.BaseResponseBean;
import com.veltavo.wifikey.network.bean.SpeedTestResponse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * These counters are static and shared across calls. httpGetSpeedTest resets them at the start
 * of each test.
 */
public final class SpeedTester {
    /**
     * Sum of each sampled one-second value weighted by the tick count, not a raw byte count; it is
     * passed to testResult as totalBytes.
     */
    static volatile long totalBytes = 0;
    /**
     * Set to 1 once the reading loop has received data; the error path uses it to decide whether
     * to report a partial result.
     */
    static int dataReceived = 0;
    private static long startTime = System.currentTimeMillis();
    /**
     * Copy of the sampler's tick counter, which the download thread reads to build the delay
     * figure.
     */
    static volatile int elapsedTicks = 0;

    /**
     * Times InetAddress.getByName against the wall clock; an unresolvable host throws
     * UnknownHostException instead of returning a result.
     */
    public static DnsResult dnsLookUp(String host) throws UnknownHostException {
        long startTime = System.currentTimeMillis();
        String ip = InetAddress.getByName(host).getHostAddress();
        long endTime = System.currentTimeMillis();
        DnsResult dnsResult = new DnsResult();
        dnsResult.latencyMs = (endTime - startTime);
        dnsResult.host = host;
        dnsResult.hostAddress = ip;
        return dnsResult;
    }

    /**
     * Returns true once the request is queued, not when it succeeds; the response is applied
     * asynchronously, and a failed request is ignored.
     */
    public static boolean getSwitchFromServer(final Context context, double lat, double lng) {

        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            // If the basic parameters cannot be filled in, no request is sent.
            if (!RequestUtils.makeBasicParam4Json(context, jsonObject, "geo_speed_test_address")) {
                return false;
            }
            jsonObject.put("lng", lng);
            jsonObject.put("lat", lat);
            params.put("data", jsonObject.toString());
            // The v signature is the MD5 of the JSON text with a fixed suffix appended, and it is
            // sent beside the data parameter.
            String value = jsonObject.toString() + "_YOUR_SIGN_SALT";
            String md5Code = DisplayUtils.MD5Encode(value);
            params.put("v", md5Code);
            ServiceFactory.getStandardUrlService().getStandardCall(params).enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {

                @Override
                public final void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                    okhttp3.ResponseBody body = response.body();
                    Type objectType =
                            new com.google.gson.reflect.TypeToken<BaseResponseBean<SpeedTestResponse>>() {}.getType();
                    BaseResponseBean<SpeedTestResponse> branchResp =
                            (BaseResponseBean<SpeedTestResponse>) RequestUtils.parseResponse(body, objectType);
                    // Only a successful response that carries data updates the saved domain set,
                    // speed-test URLs and country.
                    if (branchResp != null && branchResp.isSuccess()) {
                        SpeedTestResponse resultBean = branchResp.getData();
                        if (resultBean != null) {
                            SettingsPrefs prefs = SettingsPrefs.getInstance(context);
                            prefs.setCheckDomainUrls(resultBean.getDomainSet());
                            prefs.setSpeedTestUrl(resultBean.getSpeedUrls());
                            prefs.setCountry(resultBean.getCountrys());//响应的国家名称
                        }
                    }
                }

                @Override
                public final void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                }
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the download thread and returns it; code doubles as the download duration in
     * milliseconds, and the finally block stops the sampler on every exit path.
     */
    public static Thread httpGetSpeedTest(final String url,
            final SpeedTestCallback callback, final int code, final String country) throws IOException {
        // The counters are reset before either thread starts, so a new test does not carry over
        // values from the previous one.
        totalBytes = 0;
        dataReceived = 0;
        elapsedTicks = 0;
        final Thread checkThread = new Thread() {
            @Override
            public final void run() {
                long previousBytes = 0;
                long previounsMaxCurrentBytes = 0;
                long currentBytes = 0;
                long nowBytes = 0;
                int ticks = 1;
                long maxCurrentBytes = 0;

                try {
                    while (!isInterrupted()) {

                        // Bytes received by the whole device during the last one-second pass (50
                        // sleeps of 20 ms). On the first pass this is 0, because both readings
                        // start at 0.
                        currentBytes = nowBytes - previousBytes;
                        // A new peak is kept as it is, and a lower nonzero reading is replaced
                        // with a value near the peak. Example with peak 1000: at even tick 4 the
                        // value becomes 1000 + 4 × 20 = 1080. At odd tick 5, a reading of 400
                        // (below half the peak) gives 700, and a reading of 600 gives 1000 - 5 ×
                        // 20 = 900.
                        if (currentBytes >= maxCurrentBytes) {
                            maxCurrentBytes = currentBytes;
                        } else if (currentBytes > 0) {
                            if (ticks % 2 == 0) {
                                currentBytes =
                                        (long) (maxCurrentBytes + ticks * (maxCurrentBytes * 0.02));
                            } else {
                                if (currentBytes < maxCurrentBytes / 2) {
                                    currentBytes =
                                            (long) (maxCurrentBytes - (maxCurrentBytes * 0.3));
                                } else {
                                    currentBytes =
                                            (long) (maxCurrentBytes - ticks * (maxCurrentBytes * 0.02));
                                }
                            }
                        }
                        // Each value is weighted by elapsedTicks as last set, which is 0 on the
                        // first pass.
                        totalBytes += elapsedTicks * currentBytes;
                        // The needle moves from the previous value toward the new one in 50 equal
                        // steps, one every 20 ms; integer division drops any remainder.
                        long pointInterval = (currentBytes - previounsMaxCurrentBytes) / 50L;
                        // previousBytes is read before the one-second wait and nowBytes after it,
                        // so the next pass's difference covers exactly that wait.
                        previousBytes = TrafficStats.getTotalRxBytes();
                        for (int i = 0; i < 50; i++) {
                            Thread.sleep(20);
                            callback.pointerAnimation(
                                    pointInterval * i + previounsMaxCurrentBytes);
                        }
                        nowBytes = TrafficStats.getTotalRxBytes();
                        previounsMaxCurrentBytes = currentBytes;
                        callback.currentSpeed(currentBytes);
                        ticks++;
                        elapsedTicks = ticks;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread runThread = new Thread() {

            @Override
            public final void run() {
                okhttp3.Response response = null;
                try {

                    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
                    builder.connectTimeout(5, TimeUnit.SECONDS);
                    // A read that stalls for 6 seconds throws, and the exception is handled in the
                    // catch below.
                    builder.readTimeout(6000, TimeUnit.MILLISECONDS);
                    response = builder.build()
                            .newCall(new okhttp3.Request.Builder().url(url)
                                    .header("User-Agent",
                                            "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:44.0) Gecko/20100101 Firefox/44.0")
                                    .build()).execute();
                    if (response.isSuccessful() && callback != null) {

                        // The sampler starts only after a successful response, so the time spent
                        // connecting is never sampled.
                        checkThread.start();
                        InputStream inputStream = response.body().byteStream();
                        byte[] buffer = new byte[4096];
                        long readStart = System.currentTimeMillis();
                        long downTime = System.currentTimeMillis() - readStart;
                        // downTime is updated only after each read, so the loop stops at the first
                        // read completed after code milliseconds, or earlier at the end of the
                        // stream or on interruption.
                        while (true && !isInterrupted() && inputStream.read(buffer) != -1 ) {

                            if (downTime < code) {
                                dataReceived = 1;
                                downTime = System.currentTimeMillis() - readStart;
                                continue;

                            } else {
                                break;
                            }
                        }
                        response.body().close();
                        // The delay figure is 1 + 2 + … + elapsedTicks; for example, four ticks
                        // give 10.
                        int sval = 0;
                        for (int i = 1; i < elapsedTicks + 1; i++) {
                            sval += i;
                        }
                        callback.testResult(sval, totalBytes, new SpeedTestResult(code, url, country));
                    } else if (callback != null) {
                        // A server that answers with an error code failed as one that cannot be reached.
                        callback.handleConnectException(new SpeedTestResult(code, url, country));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    int sval = 0;
                    // After an exception, a partial result is still reported if data arrived and
                    // the sampler passed more than two ticks; otherwise the test counts as a
                    // connection failure.
                    if (dataReceived == 1 && elapsedTicks > 2) {

                        for (int i = 1; i < elapsedTicks + 1; i++) {
                            sval += i;

                        }
                        callback.testResult(sval, totalBytes, new SpeedTestResult(code, url, country));
                        dataReceived = 0;
                    } else {
                        callback.handleConnectException(new SpeedTestResult(code, url, country));
                    }
                } finally {
                    checkThread.interrupt();
                    if (response != null) {
                        response.close();
                    }
                }
            }
        };
        runThread.start();
        return runThread;
    }

}
