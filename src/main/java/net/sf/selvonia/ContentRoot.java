package net.sf.selvonia;

import java.io.File;

/**
 * A module folder, laid out as Maven does.
 */
public class ContentRoot {

    /**
     * The module folder
     */
    private final File m_dir;

    public ContentRoot(File dir) {
        m_dir = dir;
    }

    /**
     * @return the module folder
     */
    public File getDir() {
        return m_dir;
    }

    /**
     * @return src/main/java
     */
    public File[] getMainJavaDirs() {
        // The paths are built from the module folder and not checked; a folder that is absent is
        // still returned. Each call gives a new one-element array.
        return new File[] {new File(m_dir, "src/main/java")};
    }

    /**
     * @return src/test/java
     */
    public File[] getTestJavaDirs() {
        return new File[] {new File(m_dir, "src/test/java")};
    }

    /**
     * @return src/main/resources
     */
    public File[] getMainResourceDirs() {
        return new File[] {new File(m_dir, "src/main/resources")};
    }

    /**
     * @return src/test/resources
     */
    public File[] getTestResourceDirs() {
        return new File[] {new File(m_dir, "src/test/resources")};
    }

    /**
     * @return target
     */
    public File[] getExcludedDirs() {
        // Only target is excluded; the compiler outputs of ModuleSourceDescriptor, target/classes
        // and target/test-classes, lie inside it.
        return new File[] {new File(m_dir, "target")};
    }
}
