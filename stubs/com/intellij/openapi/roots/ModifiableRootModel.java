// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A module's roots: content entries, compiler output, order entries and the module's own libraries.
 */
public class ModifiableRootModel {
    private final List<ContentEntry> m_contentEntries = new ArrayList<ContentEntry>();
    private final List<OrderEntry> m_orderEntries = new ArrayList<OrderEntry>();
    private final CompilerModuleExtension m_compilerExtension = new CompilerModuleExtension();
    private final LibraryTable m_moduleLibraryTable = new LibraryTable("module", this);

    public ContentEntry[] getContentEntries() {
        return m_contentEntries.toArray(new ContentEntry[0]);
    }

    public ContentEntry addContentEntry(VirtualFile root) {
        ContentEntry entry = new ContentEntry(root);
        m_contentEntries.add(entry);
        return entry;
    }

    public void removeContentEntry(ContentEntry entry) {
        m_contentEntries.remove(entry);
    }

    /** The stand-in has the compiler output extension only. */
    public <T> T getModuleExtension(Class<T> type) {
        return type.cast(m_compilerExtension);
    }

    /**
     * Holds only added entries; IntelliJ also lists the module source entry.
     */
    public OrderEntry[] getOrderEntries() {
        return m_orderEntries.toArray(new OrderEntry[0]);
    }

    public void addOrderEntry(OrderEntry entry) {
        m_orderEntries.add(entry);
    }

    public void removeOrderEntry(OrderEntry entry) {
        m_orderEntries.remove(entry);
    }

    /** The stand-in has no SDKs. */
    public void inheritSdk() {
    }

    public ModuleOrderEntry addModuleOrderEntry(Module module) {
        ModuleOrderEntry entry = new ModuleOrderEntry(module);
        m_orderEntries.add(entry);
        return entry;
    }

    /** Adds an entry for the library of that name and table level, whether it is there yet or not. */
    public LibraryOrderEntry addInvalidLibrary(String name, String level) {
        LibraryOrderEntry entry = new LibraryOrderEntry(name, level, null);
        m_orderEntries.add(entry);
        return entry;
    }

    /** Finds the entry of the library's name and table level. */
    public LibraryOrderEntry findLibraryOrderEntry(Library library) {
        for (OrderEntry entry : m_orderEntries) {
            if (entry instanceof LibraryOrderEntry && entry.getPresentableName().equals(library.getName())
                    && ((LibraryOrderEntry) entry).getLibraryLevel().equals(library.getTable().getTableLevel())) {
                return (LibraryOrderEntry) entry;
            }
        }
        return null;
    }

    public LibraryTable getModuleLibraryTable() {
        return m_moduleLibraryTable;
    }
}
