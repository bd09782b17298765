// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.application;

/**
 * Gives the running application.
 */
public class ApplicationManager {
    private static final Application APPLICATION = new Application();

    public static Application getApplication() {
        return APPLICATION;
    }
}
