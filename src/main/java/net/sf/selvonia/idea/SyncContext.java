package net.sf.selvonia.idea;

import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.impl.ModifiableModelCommitter;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the modifiable models of one synchronization, each made on first use, and commits them.
 */
public class SyncContext {

    /**
     * The project being synchronized
     */
    private final Project m_project;

    /**
     * The project's modules model
     */
    private ModifiableModuleModel m_modulesModel;

    /**
     * The root model of each module
     */
    private final Map<Module, ModifiableRootModel> m_moduleModels = new LinkedHashMap<Module, ModifiableRootModel>();

    /**
     * The model of the project library table
     */
    private LibraryTable.ModifiableModel m_projectLibraryTableModel;

    /**
     * The model of each library
     */
    private final Map<Library, Library.ModifiableModel> m_libraryModels = new LinkedHashMap<Library, Library.ModifiableModel>();

    public SyncContext(Project project) {
        m_project = project;
    }

    /**
     * @return the project's modules model
     */
    public ModifiableModuleModel getModulesModel() {
        // Made once per synchronization; every later call gets the same model, so all changes land
        // in the one commit.
        if (m_modulesModel == null) {
            m_modulesModel = com.intellij.openapi.module.ModuleManager.getInstance(m_project).getModifiableModel();
        }
        return m_modulesModel;
    }

    /**
     * @param module a module of the modules model
     * @return its root model
     */
    public ModifiableRootModel getModuleModel(Module module) {
        // Each module gets one root model for the whole synchronization, so changes from different
        // steps add up in the model that is committed.
        if (!m_moduleModels.containsKey(module)) {
            m_moduleModels.put(module, ModuleRootManager.getInstance(module).getModifiableModel());
        }
        return m_moduleModels.get(module);
    }

    /**
     * @return the model of the project library table
     */
    public LibraryTable.ModifiableModel getProjectLibraryTableModel() {
        if (m_projectLibraryTableModel == null) {
            // The project-level table, made once like the other models.
            m_projectLibraryTableModel = LibraryTablesRegistrar.getInstance().getLibraryTable(m_project).getModifiableModel();
        }
        return m_projectLibraryTableModel;
    }

    /**
     * @param library a library
     * @return its model
     */
    public Library.ModifiableModel getLibraryModel(Library library) {
        // One model per library, reused so edits from several steps are committed together.
        if (!m_libraryModels.containsKey(library)) {
            m_libraryModels.put(library, library.getModifiableModel());
        }
        return m_libraryModels.get(library);
    }

    /**
     * Commits the models in the order IntelliJ needs: the library models, the project library table,
     * then the root models together with the modules model, since a new module cannot be
     * committed alone.
     */
    public void commit() {
        // Only models asked for are committed. The library table and the modules model are made
        // here if never asked for, so they always commit, even unchanged.
        for (Library.ModifiableModel libraryModel : m_libraryModels.values()) {
            libraryModel.commit();
        }
        getProjectLibraryTableModel().commit();
        // The models are kept after the commit and not made again, so each synchronization takes a
        // new context.
        ModifiableModelCommitter.multiCommit(m_moduleModels.values().toArray(new ModifiableRootModel[0]), getModulesModel());
    }
}
