package net.sf.selvonia;

import java.util.Collection;

import org.apache.ivy.core.report.ResolveReport;

/**
 * An ivy module with the dependencies that its resolution reached.
 */
public class ResolvedModule {

    /**
     * The module
     */
    private final ModuleId m_moduleId;

    /**
     * Its dependencies, direct and transitive
     */
    private final Collection<Dependency> m_dependencies;

    /**
     * Ivy's report of the resolution
     */
    private final ResolveReport m_report;

    /**
     * The dependencies are kept as given, in the order ModuleManager collected them: by
     * configuration, first scope kept.
     */
    ResolvedModule(ModuleId moduleId, Collection<Dependency> dependencies, ResolveReport report) {
        m_moduleId = moduleId;
        m_dependencies = dependencies;
        m_report = report;
    }

    /**
     * @return the module
     */
    public ModuleId getModuleId() {
        return m_moduleId;
    }

    /**
     * @return its dependencies, direct and transitive
     */
    public Collection<Dependency> getDependencies() {
        return m_dependencies;
    }

    /**
     * @return Ivy's report of the resolution
     */
    ResolveReport getReport() {
        // Package-private: the report serves ModuleManager's artifact lookups; callers outside the
        // package use the dependencies.
        return m_report;
    }
}
