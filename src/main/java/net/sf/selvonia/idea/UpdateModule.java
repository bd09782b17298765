package net.sf.selvonia.idea;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.ExcludeFolder;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.selvonia.ContentRoot;
import net.sf.selvonia.Dependency;
import net.sf.selvonia.DependencyType;
import net.sf.selvonia.LibraryDescriptor;
import net.sf.selvonia.LibraryDescriptorImpl;
import net.sf.selvonia.ModuleId;
import net.sf.selvonia.ModuleManager;
import net.sf.selvonia.ModuleSourceDescriptor;
import net.sf.selvonia.ResolvedModule;

/**
 * Class that handles the synchronization of a single
 * module. This is the main workhorse for this plugin.
 *
 */
public class UpdateModule implements ProgressAwareRunnable {

    /**
     * The intellij logger instance
     */
    private static final Logger LOGGER = Logger.getInstance(UpdateModule.class.getName());

    /**
     * Model instance used for updating...
     */
    private final ModifiableRootModel m_rootModel;

    /**
     * The current ivy module that will be used to update
     */
    private ResolvedModule m_resolvedModule;

    /**
     * Project libraries already synchronized, by name
     */
    private Map<String, Library> m_usedProjectLibraries;

    /**
     * Instance  being used for resolving dependent modules/etc
     */
    private ModuleManager m_moduleManager;

    /**
     * Context containing the current modifiable models
     */
    private SyncContext syncContext;

    /**
     * Construct new instance
     * @param moduleManager              module manager
     * @param resolvedModule             module to be resolved
     * @param rootModel                  root model of the module to be resolved
     * @param usedProjectLibraries         usedProjectLibraries
     */
    public UpdateModule(ModuleManager moduleManager, ResolvedModule resolvedModule,
           ModifiableRootModel rootModel,  Map<String, Library> usedProjectLibraries,
                        ModifiableModuleModel modulesModel, SyncContext syncContext) {
        m_rootModel = rootModel;
        m_resolvedModule = resolvedModule;
        m_moduleManager = moduleManager;
        this.m_usedProjectLibraries = usedProjectLibraries;
        this.syncContext = syncContext;
    }

    /**
     * Ensure the libraryId is applied as project library.
     * <p/>
     * Takes the library id of the dependency, looks up the libray-descriptor from the {@linkplain #m_moduleManager}
     * and applies it as library to the project.
     *
     * @param libraryId the dependency to apply
     * @return library
     */
    private Library synchronizeProjectLib(final Dependency libraryId, ProgressIndicator progressIndicator) {
        // Project libraries are keyed by name and revision, so two modules depending on the same
        // name and revision share one library entry, while a different revision gets its own.
        String name = libraryId.getName() + '-' + libraryId.getRevision();
        // The descriptor is fetched lazily through the provider, so the module manager is only
        // queried when the library is not yet cached for this sync run.
        return synchronizeProjectLib(name, new LibraryDescriptorProvider() {

            public LibraryDescriptor getDescriptor() {
                return m_moduleManager.getLibraryDescriptor(m_resolvedModule, libraryId);
            }
        }, progressIndicator);
    }

    /**
     * Apply the descriptor with given libraryName to the project/
     *
     * @param libraryName the name of the library to use
     * @param libraryDescriptorProvider the library to use
     * @return library
     */
    private Library synchronizeProjectLib(String libraryName, LibraryDescriptorProvider libraryDescriptorProvider, ProgressIndicator progressIndicator) {
        // The cache is shared by every module in one sync, so a library already synchronized by an
        // earlier module is reused as is and its roots are not compared again.
        Library cachedLibrary = m_usedProjectLibraries.get(libraryName);
        if (cachedLibrary == null) {
            LibraryDescriptor descriptor = libraryDescriptorProvider.getDescriptor();
            Library library = synchronizeLib(syncContext.getProjectLibraryTableModel(), libraryName, descriptor, progressIndicator);
            // Once a library is cached it is reused for the rest of the sync, and this map later
            // decides which project libraries survive cleanup.
            m_usedProjectLibraries.put(libraryName, library);
            return library;
        } else {
            return cachedLibrary;
        }
    }

