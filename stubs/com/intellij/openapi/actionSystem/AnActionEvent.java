// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

/**
 * The event of a performed action.
 */
public class AnActionEvent {
    private final Project m_project;

    public AnActionEvent(Project project) {
        m_project = project;
    }

    public Project getProject() {
        return m_project;
    }
}
