/*
 * Fills in missing details for one scanned device on an executor thread, then saves them and hands
 * the device back to the manager's handler. It asks the device's IP for its names over UDP when
 * deviceName is null, does a reverse lookup when hostName is null, and looks the vendor up by MAC
 * when it is empty. Each lookup failure is swallowed, leaving that field as it was. It then
 * classifies and persists the device, removes its MAC from the manager's in-flight list and posts
 * message 1.
 */
package com.veltavo.wifikey.ads;

import android.os.Message;
import android.text.TextUtils;

import com.veltavo.wifikey.data.DeviceInfoManager;
import com.veltavo.wifikey.data.VendorNameManager;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

final class DeviceInfoTask implements Runnable {
    DeviceInfo info;
    final DeviceQueryManager manager;
    boolean sameNetwork;
    String ssid;

    DeviceInfoTask(DeviceQueryManager deviceQueryManager, DeviceInfo deviceInfo, String ssid, boolean sameNetwork) {
        this.manager = deviceQueryManager;
        this.info = deviceInfo;
        this.ssid = ssid;
        this.sameNetwork = sameNetwork;
    }

    @Override
    public final void run() {
        if (this.info.deviceName == null) {
            int nameCount = 0;
            DatagramSocket datagramSocket = null;
            try {
                // NetBIOS node status query, sent to UDP port 137
                byte[] request = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 32, (byte) 67, (byte) 75,
                        (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65,
                        (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65,
                        (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65, (byte) 65,
                        (byte) 0, (byte) 0, (byte) 33, (byte) 0, (byte) 1};
                String address = this.info.ip;
                datagramSocket = new DatagramSocket();
                // A 300 ms timeout bounds how long a silent host holds a pool thread; a timeout
                // throws into the catch and leaves both names unset.
                datagramSocket.setSoTimeout(300);
                DatagramPacket datagramPacket = new DatagramPacket(request, request.length, InetAddress.getByName(address), 137);
                // Reads past the end of this 256-byte buffer leave nameBytes zeroed, which trim
                // turns into an empty name.
                byte[] response = new byte[256];
                datagramSocket.send(datagramPacket);
                datagramPacket = new DatagramPacket(response, response.length);
                datagramSocket.receive(datagramPacket);
                datagramSocket.close();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response);
                // Skip the echoed query, the TTL and the data length; the next byte is the name count
                byteArrayInputStream.skip(request.length);
                byteArrayInputStream.skip(4);
                byteArrayInputStream.skip(2);
                // The count byte comes back as 0 to 255; with 0, names[0] below throws and the
                // catch leaves both names null.
                nameCount = byteArrayInputStream.read();
                String[] names = new String[nameCount];
                for (int j = 0; j < nameCount; j++) {
                    // Each entry takes 18 bytes, of which only the first 16 become the name.
                    byte[] nameBytes = new byte[18];
                    byteArrayInputStream.read(nameBytes);
                    String charset = "UTF-8";
                    Locale locale = Locale.getDefault();
                    // The charset follows the default locale: GBK for zh-CN, Big5 for any other zh
                    // country, UTF-8 otherwise.
                    if (locale.getLanguage().equalsIgnoreCase("zh")) {
                        charset = locale.getCountry().equalsIgnoreCase("CN") ? "GBK" : "Big5";
                    }
                    names[j] = new String(nameBytes, 0, 16, charset).trim();
                }
                // The first entry becomes the device name and the last the group name; with a
                // single entry both get the same string.
                this.info.deviceName = names[0];
                this.info.groupName = names[nameCount - 1];
            } catch (Exception e) {
            } finally {
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
            }
        }
        if (this.info.hostName == null) {
            try {
                DeviceInfo deviceInfo = this.info;
                String address = this.info.ip;
                String hostName = InetAddress.getByName(address).getHostName();
                // getHostName gives back the address text when no name resolves, so that case is
                // stored as null and only a real name is kept.
                if (address.equals(hostName)) {
                    hostName = null;
                }
                deviceInfo.hostName = hostName;
            } catch (UnknownHostException e) {
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so both trigger the MAC lookup.
        if (TextUtils.isEmpty(this.info.vendor)) {
            this.info.vendor = VendorNameManager.getInstance(this.manager.context).queryName(this.info.mac);
        }
        // Classification runs after every lookup so it sees the filled-in fields.
        this.info.category = DeviceQueryManager.deviceClassify(this.info);
        DeviceInfoManager.getInstance(this.manager.context).saveDeviceInfo(this.info.mac, this.info.deviceName, this.info.hostName, this.info.vendor, this.info.category, this.ssid, this.sameNetwork);
        // Removing the MAC lets addQuery accept this device again.
        this.manager.getQueriedAddresses().remove(this.info.mac);
        Message message = new Message();
        // DeviceQueryHandler acts only on what = 1, handing obj to the listener on the handler's
        // thread.
        message.what = 1;
        message.obj = this.info;
        this.manager.handler.sendMessage(message);
    }
}
