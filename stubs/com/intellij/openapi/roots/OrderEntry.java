// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

/**
 * An entry of a module's dependencies, with its scope and whether dependants see it; the stand-in
 * makes no synthetic ones.
 */
public abstract class OrderEntry {
    private DependencyScope m_scope = DependencyScope.COMPILE;
    private boolean m_exported;

    public abstract String getPresentableName();

    public boolean isSynthetic() {
        return false;
    }

    public DependencyScope getScope() {
        return m_scope;
    }

    public void setScope(DependencyScope scope) {
        m_scope = scope;
    }

    public boolean isExported() {
        return m_exported;
    }

    public void setExported(boolean exported) {
        m_exported = exported;
    }
}
