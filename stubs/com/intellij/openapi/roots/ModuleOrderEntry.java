// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

/**
 * A dependency on another module.
 */
public class ModuleOrderEntry extends OrderEntry {
    private final Module m_module;

    ModuleOrderEntry(Module module) {
        m_module = module;
    }

    public String getPresentableName() {
        return m_module.getName();
    }
}
