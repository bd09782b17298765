// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.OrderEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of libraries: the project's, whose model is seen once committed, or a module's own, whose
 * libraries are held by the order entries of the module's root model and whose model writes
 * straight into it.
 */
public class LibraryTable {
    private final String m_tableLevel;
    /** The root model of a module's own table, or null for the project's */
    private final ModifiableRootModel m_rootModel;
    private List<Library> m_libraries = new ArrayList<Library>();

    public LibraryTable(String tableLevel, ModifiableRootModel rootModel) {
        m_tableLevel = tableLevel;
        m_rootModel = rootModel;
    }

    public String getTableLevel() {
        return m_tableLevel;
    }

    public Library[] getLibraries() {
        if (m_rootModel == null) {
            return m_libraries.toArray(new Library[0]);
        }
        List<Library> libraries = new ArrayList<Library>();
        for (OrderEntry entry : m_rootModel.getOrderEntries()) {
            if (entry instanceof LibraryOrderEntry && ((LibraryOrderEntry) entry).isModuleLevel()) {
                libraries.add(((LibraryOrderEntry) entry).getLibrary());
            }
        }
        return libraries.toArray(new Library[0]);
    }

    public ModifiableModel getModifiableModel() {
        return new ModifiableModel();
    }

    /**
     * Changes to the table's libraries.
     */
    public class ModifiableModel {
        private final List<Library> m_changed = new ArrayList<Library>(m_libraries);

        public Library[] getLibraries() {
            return m_rootModel == null ? m_changed.toArray(new Library[0]) : LibraryTable.this.getLibraries();
        }

        public Library getLibraryByName(String name) {
            for (Library library : getLibraries()) {
                if (library.getName().equals(name)) {
                    return library;
                }
            }
            return null;
        }

        public Library createLibrary(String name) {
            Library library = new Library(name, LibraryTable.this);
            if (m_rootModel == null) {
                m_changed.add(library);
            } else {
                m_rootModel.addOrderEntry(new LibraryOrderEntry(name, m_tableLevel, library));
            }
            return library;
        }

        public void removeLibrary(Library library) {
            if (m_rootModel == null) {
                m_changed.remove(library);
            } else {
                m_rootModel.removeOrderEntry(m_rootModel.findLibraryOrderEntry(library));
            }
        }

        /**
         * No write lock is taken; IntelliJ requires a write action to commit.
         */
        public void commit() {
            if (m_rootModel == null) {
                m_libraries = m_changed;
            }
        }
    }
}
