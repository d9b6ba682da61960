package com.selravo.cpubenchmark.devices;

import java.util.Arrays;
import java.util.List;

/**
 * Device entries as "Retail branding|Marketing name|Device|Model".
 */
class Devices5 {

    static final List<String> VALUE = Arrays.asList(
            "Xiaomi|Mi 8|dipper|MI 8",
            "Xiaomi|Redmi Note 5|whyred|Redmi Note 5"
    );
}
