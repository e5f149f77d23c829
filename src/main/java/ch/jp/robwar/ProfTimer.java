package ch.jp.robwar;

import java.util.Date;

/** A simple timer to help with profiling the performance of
 * the code.
 */


public class ProfTimer {
    
    /** The time at which start() was called. */
    private long start;
    
    
    /** The sum of the time elapsed between each start and its
     * corresponding stop.
     */
    private long sum;
    
    
    /** The number of times the timer was stopped. */
    private long nb;

    /** Min and max times. */
    private long min = Long.MAX_VALUE, max = 0;

    /** Name of the timer. */
    private String name;
    
    /** Create a timer. */
    public ProfTimer(String name) {
        this.name = name;
    }

    /** Starts the timer. */
    public void start() {
        // Uses wall-clock milliseconds. A stop() without an earlier start() measures from time
        // zero.
        start = (new Date()).getTime();
    }
    
    /** Stops the timer. */
    public void stop() {
        long s = (new Date()).getTime();
        sum += s-start;
        // min starts at Long.MAX_VALUE and max at 0, so the first stop sets both.
        if((s-start) < min)
            min = s-start;
        if((s-start) > max)
            max = s-start;
        nb++;
    }
    
    /** Returns the average value. */
    public double getAverage() {
        // -1 signals that stop() was never called.
        if(nb>0)
            return (double)sum/(double)nb;
        else
            return -1.0;
    }
    
    /** Returns the number of elapsed counts. */
    public long getNb() {
        return nb;
    }
    
    /** Returns a string describing the state of the timer. */
    public String toString() {
        return name+": "+getAverage()+" ms average in "+getNb()+" calls";
    }
}
