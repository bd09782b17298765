// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

/**
 * A dependency on a library, by name and table level; a module's own library is held by its entry.
 */
public class LibraryOrderEntry extends OrderEntry {
    private final String m_libraryName;
    private final String m_libraryLevel;
    private final Library m_library;

    /** The library is null for a library of another table than the module's own. */
    public LibraryOrderEntry(String libraryName, String libraryLevel, Library library) {
        m_libraryName = libraryName;
        m_libraryLevel = libraryLevel;
        m_library = library;
    }

    public String getPresentableName() {
        return m_libraryName;
    }

    public String getLibraryLevel() {
        return m_libraryLevel;
    }

    public boolean isModuleLevel() {
        return "module".equals(m_libraryLevel);
    }

    /**
     * Null for project libraries, which IntelliJ resolves by name.
     */
    public Library getLibrary() {
        return m_library;
    }
}
