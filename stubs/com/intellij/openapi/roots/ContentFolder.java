// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * A folder of a content entry.
 */
public class ContentFolder {
    private final VirtualFile m_file;
    private final ContentEntry m_contentEntry;

    ContentFolder(VirtualFile file, ContentEntry contentEntry) {
        m_file = file;
        m_contentEntry = contentEntry;
    }

    public VirtualFile getFile() {
        return m_file;
    }

    public String getUrl() {
        return m_file.getUrl();
    }

    public ContentEntry getContentEntry() {
        return m_contentEntry;
    }
}
