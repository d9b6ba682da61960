/*
 * Resolves readable device names from fixed entries of the form "branding|marketing
 * name|device|model", and falls back to Build fields for the current device. The no-argument
 * lookup matches the current device and model codes against the end of each entry and caches its
 * answer in a static field. The one-argument lookup matches a code found between two bars and
 * caches nothing. A static initializer joins every list into one array before either lookup runs.
 */
package com.selravo.cpubenchmark.devices;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Maps build codes to readable names using the combined entries of the lists below.
 */
public class Devices {

    private Devices() {
    }

    /**
     * Once this is set, the no-argument lookup returns it without reading Build again.
     */
    private static String sDeviceName;

    // Device entries as "Retail branding|Marketing name|Device|Model".
    private static final List<String> GOOGLE_DEVICES = Arrays.asList(
            "Google|Pixel|sailfish|Pixel",
            "Google|Pixel XL|marlin|Pixel XL",
            "Google|Pixel 3|blueline|Pixel 3",
            "Google|Pixel 3 XL|crosshatch|Pixel 3 XL"
    );

    private static final List<String> SAMSUNG_DEVICES = Arrays.asList(
            "Samsung|Galaxy S8|dreamlte|SM-G950F",
            "Samsung|Galaxy S9|starlte|SM-G960F",
            "Samsung|Galaxy Note9|crownlte|SM-N960F"
    );

    private static final List<String> ONEPLUS_DEVICES = Arrays.asList(
            "OnePlus|OnePlus 5T|OnePlus5T|ONEPLUS A5010",
            "OnePlus|OnePlus 6|OnePlus6|ONEPLUS A6003"
    );

    private static final List<String> MOTOROLA_DEVICES = Arrays.asList(
            "Motorola|moto g(6)|ali|moto g(6)",
            "Motorola|moto g(5) plus|potter|Moto G (5) Plus"
    );

    private static final List<String> XIAOMI_DEVICES = Arrays.asList(
            "Xiaomi|Mi 8|dipper|MI 8",
            "Xiaomi|Redmi Note 5|whyred|Redmi Note 5"
    );

    private static final List<String> OTHER_DEVICES = Arrays.asList(
            "Huawei|P20|HWEML|EML-L29",
            "Sony|Xperia XZ2|H8216|H8216"
    );

    /**
     * Filled by the static block below in list order, so an earlier list wins when entries
     * overlap.
     */
    private static String[] SUPPORTED_DEVICES = new String[0];
    static {
        List<String> all = new ArrayList<>();
        all.addAll(GOOGLE_DEVICES);
        all.addAll(SAMSUNG_DEVICES);
        all.addAll(ONEPLUS_DEVICES);
        all.addAll(MOTOROLA_DEVICES);
        all.addAll(XIAOMI_DEVICES);
        all.addAll(OTHER_DEVICES);
        SUPPORTED_DEVICES = all.toArray(new String[0]);
    }

    public static String getDeviceName() {
        if (sDeviceName != null) {
            return sDeviceName;
        }

        // For example, DEVICE "sailfish" and MODEL "Pixel" give "sailfish|Pixel", which matches
        // the end of the first Google entry.
        String deviceCode = Build.DEVICE + "|" + Build.MODEL;
        for (String entry : SUPPORTED_DEVICES) {
            if (entry.endsWith(deviceCode)) {
                String[] pieces = entry.split("\\|");
                String manufacturer = pieces[0];
                String model = pieces[1];
                // This check avoids doubling the brand. "Samsung" and "Galaxy S9" give "Samsung
                // Galaxy S9", while "OnePlus 5T" already starts with "OnePlus" and stays as it is.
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
        // This is the same case-sensitive brand check, applied to the raw Build values.
        if (model.startsWith(manufacturer)) {
            sDeviceName = capitalize(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            // Just add a HTC at the beginning.
            sDeviceName = "HTC " + model;
        } else {
            // For example, maker "lge" and model "Nexus 5" give "Lge Nexus 5".
            sDeviceName = capitalize(manufacturer) + " " + model;
        }
        return sDeviceName;
    }

    public static String getDeviceName(String codeName) {
        // The bars on both sides stop the code from matching only part of a field, and they let it
        // match the marketing name or the device field.
        String deviceCode = "|" + codeName + "|";
        for (String entry : SUPPORTED_DEVICES) {
            if (entry.contains(deviceCode)) {
                String[] pieces = entry.split("\\|");
                String manufacturer = pieces[0];
                String model = pieces[1];
                // Motorola names start with "moto " rather than the brand, so they are returned
                // alone, and "ali" gives "moto g(6)".
                if (model.startsWith(manufacturer) || model.toLowerCase(Locale.ENGLISH).startsWith("moto ")) {
                    // return just the model.
                    return model;
                } else {
                    // otherwise return Manufacturer Model.
                    return manufacturer + " " + model;
                }
            }
        }
        // Reached when no entry holds the code between bars.
        return null;
    }

    /**
     * Upper-cases the first letter at the start or after any whitespace and leaves every other
     * character as it is. "lg electronics" becomes "Lg Electronics", and "1plus" becomes "1Plus"
     * because a non-letter does not use up the capital. Null or empty input is returned unchanged.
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
