package com.selravo.cpubenchmark.devices;

import java.util.Arrays;
import java.util.List;

/**
 * Device entries as "Retail branding|Marketing name|Device|Model".
 */
class Devices2 {

    static final List<String> VALUE = Arrays.asList(
            "Samsung|Galaxy S8|dreamlte|SM-G950F",
            "Samsung|Galaxy S9|starlte|SM-G960F",
            "Samsung|Galaxy Note9|crownlte|SM-N960F"
    );
}
