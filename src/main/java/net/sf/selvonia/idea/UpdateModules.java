package net.sf.selvonia.idea;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.selvonia.ModuleManager;
import net.sf.selvonia.ModuleManagerFactory;
import net.sf.selvonia.ResolvedModule;

/**
 * Synchronizes all ivy modules of a project with IntelliJ.
 *
 *
 */
public class UpdateModules implements ProgressAwareCallable<Void> {

    /**
     * The logging instance used for when something goes wrong/phase changed
     */
    private static final Logger LOGGER = Logger.getInstance(UpdateModules.class.getName());

    /**
     * Generator used to construct a module manager.
     */
    private ModuleManagerFactory m_moduleManagerFactory;

    /**
     * Marker for all modules created by SelvoNia
     */
    private static final String GENERATE_BY_IVY = "generate.by.ivy";

    /**
     * The current project that is being updated
     */
    private Project m_project;

    /**
     * Construct new instace
     *
     * @param moduleManagerFactory    factory used by ivy for resolving files
     * @param project                 current project
     */
    public UpdateModules(ModuleManagerFactory moduleManagerFactory, Project project) {
        m_moduleManagerFactory = moduleManagerFactory;
        m_project = project;
    }

    /**
     * Ensure the current project is synchronized.
     * <p/>
     * This basically comes down to the following steps:
     * <ul>
     *     <li>Construct the module manager using the `{@linkplain #m_moduleManagerFactory}`</li>
     *     <li>Resolve the ModuleDefinitions using the `{@linkplain ModuleResolver}` </li>
     *     <li>For each of these definitions create a Module in the project</li>
     *     <li>For each of these modules, update it's contents using `{@link UpdateModule}` instance</li>
     *     <li>Remove any module definition that was not used anymore.</li>
     * </ul>
     *
     * @param progressIndicator      the indicator to use for progress and cancel detection
     * @return                       always null
     */
    public Void call(final ProgressIndicator progressIndicator) throws Exception {
        progressIndicator.setText("Initializing ivy..");
        ModuleManager moduleManager = m_moduleManagerFactory.createModuleManager();
        // Configure ivy for resolving
        List<ResolvedModule> resolvedModules = new ModuleResolver().getResolvedModules(moduleManager, progressIndicator);
        final String projectDir = IntellijUtil.getBaseDir(m_project);
        Map<String, Library> projectLibrariesUsedByAnyModule = new HashMap<String, Library>();

        // Kept as a double so the fraction below uses floating point division: for 4 modules, it
        // goes 0.25, 0.5, 0.75, 1.0.
        final double maxResolves = resolvedModules.size();
        double syncedCount=0;
        progressIndicator.setIndeterminate(false);
        // A small non-zero start value makes the bar show as started right after it switches to
        // determinate mode.
        progressIndicator.setFraction(0.001);
        final Set<Module> usedModules = new HashSet<Module>();
        LOGGER.info("Starting sync");
        final SyncContext syncContext = new SyncContext(m_project);
        Map<ResolvedModule, Module> ivyModuleToIntellijModule = new HashMap<ResolvedModule, Module>();
        for (ResolvedModule resolvedModule : resolvedModules) {
            // Each module file lives under ivymodules in the project base directory and is named
            // after the module, so two ivy modules with the same name get the same path.
            String modulePath = new File(projectDir, "ivymodules/" + resolvedModule.getModuleId().getName() + ".iml").getPath();
            Module moduleByPath = syncContext.getModulesModel().newModule(modulePath, new JavaModuleType());
            // This marker lets cleanup tell modules created by this sync apart from modules the
            // user made by hand; only marked modules are ever disposed.
            moduleByPath.setOption(GENERATE_BY_IVY, "true" );
            usedModules.add(moduleByPath);
            ivyModuleToIntellijModule.put(resolvedModule, moduleByPath);
        }
        // Every module is created in a first pass before any is updated, so that UpdateModule can
        // find dependent modules by name while it adds module dependencies.
        for (ResolvedModule resolvedModule : resolvedModules) {
            Module module = ivyModuleToIntellijModule.get(resolvedModule);
            // One library map is shared across all modules, so each project library is
            // synchronized at most once per run and the map records every library in use.
            UpdateModule updateModule = new UpdateModule(moduleManager, resolvedModule, syncContext.getModuleModel(module), projectLibrariesUsedByAnyModule, null, syncContext);
            updateModule.run(progressIndicator);            
            double fraction = ++syncedCount / maxResolves;
            progressIndicator.setFraction(fraction);
        }

        LOGGER.info("Cleaning ");
        
        for (Module module : syncContext.getModulesModel().getModules()) {
            if (!usedModules.contains(module)) {
                // A module that is not in this run's set is disposed only if it carries the ivy
                // marker.
                if ("true".equals(module.getOptionValue(GENERATE_BY_IVY))) {
                    syncContext.getModulesModel().disposeModule(module);
                }
            }
        }
        progressIndicator.setText("Applying changes to project...");
        progressIndicator.setIndeterminate(true);
        // This runs after every module is updated, so a project library is removed only when no
        // module uses it.
        UpdateModule.cleanUnusedLibraries(projectLibrariesUsedByAnyModule.values(), syncContext.getProjectLibraryTableModel());
        ProgressUtilities.executeAsWriteActionOnEventQueue(new ProgressAwareRunnable() {
            public void run(ProgressIndicator indicator) {
                // All changes to modules, libraries and roots stay in the sync context's models
                // until this single commit, which runs as a write action on the event queue.
                syncContext.commit();
            }
        }, progressIndicator);
        LOGGER.info("Done");
        return null;
    }
}
