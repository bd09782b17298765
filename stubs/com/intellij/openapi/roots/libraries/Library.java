// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A library of a table, with the urls of its class and source roots.
 */
public class Library {
    private final String m_name;
    private final LibraryTable m_table;
    private Map<OrderRootType, List<String>> m_roots = new EnumMap<OrderRootType, List<String>>(OrderRootType.class);

    Library(String name, LibraryTable table) {
        m_name = name;
        m_table = table;
        for (OrderRootType type : OrderRootType.values()) {
            m_roots.put(type, new ArrayList<String>());
        }
    }

    public String getName() {
        return m_name;
    }

    public LibraryTable getTable() {
        return m_table;
    }

    public String[] getUrls(OrderRootType type) {
        return m_roots.get(type).toArray(new String[0]);
    }

    public ModifiableModel getModifiableModel() {
        return new ModifiableModel();
    }

    /**
     * Changes to the roots of the library, seen in it once committed.
     */
    public class ModifiableModel {
        private final Map<OrderRootType, List<String>> m_changed = new EnumMap<OrderRootType, List<String>>(OrderRootType.class);

        ModifiableModel() {
            for (OrderRootType type : OrderRootType.values()) {
                m_changed.put(type, new ArrayList<String>(Arrays.asList(Library.this.getUrls(type))));
            }
        }

        public String getName() {
            return m_name;
        }

        public String[] getUrls(OrderRootType type) {
            return m_changed.get(type).toArray(new String[0]);
        }

        public void addRoot(VirtualFile file, OrderRootType type) {
            m_changed.get(type).add(file.getUrl());
        }

        public void removeRoot(String url, OrderRootType type) {
            m_changed.get(type).remove(url);
        }

        /**
         * Commit here just swaps in the changed roots with no write action, whereas IntelliJ IDEA
         * requires one and disposes the model once committed.
         */
        public void commit() {
            m_roots = m_changed;
        }
    }
}
