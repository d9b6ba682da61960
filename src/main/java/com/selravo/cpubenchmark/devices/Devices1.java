package com.selravo.cpubenchmark.devices;

import java.util.Arrays;
import java.util.List;

/**
 * Device entries as "Retail branding|Marketing name|Device|Model".
 */
class Devices1 {

    static final List<String> VALUE = Arrays.asList(
            "Google|Pixel|sailfish|Pixel",
            "Google|Pixel XL|marlin|Pixel XL",
            "Google|Pixel 3|blueline|Pixel 3",
            "Google|Pixel 3 XL|crosshatch|Pixel 3 XL"
    );
}
