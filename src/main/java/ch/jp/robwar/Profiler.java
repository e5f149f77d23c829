package ch.jp.robwar;

import java.util.Hashtable;

/** Hands out the named timers used to profile the simulation, one timer per name. */
public class Profiler {

    private Hashtable timers = new Hashtable();

    /** Returns the timer of that name, created on first use. */
    public ProfTimer getTimer(String name) {
        ProfTimer t = (ProfTimer)timers.get(name);
        if(t == null) {
            t = new ProfTimer(name);
            timers.put(name, t);
        }
        return t;
    }
}
