package net.sf.selvonia.idea;

import com.intellij.openapi.progress.ProgressIndicator;

/**
 * Work that reports its progress and gives a result.
 *
 * @param <T> the result
 */
public interface ProgressAwareCallable<T> {

    /**
     * Does the work.
     *
     * @param progressIndicator the indicator to use for progress and cancel detection
     * @return the result
     * @throws Exception when the work fails
     */
    T call(ProgressIndicator progressIndicator) throws Exception;
}
