// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

import java.awt.EventQueue;

/**
 * The application: the stand-in takes no locks, so read and write actions run at once.
 */
public class Application {

    public <T, E extends Throwable> T runReadAction(ThrowableComputable<T, E> computation) throws E {
        return computation.compute();
    }

    /**
     * Any thread works here; IntelliJ needs the dispatch thread.
     */
    public void runWriteAction(Runnable action) {
        action.run();
    }

    /** Runs the runnable on the AWT event queue and waits for it. */
    public void invokeAndWait(Runnable runnable) {
        try {
            EventQueue.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
