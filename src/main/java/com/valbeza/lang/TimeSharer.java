package com.valbeza.lang;

import com.valbeza.runtime.OS;

import java.util.Date;
import java.util.Hashtable;

/*
 * TimeSharer is a utility for relinquishing time-shares
 * between threads
 *
 * @see Thread, TimeSharer
 */
public class TimeSharer {


    /*
     * TimeSharer.yield relinquishes a time-slice between threads.
     * On the Mac it yields at most once per MinYieldTime window per thread.
     */
    public static void yield() {

        // Other platforms always yield; only the Mac path rate-limits.
        if (OS.isMac()) {
            // don't waste our time slice
            // by yielding too many times in a less than MinYieldTime window
            String threadID = Thread.currentThread().toString();
            Date now = new Date();

            // Keyed by Thread.toString(), so two threads with the same name, priority and group
            // share one entry.
            Date lastYield = (Date) lastYieldTimes.get(threadID);

            // With MinYieldTime 50, a thread that last yielded at t=1000 ms yields again only at
            // t=1050 ms or later.
            if (lastYield == null || (lastYield.getTime() + MinYieldTime) <= now.getTime()) {
                Thread.yield();
                lastYieldTimes.put(threadID, new Date());
            }
        } else {
            Thread.yield();
        }
    }

    private TimeSharer() {
    }

    /**
     * Entries are never removed, so one entry remains for each distinct thread string that ever
     * yielded.
     */
    static Hashtable lastYieldTimes = new Hashtable();
    static final int MinYieldTime = 50;

}
