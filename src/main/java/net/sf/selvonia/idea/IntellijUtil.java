package net.sf.selvonia.idea;

import com.intellij.openapi.project.Project;

/**
 * Helpers for IntelliJ's project API.
 */
public class IntellijUtil {

    /**
     * @param project the project
     * @return the project's base folder, as a path
     */
    public static String getBaseDir(Project project) {
        // May be null, e.g. for the default project; callers turn it into a File.
        return project.getBasePath();
    }
}
