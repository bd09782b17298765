package net.sf.selvonia.idea;

import com.intellij.openapi.progress.ProgressIndicator;

/**
 * Work that reports its progress.
 */
public interface ProgressAwareRunnable {

    /**
     * Does the work.
     *
     * @param progressIndicator the indicator to use for progress and cancel detection
     */
    void run(ProgressIndicator progressIndicator);
}
