/*
 * Holds one unchanging snapshot of a job's progress: percent done, items done out of a total, and
 * the milliseconds left, set once in the constructor and only read afterwards.
 */
package com.dratetro.dms.utils;

/**
 * Progress of a job.
 */
public class JobStatus {

    /**
     * Stored as given, not derived from the item counts. With 3 of 12 the test passes 25.0 and
     * shows "3 out of 12 items(25.0%)".
     */
    protected double _percentDone;
    protected int _itemsDone;
    protected int _totalItems;
    /**
     * The test shows 90000 as "90s" in the "Time Remaining" row.
     */
    protected long _millisecondsLeft;

    public JobStatus(double percentDone, int itemsDone, int totalItems, long millisecondsLeft) {
        _percentDone = percentDone;
        _itemsDone = itemsDone;
        _totalItems = totalItems;
        _millisecondsLeft = millisecondsLeft;
    }

    public double getPercentDone() {
        return _percentDone;
    }

    public int getItemsDone() {
        return _itemsDone;
    }

    public int getTotalItems() {
        return _totalItems;
    }

    public long getMilliseondsLeft() {
        return _millisecondsLeft;
    }
}
