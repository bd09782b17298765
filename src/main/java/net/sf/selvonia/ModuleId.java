package net.sf.selvonia;

/**
 * Identifies an ivy module by organisation and module name, as Ivy's module id does.
 */
public class ModuleId extends org.apache.ivy.core.module.id.ModuleId {

    /**
     * Construct new instance
     *
     * @param organisation the organisation of the module
     * @param name         the module name
     */
    public ModuleId(String organisation, String name) {
        // Equality and hash come from Ivy's module id, so instances can key the module maps.
        super(organisation, name);
    }
}
