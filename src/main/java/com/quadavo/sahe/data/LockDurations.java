package com.quadavo.sahe.data;

/**
 * The durations a TimeLock index stands for, in hours; index 0 means no lock.
 */
public final class LockDurations {

    private LockDurations() {
    }

    public static int[] getDurations() {
        return new int[] {0, 24, 72, 168};
    }
}
