package net.sf.selvonia;

import java.io.File;

/**
 * A library of given class and source roots.
 */
public class LibraryDescriptorImpl implements LibraryDescriptor {

    /**
     * The class roots
     */
    private final File[] m_classes;

    /**
     * The source roots
     */
    private final File[] m_sources;

    /**
     * Construct new instance
     *
     * @param classes the class roots
     * @param sources the source roots, none when left out
     */
    public LibraryDescriptorImpl(File[] classes, File... sources) {
        // The arrays are kept as given, not copied, so later changes by the caller show through.
        m_classes = classes;
        // Varargs: with no sources passed this is an empty array, not null.
        m_sources = sources;
    }

    public File[] getClasses() {
        return m_classes;
    }

    public File[] getSources() {
        return m_sources;
    }
}
