// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.project;

/**
 * An open project, in its base folder.
 */
public class Project {
    private final String m_basePath;

    public Project(String basePath) {
        m_basePath = basePath;
    }

    public String getBasePath() {
        return m_basePath;
    }
}
