// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives a module's root model; the stand-in's root model writes straight into its module.
 */
public class ModuleRootManager {
    private static final Map<Module, ModuleRootManager> INSTANCES = new HashMap<Module, ModuleRootManager>();
    private final ModifiableRootModel m_model = new ModifiableRootModel();

    public static synchronized ModuleRootManager getInstance(Module module) {
        if (!INSTANCES.containsKey(module)) {
            INSTANCES.put(module, new ModuleRootManager());
        }
        return INSTANCES.get(module);
    }

    /**
     * One shared instance; IntelliJ returns a fresh model each call.
     */
    public ModifiableRootModel getModifiableModel() {
        return m_model;
    }
}
