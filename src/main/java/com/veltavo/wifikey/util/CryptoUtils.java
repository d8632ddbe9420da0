/*
 * Decrypts hex-encoded AES/CBC cipher text with one of two fixed key and IV pairs, chosen by a
 * flag. hexToBytes turns the hex text into the bytes that decrypt passes to the cipher, and any
 * failure yields an empty string.
 */
package com.veltavo.wifikey.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /**
     * Expects an even-length hex string, and each two characters become one byte: "0aff" gives
     * {10, -1}.
     */
    private static byte[] hexToBytes(String srcStr) {
        byte[] ret = new byte[srcStr.length() / 2];
        for (int i = 0, n = 0; n < srcStr.length(); i++, n += 2) {
            ret[i] = (byte) Integer.parseInt(srcStr.substring(n, n + 2), 16);
        }
        return ret;
    }

    public static String decrypt(String content, Boolean isDoubleEncrypted) {
        String resultStr = "";
        String key;
        String iv;
        if (isDoubleEncrypted) {
            key = ("PLACEHOLDER_KEY1");
            iv = ("PLACEHOLDER_IV_1");
        } else {
            key = ("PLACEHOLDER_KEY2");
            iv = ("PLACEHOLDER_IV_2");
        }
        // The key and IV are the strings' bytes in the platform default charset. AES needs 16, 24
        // or 32 key bytes and a 16-byte IV.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        try {
            // NoPadding leaves any trailing fill in the decrypted text, which is why the flagged
            // branch trims it.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] resultBytes = hexToBytes(content);
            resultStr = new String(cipher.doFinal(resultBytes));
            if (isDoubleEncrypted) {
                // The first three characters hold the length of the plain text
                int textLen = Integer.parseInt(resultStr.substring(0, 3));
                // Drops the three-digit prefix and the last character, then keeps textLen
                // characters: "005hello###" becomes "hello##" and then "hello".
                resultStr = resultStr.substring(3, resultStr.length() - 1).substring(0, textLen);
            }
        } catch (Exception e) {
            // Any exception, including bad hex or a length prefix that does not parse, returns an
            // empty string.
            e.printStackTrace();
            resultStr = "";
        }
        return resultStr;
    }
}
