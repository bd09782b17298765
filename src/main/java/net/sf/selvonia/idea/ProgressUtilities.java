package net.sf.selvonia.idea;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.ThrowableComputable;

/**
 * Runs progress aware work inside IntelliJ's read and write actions.
 */
public class ProgressUtilities {

    /**
     * Runs the callable in a read action.
     *
     * @param callable          the work
     * @param progressIndicator the indicator handed to the work
     * @return the result of the work
     * @throws Exception when the work fails
     */
    public static <T> T executeAsReadAction(final ProgressAwareCallable<T> callable, final ProgressIndicator progressIndicator) throws Exception {
        // Read actions may run on any thread. The callable's checked exception passes out
        // unchanged.
        return ApplicationManager.getApplication().runReadAction(new ThrowableComputable<T, Exception>() {
            public T compute() throws Exception {
                return callable.call(progressIndicator);
            }
        });
    }

    /**
     * Runs the runnable in a write action on the event queue and waits for it.
     *
     * @param runnable          the work
     * @param progressIndicator the indicator handed to the work
     */
    public static void executeAsWriteActionOnEventQueue(final ProgressAwareRunnable runnable, final ProgressIndicator progressIndicator) {
        // Write actions must run on the event dispatch thread, so the work is handed to it;
        // invokeAndWait blocks this thread until the work has run.
        ApplicationManager.getApplication().invokeAndWait(new Runnable() {
            public void run() {
                ApplicationManager.getApplication().runWriteAction(new Runnable() {
                    public void run() {
                        // The indicator belongs to the calling task but is used here from the
                        // event thread.
                        runnable.run(progressIndicator);
                    }
                });
            }
        });
    }
}
