/*
 * Shared static integer tables with no behaviour of their own; final fixes only the array
 * references, so callers can still change the elements.
 */
package com.lanvedor.alignit.common;

public class AlignTables {

    /**
     * Twenty-four pairs in a fixed order; levelLimitsAlt holds the same values in a separate
     * array, so editing one does not change the other.
     */
    public final static int[][] levelLimits = new int[][] {
            {21, 6}, {21, 5}, {18, 6}, {18, 5}, {21, 4}, {18, 4}, {15, 6},
            {15, 5}, {15, 4}, {12, 6}, {12, 5}, {12, 4}, {11, 6}, {11, 5},
            {11, 4}, {11, 3}, {10, 5}, {10, 4}, {10, 3}, {9, 4}, {9, 3},
            {9, 2}, {8, 1}, {8, 0}};

    public final static int[][] levelLimitsAlt = new int[][] {
            {21, 6}, {21, 5}, {18, 6}, {18, 5}, {21, 4}, {18, 4}, {15, 6},
            {15, 5}, {15, 4}, {12, 6}, {12, 5}, {12, 4}, {11, 6}, {11, 5},
            {11, 4}, {11, 3}, {10, 5}, {10, 4}, {10, 3}, {9, 4}, {9, 3},
            {9, 2}, {8, 1}, {8, 0}};

    /**
     * Each depth array lines up with its time-limit array by index, and both are 0 at index 0;
     * index 2 gives 7 with 5000 in the Alt pair and 5 with 3000 in the other.
     */
    public final static int[] searchDepthsAlt = new int[] {0, 1, 7, 15};
    public final static int[] searchTimeLimitsAlt = new int[] {0, 2000, 5000, 6000};
    public final static int[] searchDepths = new int[] {0, 1, 5, 12};
    public final static int[] searchTimeLimits = new int[] {0, 2000, 3000, 4000};
}
