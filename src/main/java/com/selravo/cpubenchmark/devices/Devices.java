package com.selravo.cpubenchmark.devices;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Maps build codes to readable names using the combined entries of Devices1 to Devices6.
 */
public class Devices {

    private Devices() {
    }

    private static String sDeviceName;

    private static String[] SUPPORTED_DEVICES = new String[0];
    static {
        List<String> all = new ArrayList<>();
        all.addAll(Devices1.VALUE);
        all.addAll(Devices2.VALUE);
        all.addAll(Devices3.VALUE);
        all.addAll(Devices4.VALUE);
        all.addAll(Devices5.VALUE);
        all.addAll(Devices6.VALUE);
        SUPPORTED_DEVICES = all.toArray(new String[0]);
    }

    public static String getDeviceName() {
        // The name is cached after the first call, including a fallback result.
        if (sDeviceName != null) {
            return sDeviceName;
        }

        String deviceCode = Build.DEVICE + "|" + Build.MODEL;
        for (String entry : SUPPORTED_DEVICES) {
            // Matches only entries that end with "device|model" of the running build.
            if (entry.endsWith(deviceCode)) {
                String[] pieces = entry.split("\\|");
                String manufacturer = pieces[0];
                String model = pieces[1];
                // Avoids repeating the maker when the model already starts with it; the check is
                // case-sensitive.
                if (model.startsWith(manufacturer)) {
                    sDeviceName = model;
                } else {
                    sDeviceName = manufacturer + " " + model;
                }
                return sDeviceName;
            }
        }

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            sDeviceName = capitalize(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            // Just add a HTC at the beginning.
            sDeviceName = "HTC " + model;
        } else {
            sDeviceName = capitalize(manufacturer) + " " + model;
        }
        return sDeviceName;
    }

    public static String getDeviceName(String codeName) {
        // Pipes on both sides match only a whole codename field, never the first one.
        String deviceCode = "|" + codeName + "|";
        for (String entry : SUPPORTED_DEVICES) {
            if (entry.contains(deviceCode)) {
                String[] pieces = entry.split("\\|");
                String manufacturer = pieces[0];
                String model = pieces[1];
                if (model.startsWith(manufacturer) || model.toLowerCase(Locale.ENGLISH).startsWith("moto ")) {
                    // return just the model.
                    return model;
                } else {
                    // otherwise return Manufacturer Model.
                    return manufacturer + " " + model;
                }
            }
        }
        // Null when no entry has the codename.
        return null;
    }

    /**
     * Uppercases the first letter of each whitespace-separated word, leaving the rest as is, e.g.
     * "x 2nd" becomes "X 2Nd".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
}
