package com.google.firebase.perf.metrics;

/**
 * Stand-in for a Firebase Performance trace, which Maven Central does not serve.
 */
public final class Trace {
    /**
     * Empty here, while in Firebase it ends the trace and sends it.
     */
    public void stop() {
    }
}
