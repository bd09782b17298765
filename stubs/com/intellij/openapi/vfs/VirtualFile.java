// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.openapi.vfs;

/**
 * A file or archive root, known by its url.
 */
public class VirtualFile {
    private final String m_url;

    VirtualFile(String url) {
        m_url = url;
    }

    public String getUrl() {
        return m_url;
    }

    /**
     * Unlike IntelliJ, compares urls.
     */
    public boolean equals(Object other) {
        return other instanceof VirtualFile && ((VirtualFile) other).m_url.equals(m_url);
    }

    public int hashCode() {
        return m_url.hashCode();
    }
}
