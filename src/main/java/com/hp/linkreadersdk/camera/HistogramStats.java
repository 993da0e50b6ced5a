/*
 * Computes the weighted mean and standard deviation of a histogram stored as counts in an int
 * array, where each index modulo bins is the bin value.
 */
package com.hp.linkreadersdk.camera;

public class HistogramStats {

    /**
     * Scans indices offset through length inclusive; e.g. counts {1,3}, offset 0, length 1 and
     * bins 2 give (1*0+3*1)/4 = 0.75, while all-zero counts give NaN.
     */
    public static float getAvg(int[] dataInts, int offset, int length, int bins) {
        long sum = 0;
        long norm = 0;
        for (int i = offset; i <= length; ++i) {
            sum += dataInts[i];
            norm += dataInts[i] * (i % bins);
        }
        return (float) norm / sum;
    }

    /**
     * Expects the mean from getAvg over the same range; continuing that example,
     * sqrt((0.5625*1+0.0625*3)/4) is about 0.433.
     */
    public static float getStdDev(int[] dataInts, int offset, int length,
                                  float average, int bins) {
        float dev = 0;
        float squaredDistance = 0;
        for (int i = offset; i <= length; ++i) {
            dev += dataInts[i];
            squaredDistance += Math.pow((i % bins) - average, 2) * dataInts[i];
        }
        return (float) Math.sqrt(squaredDistance / dev);
    }

}