    /**
     * Apply the given libraryDescriptor to the libraryTable as library with given name.
     * <p/>
     * This method is the actual work horse in updating/applying a libraryport to a libraryTable.
     *
     *
     *
     * @param libraryTable                  table with libraries
     * @param name                       name of the library
     * @param descriptor                 library descriptor
     * @param progressIndicator          the indicator to use for progress
     * @return                           the synchronized library
     */
    private Library synchronizeLib(LibraryTable.ModifiableModel libraryTable, String name, LibraryDescriptor descriptor, ProgressIndicator progressIndicator) {
        progressIndicator.setText2("Synchronizing library " + name);
        boolean modified = false;
        // An existing library with this name is reused and only its roots are reconciled, so order
        // entries elsewhere that point at it stay valid.
        Library libraryByName = libraryTable.getLibraryByName(name);
        if (libraryByName == null) {
            LOGGER.debug("New library " + name);
            modified = true;
            libraryByName = libraryTable.createLibrary(name);
        }
        // Root changes go through the model held by the sync context and take effect only when
        // that context is committed.
        Library.ModifiableModel libModifiableModel = syncContext.getLibraryModel(libraryByName);
        // Files that cannot be resolved to a virtual file are dropped here, so they end up removed
        // from the library roots below.
        VirtualFile[] classFiles = createVirtualFiles(descriptor.getClasses(), progressIndicator);
        VirtualFile[] sourceFiles = createVirtualFiles(descriptor.getSources(), progressIndicator);

        // Both root types are reconciled even if the first already changed the library; the flag
        // only feeds the debug log.
        modified |= syncRoots(classFiles, libModifiableModel, OrderRootType.CLASSES);
        modified |= syncRoots(sourceFiles, libModifiableModel, OrderRootType.SOURCES);
        LOGGER.debug("Library modified " + name + ": " + modified);
        return libraryByName;
    }


    /**
     * Apply the references (urls) in the given classes to the libModifiableModel
     * applying to the "rootType" classes or sources.
     *
     * @param classes                 the classes to apply
     * @param libModifiableModel      the library model
     * @param rootType                how to apply
     * @return                        true if there was changes applied
     */
   private static boolean syncRoots(VirtualFile[] classes, Library.ModifiableModel  libModifiableModel, OrderRootType rootType) {
       boolean modified=false;
       // The URLs are copied into a mutable list; each matched URL is taken out, so whatever is
       // left afterwards is stale and gets removed.
       List<String> oldUrls = new LinkedList(Arrays.asList(libModifiableModel.getUrls(rootType)));
       for (VirtualFile virtualFile : classes) {
           boolean alreadyAvailable=false;
           for (String oldUrl : oldUrls) {
               if (oldUrl.equals(virtualFile.getUrl()))  {
                   alreadyAvailable=true;
                   // Removing during the for-each is only safe because the loop breaks right after
                   // it. Without the break, the iterator would throw
                   // ConcurrentModificationException.
                   oldUrls.remove(oldUrl);
                   break;
               }
           }
           if (!alreadyAvailable) {
               modified=true;
               libModifiableModel.addRoot(virtualFile, rootType);
           }
       }
       // Example: old roots {a, b} and new files {b, c} add c, remove a and return true. Equal
       // sets return false and change nothing.
       for (String oldUrl : oldUrls) {
           modified=true;
           LOGGER.info("Removing "+oldUrl+" from "+libModifiableModel.getName());
           libModifiableModel.removeRoot(oldUrl, rootType);
       }
       return modified;
   }

    /**
     * Returns the content entry for given contentRoot.
     * <p/>
     * If the content entry is already defined it returns that entry instead of adding a new
     * one.
     *
     *
     * @param myContentRoot     the content root
     * @return                  the content entry
     */
    private ContentEntry getContentEntry(VirtualFile myContentRoot) {
        ContentEntry[] contentEntries = m_rootModel.getContentEntries();
        for (ContentEntry contentEntry : contentEntries) {
            // Matching is by root directory, so running the sync again reuses the same entry
            // instead of adding a duplicate content entry per run.
            if (myContentRoot.equals(contentEntry.getFile())) {
                return contentEntry;
            }
        }
        return m_rootModel.addContentEntry(myContentRoot);
    }


