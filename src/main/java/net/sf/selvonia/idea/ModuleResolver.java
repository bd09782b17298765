package net.sf.selvonia.idea;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.ArrayList;
import java.util.List;

import net.sf.selvonia.ModuleId;
import net.sf.selvonia.ModuleManager;
import net.sf.selvonia.ResolvedModule;

/**
 * Resolves the ivy modules of a module manager.
 */
public class ModuleResolver {

    /**
     * Resolves every module of the manager.
     *
     * @param moduleManager     the modules to resolve
     * @param progressIndicator shows which module is resolved
     * @return the resolved modules
     * @throws Exception when a module cannot be resolved
     */
    public List<ResolvedModule> getResolvedModules(ModuleManager moduleManager, ProgressIndicator progressIndicator) throws Exception {
        List<ResolvedModule> resolvedModules = new ArrayList<ResolvedModule>();
        // Follows the manager's module order, which is the sorted folder walk.
        for (ModuleId moduleId : moduleManager.getModules().keySet()) {
            // Set before resolving, so a failure leaves the failing module's name showing.
            progressIndicator.setText2("Resolving " + moduleId);
            // The first module that fails stops the loop, and nothing is returned for the others.
            resolvedModules.add(moduleManager.resolve(moduleId));
        }
        return resolvedModules;
    }
}
