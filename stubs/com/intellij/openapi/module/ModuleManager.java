// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The committed modules of a project.
 */
public class ModuleManager {
    private static final Map<Project, ModuleManager> INSTANCES = new HashMap<Project, ModuleManager>();
    private List<Module> m_modules = new ArrayList<Module>();

    /**
     * Managers stay in a static map for the whole run; IntelliJ IDEA disposes them with their
     * project.
     */
    public static synchronized ModuleManager getInstance(Project project) {
        if (!INSTANCES.containsKey(project)) {
            INSTANCES.put(project, new ModuleManager());
        }
        return INSTANCES.get(project);
    }

    public Module[] getModules() {
        return m_modules.toArray(new Module[0]);
    }

    public ModifiableModuleModel getModifiableModel() {
        return new ModifiableModuleModel(this, m_modules);
    }

    void setModules(List<Module> modules) {
        m_modules = modules;
    }
}
