// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the library table of each project.
 */
public class LibraryTablesRegistrar {
    private static final LibraryTablesRegistrar INSTANCE = new LibraryTablesRegistrar();
    /**
     * Tables here are never dropped, whereas in IntelliJ each project's table is disposed with its
     * project.
     */
    private final Map<Project, LibraryTable> m_tables = new HashMap<Project, LibraryTable>();

    public static LibraryTablesRegistrar getInstance() {
        return INSTANCE;
    }

    public synchronized LibraryTable getLibraryTable(Project project) {
        if (!m_tables.containsKey(project)) {
            m_tables.put(project, new LibraryTable("project", null));
        }
        return m_tables.get(project);
    }
}
