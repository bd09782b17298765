package net.sf.selvonia;

import java.io.File;

/**
 * The files of a library.
 */
public interface LibraryDescriptor {

    /**
     * @return the class roots: archives or folders
     */
    File[] getClasses();

    /**
     * @return the source roots
     */
    File[] getSources();
}
