// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes to a project's modules, seen in the project once committed.
 */
public class ModifiableModuleModel {
    private final ModuleManager m_manager;
    private final List<Module> m_modules;

    ModifiableModuleModel(ModuleManager manager, List<Module> modules) {
        m_manager = manager;
        m_modules = new ArrayList<Module>(modules);
    }

    /** Gives the module of that file, made if there is none. */
    public Module newModule(String filePath, JavaModuleType moduleType) {
        for (Module module : m_modules) {
            if (module.getModuleFilePath().equals(filePath)) {
                return module;
            }
        }
        Module module = new Module(filePath);
        m_modules.add(module);
        return module;
    }

    public Module findModuleByName(String name) {
        for (Module module : m_modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    public Module[] getModules() {
        return m_modules.toArray(new Module[0]);
    }

    public void disposeModule(Module module) {
        m_modules.remove(module);
    }

    public void commit() {
        m_manager.setModules(m_modules);
    }
}
