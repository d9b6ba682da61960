package com.selravo.cpubenchmark.devices;

import java.util.Arrays;
import java.util.List;

/**
 * Device entries as "Retail branding|Marketing name|Device|Model".
 */
class Devices3 {

    static final List<String> VALUE = Arrays.asList(
            "OnePlus|OnePlus 5T|OnePlus5T|ONEPLUS A5010",
            "OnePlus|OnePlus 6|OnePlus6|ONEPLUS A6003"
    );
}
