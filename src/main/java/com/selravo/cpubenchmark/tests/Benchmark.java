/*
 * Runs a fixed sequence of CPU-bound workloads and times the whole run with System.nanoTime: naive
 * recursive Fibonacci, a Leibniz series for pi, trial-division primes, random number draws, an
 * empty counting loop, nested power and trig calls, and MD5, SHA-256 and SHA-1 hashing of a fixed
 * string. process() calls them in that order, brackets each with start and end events to an
 * optional listener, then reports the elapsed time. Every workload polls the volatile running flag
 * at each outer iteration or recursive call, so stop() from another thread makes the current and
 * all later workloads return early. Nothing here sets the flag back to true.
 */
package com.selravo.cpubenchmark.tests;

import com.selravo.cpubenchmark.R;

import java.security.MessageDigest;

public class Benchmark {

    /**
     * The naive recursion makes 2*fib(n+1)-1 calls, so n = 35 means 2*14930352-1 = 29860703 calls.
     */
    public static final long FIBONACCI_N = 35;
    /**
     * Number of series terms summed; each term costs one division and one add or subtract.
     */
    public static final int PI_CALCULATION_COUNT = 99999999;
    /**
     * Primes are searched up to this bound by testing every divisor, so the inner loop runs
     * n(n+1)/2 = 200010000 times in total.
     */
    public static final int PRIMER_NUMBERS_N = 20000;
    public static final int RANDOM_NUMBERS_N = 10000000;
    /**
     * Declared long to match the long loop counter in mathCalculus.
     */
    public static final long MATH_OPERATIONS_N = 8L * 1000L * 1000L;
    public static final int TRIGONOMETRY_N = 700000;
    public static final int ENCRYPTION_N = 70000;

    /**
     * Used as input by all three hash workloads, not only MD5.
     */
    public static final String MD5_TEXT_TO_ENCRYPT = "ACME MOBILE APPS";

    /**
     * True from creation, so a stop() that comes before process() starts still holds.
     */
    private volatile boolean isRunning = true;

    public Benchmark() {}

    /**
     * Returns n for 0 and 1, else the sum of the two previous values, e.g. fib(4) = fib(2) +
     * fib(3) = 1 + 2 = 3. After stop() each pending call returns -1, so a stopped result is
     * meaningless; process() ignores it anyway.
     */
    public long fibonacci(long n) {
        if (isRunning) {
            if (n < 2) {
                return n;
            } else {
                return fibonacci(n - 2) + fibonacci(n - 1);
            }
        } else {
            return -1;
        }
    }

    public double calculatePI() {
        double pi = 0;
        double divider = 1;

        for (int i = 0; i < PI_CALCULATION_COUNT; i++) {
            if (isRunning) {
                // Even terms add and odd terms subtract: 1 - 1/3 + 1/5 - ...
                if ((i % 2) == 0) {
                    pi = pi + (1 / divider);
                } else {
                    pi = pi - (1 / divider);
                }

                divider = divider + 2;
            } else {
                return -1;
            }
        }

        // The series converges to pi/4; with three terms, (1 - 0.3333 + 0.2) * 4 = 3.4667.
        pi = pi * 4;

        return pi;
    }

    /**
     * Counts the divisors of each i by trying every num from i down to 1; exactly two divisors
     * means prime, so 1 is excluded. Example: 6 has 6, 3, 2, 1, while 7 has only 7 and 1. Returns
     * primes separated by spaces with a trailing space, "" when n < 2, and "N/A" once stopped.
     */
    public String primeNumbers(int n) {
        String nums = "";

        for (int i = 1; i <= n; i++) {
            if (isRunning) {
                int counter=0;
                // The flag is not checked here, so a stop takes effect at the next i.
                for (int num = i; num>= 1; num--) {
                    if(i % num == 0) {
                        counter = counter + 1;
                    }
                }

                if (counter == 2) {
                    nums = nums + i + " ";
                }
            } else {
                return "N/A";
            }
        }

        return nums;
    }

    /**
     * The values are discarded; only the cost of the calls is measured.
     */
    public void generateRandomNumbers() {
        for (int i = 0; i < RANDOM_NUMBERS_N; i++) {
            if (isRunning) {
                Math.random();
            } else {
                break;
            }
        }
    }

    /**
     * The body only reads the volatile flag, so the work measured is the increment, the compare
     * and that read.
     */
    public void mathCalculus() {
        for (long i = 0;i < MATH_OPERATIONS_N; i++) {
            if (!isRunning) break;
        }
    }

