package net.sf.selvonia;

import java.io.File;

/**
 * The folders of an ivy module: the folder of its ivy.xml is its one content root.
 */
public class ModuleSourceDescriptor {

    /**
     * The module folder
     */
    private final File m_dir;

    /**
     * The files of the module's extra runtime library
     */
    private final File[] m_extraRuntimeLibrary;

    /**
     * The array is kept as given, not copied.
     */
    public ModuleSourceDescriptor(File dir, File[] extraRuntimeLibrary) {
        m_dir = dir;
        m_extraRuntimeLibrary = extraRuntimeLibrary;
    }

    /**
     * @return the module's content roots
     */
    public ContentRoot[] getContentRoots() {
        // Always exactly one content root: the module folder.
        return new ContentRoot[] {new ContentRoot(m_dir)};
    }

    /**
     * @return target/classes
     */
    public File getCompilerOutputPath() {
        // Inside the module's target folder, which ContentRoot excludes; e.g. app/target/classes.
        return new File(m_dir, "target/classes");
    }

    /**
     * @return target/test-classes
     */
    public File getCompilerOutputPathForTests() {
        return new File(m_dir, "target/test-classes");
    }

    /**
     * @return the files of the module's extra runtime library, none when it has none
     */
    public File[] getExtraRuntimeLibary() {
        // ModuleManager always passes an array, empty when the ivy.xml has no extraRuntimeLibrary,
        // so callers need no null check.
        return m_extraRuntimeLibrary;
    }
}
