package com.quarera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertUtils {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Convert string with address to string with colons, in reversed byte order.
     * Input value example: 184328A8E5EB
     * Output value example: EB:E5:A8:28:43:18
     *
     * @param address string, which represents address
     * @return string address with colons
     */
    public static String convertAddressWithDots(String address) {
        // Fewer than 10 characters cannot form five byte pairs, so null is returned.
        if (address == null || address.length() < 10) {
            return null;
        }
        String outAddress = address;
        // Colons are inserted right to left at 10, 8, 6, 4 and 2, so earlier indexes stay valid.
        // Any characters past the tenth stay in the last group.
        for (int i = 5; i > 0; i--) {
            outAddress = outAddress.substring(0, 2 * i) + ":" + outAddress.substring(2 * i);
        }
        String[] split = outAddress.split(":");
        outAddress = "";
        // Prepending each group reverses the group order.
        for (String str : split)
            outAddress = str + ":" + outAddress;
        // Drops the trailing colon left by the last prepend.
        return outAddress.substring(0, outAddress.length() - 1).toUpperCase();
    }


    /**
     * Convert string with address to string without colons, in reversed byte order.
     * Input value example: 18:43:28:A8:E5:EB
     * Output value example: ebe5a8284318
     *
     * @param address string, which represents address
     * @return string address without colons
     */
    public static String convertAddressWithoutDots(String address) {
        if (address == null) {
            return null;
        }
        String[] split = address.split(":");
        String outAddress = "";
        // Prepending reverses the group order. Input without colons only gets lowercased.
        for (String str : split)
            outAddress = str + outAddress;
        return outAddress.toLowerCase();
    }



    /**
     * Convert string of decimal digits to byte array, one byte per digit.
     * Input value example: 1234
     * Output value example: {1, 2, 3, 4}
     *
     * @param pairKey string of decimal digits
     * @return byte array
     */
    public static byte[] convertPairKey(String pairKey) {
        byte[] pair = new byte[pairKey.length()];
        for (int i = 0; i < pairKey.length(); i++) {
            // A non-digit throws NumberFormatException. Digits give 0 to 9, which the mask leaves
            // unchanged.
            pair[i] = (byte) (Integer.valueOf("" + pairKey.charAt(i)) & 0xFF);
        }
        return pair;
    }

    /**
     * Convert string with timestamp to Date
     *
     * @param timestamp string, which represents timestamp
     * @return date object
     */
    public static Date convertTimestampToData(String timestamp) {
        if (timestamp == null || timestamp.isEmpty()) {
            return null;
        }
        Date date = null;
        try {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe. Parsing
            // uses the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            date = sdf.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
