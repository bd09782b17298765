// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.progress;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

/**
 * A task that runs with a progress indicator.
 */
public abstract class Task {
    private static final Logger LOGGER = Logger.getInstance(Task.class.getName());

    public abstract void run(ProgressIndicator indicator);

    /** Reports a failure of {@link #run} to the user. */
    public void onThrowable(Throwable error) {
        LOGGER.error(error);
    }

    /**
     * A task that runs in the background.
     */
    public abstract static class Backgroundable extends Task {
        /**
         * The title is ignored; IntelliJ displays it.
         */
        public Backgroundable(Project project, String title) {
        }
    }
}
