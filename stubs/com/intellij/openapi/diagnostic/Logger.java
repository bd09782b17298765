// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.diagnostic;

/**
 * The host's logger: info and errors go to standard error, debug messages are left out.
 */
public class Logger {
    private final String m_category;

    private Logger(String category) {
        m_category = category;
    }

    public static Logger getInstance(String category) {
        return new Logger(category);
    }

    public void debug(String message) {
    }

    public void info(String message) {
        System.err.println("INFO " + m_category + ": " + message);
    }

    public void error(String message) {
        System.err.println("ERROR " + m_category + ": " + message);
    }

    /** Reports a failure to the user, as IntelliJ's error reporter does. */
    public void error(Throwable error) {
        error.printStackTrace();
    }
}