    /**
     * Each step multiplies result by pow(pow(e^sqrt(i), sin(i)^tan(i)), result); at i = 0 this is
     * pow(pow(1, 0^0 = 1), 1) = 1. The final value is discarded.
     */
    public void trigonometry() {
        double result = 1;

        for (int i=0; i < TRIGONOMETRY_N; i++) {
            if (isRunning) {
                result *= Math.pow(
                            Math.pow(
                                    Math.exp(Math.sqrt(i)),
                                    Math.pow(Math.sin(i), Math.tan(i))
                            ),
                            result
                        );
            } else {
                break;
            }
        }
    }

    public String md5(String s) {

        String res = "";

        // Any exception leaves res as "", which is what the caller then gets.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension: byte -1 gives 255, which becomes "ff"
                // instead of "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads to two digits, so byte 10 becomes "0a" and the 16-byte MD5 digest gives 32
                // hex characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            res = hexString.toString();

        } catch (Exception e) {}

        return res;
    }

    /**
     * Hashes the fixed text n times and discards each result; n <= 0 does nothing.
     */
    public void md5(int n) {
        for (int i=0; i < n; i++) {
            if (isRunning) {
                md5(MD5_TEXT_TO_ENCRYPT);
            } else {
                break;
            }
        }
    }

    /**
     * Same encoding as md5(String); the 32-byte digest gives 64 hex characters, and any exception
     * gives "".
     */
    public String sha256(String s) {

        String res = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            res = hexString.toString();
        } catch (Exception e) {}

        return res;
    }

    public void sha256(int n) {
        for (int i=0; i < n; i++) {
            if (isRunning) {
                sha256(MD5_TEXT_TO_ENCRYPT);
            } else {
                break;
            }
        }
    }

    /**
     * Same encoding as md5(String); the 20-byte digest gives 40 hex characters.
     */
    public String sha1(String s) {

        String res = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            res = hexString.toString();

        } catch (Exception e) {}

        return res;
    }

    public void sha1(int n) {
        for (int i=0; i < n; i++) {
            if (isRunning) {
                sha1(MD5_TEXT_TO_ENCRYPT);
            } else {
                break;
            }
        }
    }

    /**
     * Process benchmark tests
     *
     */
    public void process(BenchmarkListener listener) {
        // Timing starts before the first listener event, so time spent in the callbacks counts in
        // the duration.
        long startTime = System.nanoTime();

        // The listener may be null; every notification is guarded.
        if (listener != null) listener.onEvent(R.string.starting_fibonacci);

        fibonacci(FIBONACCI_N);

        if (listener != null) listener.onEvent(R.string.ending_fibonacci);

        if (listener != null) listener.onEvent(R.string.starting_pi);

        calculatePI();

        if (listener != null) listener.onEvent(R.string.ending_pi);

        if (listener != null) listener.onEvent(R.string.starting_prime_numbers);

        primeNumbers(PRIMER_NUMBERS_N);

        if (listener != null) listener.onEvent(R.string.ending_prime_numbers);

        if (listener != null) listener.onEvent(R.string.starting_random_numbers);

        generateRandomNumbers();

        if (listener != null) listener.onEvent(R.string.ending_random_numbers);

        if (listener != null) listener.onEvent(R.string.starting_math_calculus);

        mathCalculus();

        if (listener != null) listener.onEvent(R.string.ending_math_calculus);

        if (listener != null) listener.onEvent(R.string.starting_trigonometry);

        trigonometry();

        if (listener != null) listener.onEvent(R.string.ending_trigonometry);

        if (listener != null) listener.onEvent(R.string.starting_md5_cryptography);

        md5(ENCRYPTION_N);

        if (listener != null) listener.onEvent(R.string.ending_md5_cryptography);

        if (listener != null) listener.onEvent(R.string.starting_sha256_cryptography);

        sha256(ENCRYPTION_N);

        if (listener != null) listener.onEvent(R.string.ending_sha256_cryptography);

        if (listener != null) listener.onEvent(R.string.starting_sha1_cryptography);

        sha1(ENCRYPTION_N);

        if (listener != null) listener.onEvent(R.string.ending_sha1_cryptography);

        long duration = System.nanoTime() - startTime;
        // Nanoseconds to seconds, e.g. 2500000000 ns gives 2.5f.
        float seconds = duration / 1000000000.0f;

        // Seconds become -1 if stop() was called at any point, while the raw nanosecond count is
        // still passed.
        if (listener != null) listener.onEnded(isRunning ? seconds :  -1, duration);
    }

    /**
     * Stop benchmark tests
     */
    public void stop() {
        // The write is volatile, so the loops running process() on another thread see it at their
        // next check.
        this.isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * onEvent receives string resource ids for each start and end; onEnded is called once, on the
     * thread that ran process().
     */
    public interface BenchmarkListener {
        void onEvent(int event);
        void onEnded(float seconds, long nanoSeconds);
    }
}
