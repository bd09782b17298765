package net.sf.selvonia;

import com.intellij.openapi.roots.DependencyScope;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.ivy.Ivy;
import org.apache.ivy.core.module.descriptor.ExtraInfoHolder;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ArtifactDownloadReport;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivy.core.resolve.ResolveOptions;

/**
 * The ivy modules of a project, resolved with Ivy.
 */
public class ModuleManager {

    /**
     * Ivy, configured for the project
     */
    private final Ivy m_ivy;

    /**
     * The ivy.xml of each module
     */
    private final Map<ModuleId, File> m_modules;

    /**
     * The descriptor read from each ivy.xml
     */
    private final Map<File, ModuleDescriptor> m_descriptors;

    /**
     * The maps are held as given. The factory fills modules in its sorted folder walk, and that
     * order is the resolve order.
     */
    ModuleManager(Ivy ivy, Map<ModuleId, File> modules, Map<File, ModuleDescriptor> descriptors) {
        m_ivy = ivy;
        m_modules = modules;
        m_descriptors = descriptors;
    }

    /**
     * @return the ivy.xml of each module
     */
    public Map<ModuleId, File> getModules() {
        return m_modules;
    }

    /**
     * Resolves all configurations of a module, transitively.
     *
     * @param moduleId the module
     * @return the module with a dependency per module revision that the resolution reaches
     * @throws IllegalStateException with Ivy's problems when a dependency is not resolved
     */
    public ResolvedModule resolve(ModuleId moduleId) throws IOException, ParseException {
        // An id that is not among the modules finds no ivy.xml, so this descriptor is null.
        ModuleDescriptor descriptor = m_descriptors.get(m_modules.get(moduleId));
        // Default options resolve every configuration, transitively.
        ResolveReport report = m_ivy.resolve(descriptor, new ResolveOptions());
        // Any error fails the whole module; no partial list is returned. The message carries Ivy's
        // problems, e.g. "fixture#missing;1.0: not found".
        if (report.hasError()) {
            throw new IllegalStateException("Unable to resolve " + moduleId + ": " + report.getAllProblemMessages());
        }
        // The configurations come in the order of the ivy.xml: the first that holds a revision
        // gives its scope.
        Map<ModuleRevisionId, Dependency> dependencies = new LinkedHashMap<ModuleRevisionId, Dependency>();
        for (String configuration : descriptor.getConfigurationsNames()) {
            for (ModuleRevisionId revisionId : report.getConfigurationReport(configuration).getModuleRevisionIds()) {
                // The module's own revision is left out. A revision already seen keeps its scope:
                // with configurations runtime, test, compile, a revision in compile and test gets
                // TEST.
                if (!dependencies.containsKey(revisionId) && !revisionId.getModuleId().equals(moduleId)) {
                    dependencies.put(revisionId, new Dependency(revisionId, getScope(configuration)));
                }
            }
        }
        // The values keep insertion order: configurations in ivy.xml order, then report order
        // within each.
        return new ResolvedModule(moduleId, dependencies.values(), report);
    }

    /**
     * @param configuration an ivy configuration
     * @return its scope: compile, runtime, test and provided by name, any other COMPILE
     */
    private static DependencyScope getScope(String configuration) {
        // Names match exactly and case-sensitively, so "Test" or "docs" give COMPILE.
        switch (configuration) {
            case "runtime":
                return DependencyScope.RUNTIME;
            case "test":
                return DependencyScope.TEST;
            case "provided":
                return DependencyScope.PROVIDED;
            default:
                return DependencyScope.COMPILE;
        }
    }

    /**
     * @param resolvedModule a resolved module
     * @return for each dependency, MODULE where it is a module of the project at its own revision,
     * else LIBRARY
     */
    public Map<ModuleId, DependencyType> getDependantModules(ResolvedModule resolvedModule) {
        Map<ModuleId, DependencyType> types = new HashMap<ModuleId, DependencyType>();
        for (Dependency dependency : resolvedModule.getDependencies()) {
            // A dependency on a module with no ivy.xml in the project finds no descriptor and is a
            // LIBRARY.
            ModuleDescriptor own = m_descriptors.get(m_modules.get(dependency.getModuleId()));
            // An own module at a revision other than its ivy.xml states, e.g. app at 0.9, is a
            // LIBRARY taken from a repository.
            boolean module = own != null && own.getModuleRevisionId().equals(dependency.getRevisionId());
            // Keyed by module id, so the map holds one entry per module, the last put winning.
            types.put(dependency.getModuleId(), module ? DependencyType.MODULE : DependencyType.LIBRARY);
        }
        return types;
    }

    /**
     * @return the dependency's downloaded artifacts: those of type source as sources, the others
     * as classes
     */
    public LibraryDescriptor getLibraryDescriptor(ResolvedModule resolvedModule, Dependency dependency) {
        Set<File> classes = new LinkedHashSet<File>();
        Set<File> sources = new LinkedHashSet<File>();
        for (ArtifactDownloadReport artifact : resolvedModule.getReport().getAllArtifactsReports()) {
            // Artifacts without a local file are skipped. Only artifacts of this exact revision
            // count.
            if (artifact.getLocalFile() != null && artifact.getArtifact().getModuleRevisionId().equals(dependency.getRevisionId())) {
                ("source".equals(artifact.getType()) ? sources : classes).add(artifact.getLocalFile());
            }
        }
        // The sets drop duplicate files and keep report order.
        return new LibraryDescriptorImpl(classes.toArray(new File[0]), sources.toArray(new File[0]));
    }

    /**
     * @param ivyFile the ivy.xml of a module
     * @return its folders, and as extra runtime library the files of its extraRuntimeLibrary extra
     * info, comma-separated and relative to the module folder
     */
    public ModuleSourceDescriptor getModuleSource(File ivyFile) {
        // Stays empty when the extra info is absent, which gives no files.
        String extraRuntimeLibrary = "";
        // The file must be one the factory found; any other finds no descriptor and fails with a
        // NullPointerException.
        for (ExtraInfoHolder extraInfo : m_descriptors.get(ivyFile).getExtraInfos()) {
            // Strips any prefix up to the last colon, so "e:extraRuntimeLibrary" matches too; a
            // later match overrides an earlier one.
            if (extraInfo.getName().replaceFirst(".*:", "").equals("extraRuntimeLibrary")) {
                extraRuntimeLibrary = extraInfo.getContent().trim();
            }
        }
        // Splitting an empty string would give one empty name, hence the check. "lib/driver.jar,
        // lib/extra.jar" gives two trimmed names.
        String[] names = extraRuntimeLibrary.isEmpty() ? new String[0] : extraRuntimeLibrary.split(",");
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(ivyFile.getParentFile(), names[i].trim());
        }
        // The module folder is always the folder of its ivy.xml.
        return new ModuleSourceDescriptor(ivyFile.getParentFile(), files);
    }
}
