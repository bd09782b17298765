package net.sf.selvonia;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ivy.Ivy;
import org.apache.ivy.core.module.descriptor.Artifact;
import org.apache.ivy.core.module.descriptor.DependencyDescriptor;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ArtifactDownloadReport;
import org.apache.ivy.core.report.DownloadReport;
import org.apache.ivy.core.report.DownloadStatus;
import org.apache.ivy.core.resolve.DownloadOptions;
import org.apache.ivy.core.resolve.ResolveData;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;
import org.apache.ivy.core.settings.IvySettings;
import org.apache.ivy.plugins.parser.xml.XmlModuleDescriptorParser;
import org.apache.ivy.plugins.resolver.AbstractWorkspaceResolver;

/**
 * Makes the module manager of a project's base folder.
 */
public class ModuleManagerFactory {

    /**
     * The project's base folder
     */
    private final File m_baseDir;

    public ModuleManagerFactory(File baseDir) {
        m_baseDir = baseDir;
    }

    /**
     * Configures Ivy from ivysettings.xml in the base folder, Ivy's defaults where there is none,
     * and finds the modules: each ivy.xml in the base folder or below it.
     *
     * @return the module manager
     */
    public ModuleManager createModuleManager() throws IOException, ParseException {
        // New settings on each call, so the project files are read afresh every time.
        IvySettings settings = new IvySettings();
        File settingsFile = new File(m_baseDir, "ivysettings.xml");
        // isFile, so a folder named ivysettings.xml counts as absent and Ivy's defaults are used.
        if (settingsFile.isFile()) {
            settings.load(settingsFile);
        } else {
            settings.loadDefault();
        }
        Ivy ivy = Ivy.newInstance(settings);
        // Insertion order is the sorted walk order, which ModuleResolver keeps when it resolves.
        Map<ModuleId, File> modules = new LinkedHashMap<ModuleId, File>();
        // Keyed by ivy.xml file, so two files of the same module id both keep their descriptor.
        Map<File, ModuleDescriptor> descriptors = new HashMap<File, ModuleDescriptor>();
        // The descriptors are parsed with the project's settings, not Ivy's default ones
        ivy.pushContext();
        try {
            findModules(m_baseDir, settings, modules, descriptors);
        } finally {
            // Popped even when parsing fails, so the thread's Ivy context is left as it was found.
            ivy.popContext();
        }
        // Own modules are taken from their ivy.xml before any repository is asked
        settings.addConfigured(new ProjectModulesResolver(descriptors.values()));
        return new ModuleManager(ivy, modules, descriptors);
    }

    /**
     * Reads each ivy.xml in the folder or below it, hidden folders left out, into the maps.
     */
    private static void findModules(File dir, IvySettings settings, Map<ModuleId, File> modules,
                                    Map<File, ModuleDescriptor> descriptors) throws IOException, ParseException {
        // The base folder must exist and be readable: listFiles gives null otherwise, and the sort
        // then fails.
        File[] files = dir.listFiles();
        // listFiles gives no order; sorting makes the walk, and so the module order, the same on
        // every run.
        Arrays.sort(files);
        for (File file : files) {
            // Hidden folders are not searched. A folder named ivy.xml is searched, not parsed.
            if (file.isDirectory() && !file.isHidden()) {
                findModules(file, settings, modules, descriptors);
            } else if (file.getName().equals("ivy.xml")) {
                // Parsed with the project's settings; validation follows the settings' own flag.
                ModuleDescriptor descriptor = XmlModuleDescriptorParser.getInstance().parseDescriptor(settings, file.toURI().toURL(), settings.doValidate());
                ModuleRevisionId revisionId = descriptor.getModuleRevisionId();
                // Where two ivy.xml files share organisation and module, the later one in walk
                // order holds the id.
                modules.put(new ModuleId(revisionId.getOrganisation(), revisionId.getName()), file);
                descriptors.put(file, descriptor);
            }
        }
    }

    /**
     * Ivy workspace resolver that answers a dependency on an own module, at a revision that Ivy's
     * version matcher accepts for that module's own, with the module's ivy.xml. It downloads
     * nothing: an own module's artifacts are its folders.
     */
    private static class ProjectModulesResolver extends AbstractWorkspaceResolver {

        /**
         * The descriptors of the project's modules
         */
        private final Collection<ModuleDescriptor> m_descriptors;

        ProjectModulesResolver(Collection<ModuleDescriptor> descriptors) {
            m_descriptors = descriptors;
            setName("project-modules");
        }

        /**
         * The first own descriptor that checkCandidate accepts answers. A null answer leaves the
         * dependency to the repositories.
         */
        public ResolvedModuleRevision getDependency(DependencyDescriptor dependency, ResolveData data) {
            for (ModuleDescriptor descriptor : m_descriptors) {
                ResolvedModuleRevision revision = checkCandidate(dependency, descriptor, null);
                if (revision != null) {
                    return revision;
                }
            }
            return null;
        }

        /**
         * Every artifact the ivy.xml declares, across all its configurations.
         */
        protected List<Artifact> createWorkspaceArtifacts(ModuleDescriptor descriptor) {
            return Arrays.asList(descriptor.getAllArtifacts());
        }

        public DownloadReport download(Artifact[] artifacts, DownloadOptions options) {
            DownloadReport report = new DownloadReport();
            for (Artifact artifact : artifacts) {
                ArtifactDownloadReport artifactReport = new ArtifactDownloadReport(artifact);
                // Artifacts of other modules are left to the repositories
                artifactReport.setDownloadStatus(DownloadStatus.FAILED);
                for (ModuleDescriptor descriptor : m_descriptors) {
                    if (descriptor.getModuleRevisionId().equals(artifact.getModuleRevisionId())) {
                        // NO marks the artifact as nothing to download. Unlike FAILED, it is not
                        // counted as a failure, so own modules resolve without errors.
                        artifactReport.setDownloadStatus(DownloadStatus.NO);
                    }
                }
                report.addArtifactReport(artifactReport);
            }
            return report;
        }
    }
}
