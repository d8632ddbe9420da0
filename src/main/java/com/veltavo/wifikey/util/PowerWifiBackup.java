/*
 * Copies this app's own installed APK to BlueWiFi.apk in a bluewifibackup folder on external
 * storage, then shares that copy through a chooser. backupPowerWifi returns the backup path on
 * success or an empty string on failure. sharePowerWifiByFile calls it, checks both the result and
 * the file, and then either starts the share Intent or shows a failure toast.
 */
package com.veltavo.wifikey.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.veltavo.wifikey.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * APK备份工具类
 */
public final class PowerWifiBackup {

    /**
     * APK备份
     */
    public static String backupPowerWifi(Context context) {
        String backupFilePath = "";
        String sdState = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written, and the empty path is returned.
        if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
            return backupFilePath;
        }
        final String backupFileDir =
                Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator
                        + "bluewifibackup" + java.io.File.separator;
        backupFilePath = backupFileDir + "BlueWiFi.apk";

        String apkPath;
        try {
            // Looks up the APK location of the fixed package name com.veltavo.wifikey; if the
            // lookup throws, an empty string is returned.
            apkPath = context.getPackageManager().getApplicationInfo("com.veltavo.wifikey", 0).sourceDir;
            if (apkPath == null) return backupFilePath;
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }

        BufferedInputStream bf_in = null;
        BufferedOutputStream bf_out = null;
        int bytesRead = 0;
        try {
            File apkFile = new File(apkPath);
            File backupDir = new File(backupFileDir);
            if (!backupDir.exists()) {
                // 创建文件夹
                backupDir.mkdirs();
            }
            final File fileApk = new File(backupFilePath);
            // An existing backup is deleted and created anew, so an older copy is replaced rather
            // than appended to.
            if (!fileApk.exists()) {
                fileApk.createNewFile();
            } else {
                fileApk.delete();
                fileApk.createNewFile();
            }
            bf_in = new BufferedInputStream(new FileInputStream(apkFile));
            bf_out = new BufferedOutputStream(new FileOutputStream(fileApk));
            // Copies in 0x20000-byte (128 KB) chunks until read returns 0 or -1 at the end of the
            // stream.
            byte[] buffer = new byte[0x20000];
            while (true) {
                bytesRead = bf_in.read(buffer);
                if (bytesRead <= 0) {
                    break;
                }
                bf_out.write(buffer, 0, bytesRead);
            }
            bf_out.flush();
        } catch (Exception e) {
            try {
                if (bf_in != null) {
                    bf_in.close();
                }
                if (bf_out != null) {
                    bf_out.close();
                }
                return "";
            } catch (Exception e1) {
                return "";
            }
        } catch (Throwable t) {
            try {
                if (bf_in != null) {
                    bf_in.close();
                }
                if (bf_out != null) {
                    bf_out.close();
                }
            } catch (Exception e1) {
                return "";
            }
            throw t;
        }
        // This point is reached only after a full copy, so both streams exist here; a failing
        // close turns the result into an empty string.
        try {
            bf_in.close();
            bf_out.close();
        } catch (Exception e1) {
            backupFilePath = "";
        }

        return backupFilePath;
    }

    /**
     * Rebuilds the backup, then offers it through a share chooser. The path here must match the
     * one backupPowerWifi writes. Success needs a non-empty returned path and an existing
     * file.
     */
    public static void sharePowerWifiByFile(Context context) {
        // 创建想要发送的东西的Intent对象
        Intent intent = new Intent(Intent.ACTION_SEND);
        String dir =
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "bluewifibackup" + File.separator;
        String filePath = dir + "BlueWiFi.apk";
        String backupResult = backupPowerWifi(context);
        // 获取文件file的Uri
        File file = new File(filePath);
        // Both checks must pass before sharing; otherwise the same failure toast is shown as when
        // no activity can take the chooser.
        if (!backupResult.isEmpty() && file.exists()) {
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);// 附件中内容
            intent.setType("*/*");

            try {
                // A failure to start the chooser is caught and shown as the same backup failure
                // toast.
                context.startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_LONG).show();
        }
    }

}