    /**
     * Add the source folders of the given content roots.
     * <p/>
     * This method registers source folders, test sources and excluded folders in the content entries
     * @param unusedSourceFolders      the current list with unused sourceFolders. 
     * @param unusedExcludes           the current list with unused excluded folders.
     * @param unusedEntries            the current set with unused content entries.
     * @param contentRoots             the their contentRoots
     * @param progressIndicator        the progress indicator          
     */
    private void addSource(Collection<SourceFolder> unusedSourceFolders, Collection<ExcludeFolder> unusedExcludes,
                           Set<ContentEntry> unusedEntries, ContentRoot[] contentRoots, ProgressIndicator progressIndicator) {
        for (ContentRoot contentRoot : contentRoots) {
            VirtualFile virtualRootDir = LocalFileSystem.getInstance().findFileByIoFile(contentRoot.getDir());

            // A root missing on disk is logged and skipped. Its existing content entry then stays
            // in the unused set and is removed during cleanup.
            if (virtualRootDir == null) {
                LOGGER.error("Unexisting root: " + contentRoot.getDir());
                continue;
            }
            ContentEntry contentEntry = getContentEntry(virtualRootDir);         
            // Content entries, source folders and excludes that are matched are taken out of their
            // unused collections. Whatever is left is deleted by cleanUnusedFolders.
            unusedEntries.remove(contentEntry);

            File[] mainJavaDirs = contentRoot.getMainJavaDirs();
            for (File mainJavaDir : mainJavaDirs) {
                syncSource(contentEntry, mainJavaDir, unusedSourceFolders, false);
            }
            File[] testJavaDirs = contentRoot.getTestJavaDirs();
            for (File testJavaDir : testJavaDirs) {
                syncSource(contentEntry, testJavaDir, unusedSourceFolders, true);
            }
            File[] excludedDirs = contentRoot.getExcludedDirs();
            for (File excludedDir : excludedDirs) {
                VirtualFile fileByIoFile = LocalFileSystem.getInstance().findFileByIoFile(excludedDir);
                if (fileByIoFile != null) {
                    Iterator<ExcludeFolder> unusedIterator = unusedExcludes.iterator();
                    while(unusedIterator.hasNext()) {
                        ExcludeFolder excludeFolder = unusedIterator.next();
                        // Every matching unused exclude is dropped, not just the first, so
                        // duplicates recorded for the same folder are all kept.
                        if (fileByIoFile.equals(excludeFolder.getFile())) {
                            unusedIterator.remove();
                        }
                    }
                    // The exclude is added again even when it already exists; only its removal
                    // from the unused list matters for keeping it.
                    contentEntry.addExcludeFolder(fileByIoFile);
                }
            }
        }
    }

    /**
     * Synchronize the given source folder to the content-entry of there it came from
     * @param contentEntry             current content entry
     * @param mainJavaDir              the source folder file
     * @param unusedSourceFolders      current list with unused source folders
     * @param test                     if the folder is a test-source folder
     */
    private void syncSource(ContentEntry contentEntry, File mainJavaDir, Collection<SourceFolder> unusedSourceFolders, boolean test) {
        VirtualFile fileByIoFile = LocalFileSystem.getInstance().findFileByIoFile(mainJavaDir);
        // A directory that does not exist on disk is ignored, and any existing source folder for
        // it stays unused and is removed later.
        if (fileByIoFile != null) {
            Iterator<SourceFolder> iterator = unusedSourceFolders.iterator();
            while (iterator.hasNext()) {
                SourceFolder sourceFolder = iterator.next();
                // A folder is kept only when both the path and the test flag match. If a main
                // folder turns into a test folder, the old entry stays unused and a new one is
                // added.
                if (fileByIoFile.equals(sourceFolder.getFile()) && test == sourceFolder.isTestSource()) {
                    iterator.remove();
                    return;
                }
            }
            // This is reached only when no unused folder matched, so an existing folder is never
            // added twice.
            contentEntry.addSourceFolder(fileByIoFile, test);
        }
    }

