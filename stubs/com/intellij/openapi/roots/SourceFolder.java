// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * A source or test source folder.
 */
public class SourceFolder extends ContentFolder {
    private final boolean m_testSource;

    SourceFolder(VirtualFile file, ContentEntry contentEntry, boolean testSource) {
        super(file, contentEntry);
        m_testSource = testSource;
    }

    public boolean isTestSource() {
        return m_testSource;
    }
}
