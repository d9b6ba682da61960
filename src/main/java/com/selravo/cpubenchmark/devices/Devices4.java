package com.selravo.cpubenchmark.devices;

import java.util.Arrays;
import java.util.List;

/**
 * Device entries as "Retail branding|Marketing name|Device|Model".
 */
class Devices4 {

    static final List<String> VALUE = Arrays.asList(
            "Motorola|moto g(6)|ali|moto g(6)",
            "Motorola|moto g(5) plus|potter|Moto G (5) Plus"
    );
}