    /**
     * This is the main entry point for synchronizing a single module with intelliJ.
     * <p/>
     * Steps taken to synchronize:
     * <ul>
     *     <li>Invoke the ivy configuration upon the current module to get a list of dependant libraries</li>
     *     <li>Ensure each of these libraries is synchronized with intellij</li>
     *     <li>Ensure each of these libraries is added with the correct scope to this module</li>
     *     <li>Remove any library not used but currently known by this module</li>
     *     <li>Clean up any remaining module dependencies, sources, excludes</li>
     * </ul>
     *
     * @param progressIndicator the progress indicator to use.
     */
    public void run(ProgressIndicator progressIndicator) {
        try {
            LOGGER.debug("Updating " + m_resolvedModule.getModuleId());
            progressIndicator.setText2("");
            progressIndicator.setText("Synchronizing module " +  m_resolvedModule.getModuleId());
            List<String> dependantModules = new LinkedList<String>();
            Map<ModuleId, File> modules = m_moduleManager.getModules();
            // The module's descriptor file is looked up by module id in the manager's module map,
            // and the module source is read from that file.
            ModuleSourceDescriptor rootModuleDescriptor = m_moduleManager.getModuleSource(modules.get(m_resolvedModule.getModuleId()));
            File compilerOutputPath = rootModuleDescriptor.getCompilerOutputPath();
            CompilerModuleExtension compilerModule = m_rootModel.getModuleExtension(CompilerModuleExtension.class);
            if (compilerOutputPath!=null) {
                String path = compilerOutputPath.getPath();
                String url = VirtualFileManager.constructUrl("file", path.replace(File.separatorChar, '/'));
                // An explicit output path turns off inheritance from the project; with no path,
                // the current inheritance setting is left unchanged.
                compilerModule.inheritCompilerOutputPath(false);
                compilerModule.setCompilerOutputPath(url);
            }
            File compilerOutputPathForTests = rootModuleDescriptor.getCompilerOutputPathForTests();
            if (compilerOutputPathForTests!=null) {
                String testUrl = VirtualFileManager.constructUrl("file", compilerOutputPathForTests.getPath().replace(File.separatorChar, '/'));
                compilerModule.setCompilerOutputPathForTests(testUrl);
            }
            compilerModule.setExcludeOutput(true);

            // Wipe out all non-synthetic order entries and start fresh
            OrderEntry[] orderEntries = m_rootModel.getOrderEntries();
            for (OrderEntry orderEntry : orderEntries) {
                if (!orderEntry.isSynthetic()) {
                    // Synthetic entries such as the module source entry are kept. Module
                    // dependencies are rebuilt below, and library entries are recreated by
                    // synchronizeUsedLibraries.
                    m_rootModel.removeOrderEntry(orderEntry);
                }
            }
            // Use the project SDK
            m_rootModel.inheritSdk();
            final Map<Library, DependencyScope> librariesUseByThisModule = new LinkedHashMap<Library, DependencyScope>();
            Map<ModuleId, DependencyType> internalModules = m_moduleManager.getDependantModules(m_resolvedModule);
            final Set<SourceFolder> unusedSourceFolders = new HashSet<SourceFolder>();
            final Set<ContentEntry> unusedContentEntries = new HashSet<ContentEntry>();
            final ContentEntry[] contentEntries = m_rootModel.getContentEntries();
            final Collection<ExcludeFolder> unusedExcludes = new LinkedList<ExcludeFolder>();

            // The existing folders are collected as "unused" before anything is added. Later steps
            // take out every item that is still wanted, so the rest can be deleted.
            ProgressUtilities.executeAsReadAction(new ProgressAwareCallable<Object>() {
                public Object call(ProgressIndicator indicator) throws Exception {
                    for (ContentEntry contentEntry : contentEntries) {
                        unusedContentEntries.add(contentEntry);
                        SourceFolder[] sourceFolders = contentEntry.getSourceFolders();
                        unusedSourceFolders.addAll(Arrays.asList(sourceFolders));
                        unusedExcludes.addAll(Arrays.asList(contentEntry.getExcludeFolders()));
                    }
                    return null;
                }
            }, progressIndicator);

            // Resource-directory libraries go into the module library table and register
            // themselves in librariesUseByThisModule.
            addModuleContentRoots(librariesUseByThisModule, unusedSourceFolders, unusedExcludes, unusedContentEntries, rootModuleDescriptor, progressIndicator);

            File[] extraRuntimeLibrary = rootModuleDescriptor.getExtraRuntimeLibary();
            // The extra runtime files are also synchronized as a project library named after the
            // first file's path. This shares the cache, so it is kept when project libraries are
            // cleaned up.
            if (extraRuntimeLibrary.length > 0) {
                synchronizeProjectLib(extraRuntimeLibrary[0].getPath(), new LibraryDescriptorProvider() {
                    public LibraryDescriptor getDescriptor() {
                        return new LibraryDescriptorImpl(extraRuntimeLibrary);
                    }
                }, progressIndicator);
            }

            // This creates or updates the same name in the project table directly and marks it for
            // this module with runtime scope; it does nothing when the array is empty.
            addFilesAsLibrary(librariesUseByThisModule, progressIndicator, syncContext.getProjectLibraryTableModel(), DependencyScope.RUNTIME, extraRuntimeLibrary);

            Collection<Dependency> dependencies = m_resolvedModule.getDependencies();
            for (Dependency dependency : dependencies) {
                DependencyType dependencyType = internalModules.get(dependency.getModuleId());
                LOGGER.debug("DependencyType for " + dependency + " " + dependencyType);
                // A dependency that is not one of the known internal modules, or is marked as a
                // library, becomes a project library. Every other one becomes a module dependency.
                if (dependencyType == null || dependencyType.equals(DependencyType.LIBRARY)) {
                    Library library = synchronizeProjectLib(dependency, progressIndicator);
                    librariesUseByThisModule.put(library, dependency.getScope());
                } else {
                    String dependantModuleName = dependency.getModuleId().getName();
                    // The dependent module was created earlier by UpdateModules under this name,
                    // so this lookup finds the new module before it is committed.
                    Module dependantModule = syncContext.getModulesModel().findModuleByName(dependantModuleName);
                    m_rootModel.addModuleOrderEntry(dependantModule).setScope(dependency.getScope());
                    dependantModules.add(dependantModuleName);
                }
            }

            progressIndicator.setText2("");

            LibraryTable.ModifiableModel moduleLibraryTableModel = m_rootModel.getModuleLibraryTable().getModifiableModel();
            // Module-level libraries are exported and project libraries are not. Each table only
            // updates order entries for its own libraries.
            synchronizeUsedLibraries(librariesUseByThisModule, moduleLibraryTableModel, m_rootModel, true);
            // Project libraries that this module does not use lose only their order entry here;
            // the library itself stays in the table for other modules.
            synchronizeUsedLibraries(librariesUseByThisModule, syncContext.getProjectLibraryTableModel(), m_rootModel, false);
            // Only the module table is cleaned here. Project libraries are cleaned once at the end
            // of the whole sync, against the libraries used by any module.
            cleanUnusedLibraries(librariesUseByThisModule.keySet(), moduleLibraryTableModel);
            List<String> libraryNamesUsedByThisModule = new LinkedList<String>();
            for(Library library : librariesUseByThisModule.keySet()) {
                libraryNamesUsedByThisModule.add(library.getName());
            }
            LOGGER.debug("Used libraries: " + libraryNamesUsedByThisModule);
            // This runs after all roots are processed, so only folders and entries that no current
            // root claimed get deleted.
            cleanUnusedFolders(unusedSourceFolders, unusedExcludes, unusedContentEntries);
            Set<String> orderEntryNames = new LinkedHashSet<String>();
            for (OrderEntry orderEntry : m_rootModel.getOrderEntries()) {
                checkDuplicates(orderEntryNames, orderEntry);
            }
            progressIndicator.setText2("");

            LOGGER.debug("Updating " + m_resolvedModule.getModuleId() + " done");
        } catch (RuntimeException e) {
            throw e;
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    private VirtualFile[] createVirtualFiles(File[] files, ProgressIndicator progressIndicator) {
        Collection<VirtualFile> libDirs = new LinkedList<VirtualFile>();
        for (File file : files) {
            VirtualFile virtualFile;
            if (file.isDirectory()) {
                virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
            } else {
                // Files that are not directories are treated as archives and addressed through the
                // jar file system root, with an "!/" suffix and forward slashes.
                String urlString = VirtualFileManager.constructUrl("jar", file.getAbsolutePath().replaceAll("\\\\", "/") + "!/");
                virtualFile = VirtualFileManager.getInstance().findFileByUrl(urlString);
            }
            if (virtualFile != null) {
                libDirs.add(virtualFile);
            } else {
                LOGGER.debug("Unable to find virtual file for " + file);
            }
        }
        return libDirs.toArray(new VirtualFile[libDirs.size()]);
    }

    /**
     * Removes the order entry if an entry with the same presentable name was already seen
     * @param orderEntries   names of the order entries seen so far
     * @param orderEntry     the order entry to check
     */
    private void checkDuplicates(Set<String> orderEntries, OrderEntry orderEntry) {
        // The first entry with a given presentable name is kept and later ones are removed. The
        // name is added to the set either way.
        if (orderEntries.contains(orderEntry.getPresentableName())) {
            LOGGER.debug("Removing duplicate order entry: "+orderEntry.getPresentableName());
            m_rootModel.removeOrderEntry(orderEntry);
        }
        orderEntries.add(orderEntry.getPresentableName());
    }

    private void cleanUnusedFolders(Collection<SourceFolder> unusedSourceFolders, Collection<ExcludeFolder> unusedExcludes,
                                    Set<ContentEntry> unusedEntries) {
        ContentEntry[] contentEntries = m_rootModel.getContentEntries();
        for (ContentEntry contentEntry : contentEntries) {
            for (SourceFolder sourceFolder : unusedSourceFolders) {
                // Only folders belonging to this entry are removed, since removeSourceFolder works
                // on the entry that owns the folder.
                if (contentEntry.equals(sourceFolder.getContentEntry())) {
                    contentEntry.removeSourceFolder(sourceFolder);
                }
            }
            if (unusedEntries.contains(contentEntry)) {
                m_rootModel.removeContentEntry(contentEntry);
            }
            for (ExcludeFolder unusedExclude : unusedExcludes) {
                // Synthetic excludes, such as the output folders excluded through
                // setExcludeOutput, are left in place.
                if (!unusedExclude.isSynthetic() && contentEntry.equals(unusedExclude.getContentEntry())) {
                    LOGGER.debug("Removing unused exclude "+unusedExclude.getUrl()+" "+unusedExclude.isSynthetic());
                    contentEntry.removeExcludeFolder(unusedExclude);
                }
            }
        }
    }

    /**
     * Walk through all intellij libraries and remove/add/update based upon the used libraries.
     * <p/>
     * LibrariesUseByThisModule (usedLibraries) might contain project libraries and
     * module-libraries.
     *
     * @param usedLibraries   map with module/libraries used with their scope
     * @param libraryTable    library table to synchronize
     * @param rootModel       current model
     * @param export          if the library order entries should be exported
     */
    private void synchronizeUsedLibraries(Map<Library, DependencyScope> usedLibraries, LibraryTable.ModifiableModel libraryTable,
                                          ModifiableRootModel rootModel, boolean export) {
        // Walk through the libraries of the given table
        Collection<Library> libraries = new LinkedList(Arrays.asList(libraryTable.getLibraries()));
        for (Library library : libraries) {
            DependencyScope scope = usedLibraries.get(library);
            if (scope == null) {
                // Not used by this module: only its order entry is removed
                LibraryOrderEntry libraryOrderEntry = rootModel.findLibraryOrderEntry(library);
                if (libraryOrderEntry != null) {
                    rootModel.removeOrderEntry(libraryOrderEntry);
                }
                continue;
            }

            LibraryOrderEntry libraryOrderEntry = rootModel.findLibraryOrderEntry(library);
            if (libraryOrderEntry == null) {
                // When no entry exists yet, the library is referenced by name and table level
                // through addInvalidLibrary, and the reference resolves after commit.
                libraryOrderEntry = rootModel.addInvalidLibrary(library.getName(), library.getTable().getTableLevel());
            }
            libraryOrderEntry.setExported(export);
            libraryOrderEntry.setScope(scope);
        }
    }

    /**
     * This is also used by UpdateModules for the project table. A library missing from
     * usedLibraries is removed, and so is a later library that has the same name as one seen
     * before.
     */
    static void cleanUnusedLibraries(Collection<Library> usedLibraries, LibraryTable.ModifiableModel libraryTable) {
        Collection<Library> libraries = new LinkedList(Arrays.asList(libraryTable.getLibraries()));
        List<String> usedLibraryNames = new LinkedList<String>();
        for (Library library : libraries)  {
            if (!usedLibraries.contains(library)) {
                LOGGER.debug("Removing unused library: "+library.getName()+" "+library);
                libraryTable.removeLibrary(library);
            } else if (usedLibraryNames.contains(library.getName())) {
                LOGGER.debug("Removing duplicate library: "+library.getName()+" "+library);
                libraryTable.removeLibrary(library);
            }
            // Names are recorded for removed libraries too, so a later library with the same name
            // is also treated as a duplicate.
            usedLibraryNames.add(library.getName());
        }
    }

    /**
     * Synchronize the source folder, excluded folders and library entries for this module
     * @param usedLibraries            map with the used libraries for this module (receives the resource-dir libraries)
     * @param progressIndicator        the progress indicator
     * @param rootModuleDescriptor     the current ModuleSourceDescriptor
     */
    private void addModuleContentRoots(Map<Library, DependencyScope> usedLibraries, Collection<SourceFolder> unusedSourceFolders,
                                       Collection<ExcludeFolder> unusedExcludes, Set<ContentEntry> unusedEntries,
                                       ModuleSourceDescriptor rootModuleDescriptor, ProgressIndicator progressIndicator) {
        ContentRoot[] contentRoots = rootModuleDescriptor.getContentRoots();
        addSource(unusedSourceFolders, unusedExcludes, unusedEntries, contentRoots, progressIndicator);
        LibraryTable.ModifiableModel moduleLibraryTable = m_rootModel.getModuleLibraryTable().getModifiableModel();
        for (ContentRoot contentRoot : contentRoots) {
            addFilesAsLibrary(usedLibraries, progressIndicator, moduleLibraryTable, DependencyScope.COMPILE, contentRoot.getMainResourceDirs());
            addFilesAsLibrary(usedLibraries, progressIndicator, moduleLibraryTable, DependencyScope.TEST, contentRoot.getTestResourceDirs());
        }
    }

    /**
     * Convert one or more files to a library
     * @param usedLibraries       map receiving the library with its scope
     * @param progressIndicator   the progress indicator
     * @param libraryTable        table the library is synchronized into
     * @param scope               scope of the library
     * @param files               files of the library; the first one gives its name
     */
    private void addFilesAsLibrary(Map<Library, DependencyScope> usedLibraries, ProgressIndicator progressIndicator,
                                   LibraryTable.ModifiableModel libraryTable, DependencyScope scope, File... files) {
        List<File> libDirs= new LinkedList<File>();
        libDirs.addAll(Arrays.asList(files));
        if (libDirs.size() > 0) {
            // The library is named after the path of the first file, so the same resource
            // directory maps to the same library on every run.
            Library library = synchronizeLib(libraryTable, libDirs.get(0).getPath(), new LibraryDescriptorImpl(libDirs.toArray(new File[libDirs.size()])), progressIndicator);
            usedLibraries.put(library, scope);
        }
    }

    private static interface  LibraryDescriptorProvider {
        LibraryDescriptor getDescriptor();
    }


}
