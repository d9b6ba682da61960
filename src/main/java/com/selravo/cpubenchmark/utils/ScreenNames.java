/*
 * Holds fixed names for five screens as string constants; the class has no behaviour.
 */
package com.selravo.cpubenchmark.utils;

/**
 * Screen Names
 *
 */
public class ScreenNames {

    public static final String MAIN = "Main";
    public static final String BENCHMARK = "Benchmark";
    public static final String RANKINGS = "Rankings";
    public static final String COMPARE = "Compare";
    public static final String RANKING = "Ranking";
}
