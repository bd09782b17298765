package net.sf.selvonia;

import com.intellij.openapi.roots.DependencyScope;

import org.apache.ivy.core.module.id.ModuleRevisionId;

/**
 * A module revision that the resolution of a module reaches, with its scope.
 */
public class Dependency {

    /**
     * The resolved module revision
     */
    private final ModuleRevisionId m_revisionId;

    /**
     * The scope, from the first configuration of the module that holds it
     */
    private final DependencyScope m_scope;

    /**
     * Package-private, so only code of this package makes one; the scope is fixed when it is made.
     */
    Dependency(ModuleRevisionId revisionId, DependencyScope scope) {
        m_revisionId = revisionId;
        m_scope = scope;
    }

    /**
     * @return the resolved module revision
     */
    ModuleRevisionId getRevisionId() {
        return m_revisionId;
    }

    /**
     * @return the id of the module depended on
     */
    public ModuleId getModuleId() {
        // Built anew on each call; lookups in the module maps rely on equality by organisation and
        // name.
        return new ModuleId(m_revisionId.getOrganisation(), m_revisionId.getName());
    }

    /**
     * @return the name of the module depended on
     */
    public String getName() {
        return m_revisionId.getName();
    }

    /**
     * @return the resolved revision
     */
    public String getRevision() {
        return m_revisionId.getRevision();
    }

    /**
     * @return the scope
     */
    public DependencyScope getScope() {
        return m_scope;
    }

    public String toString() {
        // Gives for example "fixture#util;1.0 TEST", the form the tests compare against.
        return m_revisionId + " " + m_scope;
    }
}
