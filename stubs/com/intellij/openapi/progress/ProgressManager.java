// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.progress;

/**
 * Runs tasks with progress: the stand-in runs a task off the event queue and returns when it ends.
 */
public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    /** Runs the task; a failure goes to {@link Task#onThrowable}. */
    public void run(Task task) {
        try {
            task.run(new ProgressIndicator());
        } catch (Throwable e) {
            task.onThrowable(e);
        }
    }
}
