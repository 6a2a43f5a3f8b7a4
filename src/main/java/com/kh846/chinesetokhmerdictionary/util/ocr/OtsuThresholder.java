/*
 * Finds a global threshold for 8-bit grayscale pixel bytes by Otsu's method. doThreshold rebuilds
 * the 256-bin histogram and its tallest bin count on every call, then scans each level for the
 * split with the largest between-class variance. The getters expose the results of the latest
 * call, and getHistData returns the live array that the next call overwrites.
 */
package com.kh846.chinesetokhmerdictionary.util.ocr;

public class OtsuThresholder {
    private int[] histData = new int[256];
    private int threshold;
    private int maxLevelValue;

    public OtsuThresholder() {}

    public int[] getHistData() {
        return this.histData;
    }

    public int getMaxLevelValue() {
        return this.maxLevelValue;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public int doThreshold(byte[] data) {
        int k;

        for (k = 0; k < this.histData.length; ++k) {
            this.histData[k] = 0;
        }

        this.maxLevelValue = 0;

        for (k = 0; k < data.length; ++k) {
            // Masking turns signed bytes into levels 0–255; byte -1 becomes 255.
            int level = 255 & data[k];
            ++this.histData[level];
            if (this.histData[level] > this.maxLevelValue) {
                this.maxLevelValue = this.histData[level];
            }
        }

        int total = data.length;
        float sum = 0.0F;

        for (int t = 0; t < 256; ++t) {
            sum += (float) (t * this.histData[t]);
        }

        // Otsu's method: pick the level that maximises the between-class variance
        this.threshold = 0;
        int weightBackground = 0;
        int weightForeground = 0;
        float sumBackground = 0.0F;
        float varMax = 0.0F;

        for (int t = 0; t < 256; ++t) {
            weightBackground += this.histData[t];
            if (weightBackground != 0) {
                weightForeground = total - weightBackground;
                if (weightForeground == 0) {
                    // Once every pixel is background no split remains; empty data or an image of a
                    // single level therefore leaves the threshold at 0.
                    break;
                }

                sumBackground += (float) (this.histData[t] * t);
                float meanDiff = sumBackground / (float) weightBackground - (sum - sumBackground) / (float) weightForeground;
                float varBetween = (float) weightBackground * (float) weightForeground * meanDiff * meanDiff;
                // The strict > keeps the first level on ties: with two pixels at 0 and two at 255,
                // t=0 gives meanDiff -255, later levels only repeat that variance, so the
                // threshold is 0.
                if (varBetween > varMax) {
                    this.threshold = t;
                    varMax = varBetween;
                }
            }
        }

        return this.threshold;
    }

}
