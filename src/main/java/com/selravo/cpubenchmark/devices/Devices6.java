package com.selravo.cpubenchmark.devices;

import java.util.Arrays;
import java.util.List;

/**
 * Device entries as "Retail branding|Marketing name|Device|Model".
 */
class Devices6 {

    static final List<String> VALUE = Arrays.asList(
            "Huawei|P20|HWEML|EML-L29",
            "Sony|Xperia XZ2|H8216|H8216"
    );
}
