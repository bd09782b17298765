// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A content root of a module with its source and excluded folders.
 */
public class ContentEntry {
    private final VirtualFile m_file;
    private final List<SourceFolder> m_sourceFolders = new ArrayList<SourceFolder>();
    private final List<ExcludeFolder> m_excludeFolders = new ArrayList<ExcludeFolder>();

    ContentEntry(VirtualFile file) {
        m_file = file;
    }

    public VirtualFile getFile() {
        return m_file;
    }

    public SourceFolder[] getSourceFolders() {
        return m_sourceFolders.toArray(new SourceFolder[0]);
    }

    public ExcludeFolder[] getExcludeFolders() {
        return m_excludeFolders.toArray(new ExcludeFolder[0]);
    }

    public SourceFolder addSourceFolder(VirtualFile file, boolean testSource) {
        SourceFolder folder = new SourceFolder(file, this, testSource);
        m_sourceFolders.add(folder);
        return folder;
    }

    public void removeSourceFolder(SourceFolder folder) {
        m_sourceFolders.remove(folder);
    }

    /** Gives the exclude folder of the file, added if the entry does not hold it yet. */
    public ExcludeFolder addExcludeFolder(VirtualFile file) {
        for (ExcludeFolder folder : m_excludeFolders) {
            if (folder.getFile().equals(file)) {
                return folder;
            }
        }
        ExcludeFolder folder = new ExcludeFolder(file, this);
        m_excludeFolders.add(folder);
        return folder;
    }

    public void removeExcludeFolder(ExcludeFolder folder) {
        m_excludeFolders.remove(folder);
    }
}
