// Stand-in for IntelliJ IDEA: see README.md.
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.CompilerModuleExtension;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ExcludeFolder;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The host: opens a project folder, performs the action that META-INF/plugin.xml registers, as a
 * user choosing its menu item, and prints the project's structure; each further line on standard
 * input does both again.
 */
public class Main {

    /**
     * Unlike IntelliJ IDEA's launcher, which starts the IDE window, this stub opens the first
     * argument's folder as a project, runs the action and prints the structure once, then again
     * for each line read until standard input ends.
     */
    public static void main(String[] args) throws Exception {
        Project project = new Project(new File(args[0]).getCanonicalPath());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        do {
            performAction(project);
            System.out.print(describe(project));
        } while (input.readLine() != null);
    }

    public static void performAction(Project project) throws Exception {
        // Only the first action element of plugin.xml is used; its class is built by its
        // no-argument constructor and run at once, whereas IntelliJ IDEA registers every action
        // for its menus.
        Element action = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(Main.class.getResourceAsStream("/META-INF/plugin.xml")).getElementsByTagName("action").item(0);
        ((AnAction) Class.forName(action.getAttribute("class")).getDeclaredConstructor().newInstance())
                .actionPerformed(new AnActionEvent(project));
    }

    /** What the Project Structure dialog shows of the project's modules and libraries. */
    public static String describe(Project project) {
        StringBuilder text = new StringBuilder();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
            text.append("module ").append(module.getName()).append('\n');
            for (ContentEntry entry : model.getContentEntries()) {
                text.append("  content ").append(entry.getFile().getUrl()).append('\n');
                for (SourceFolder folder : entry.getSourceFolders()) {
                    text.append(folder.isTestSource() ? "    test source " : "    source ").append(folder.getUrl()).append('\n');
                }
                for (ExcludeFolder folder : entry.getExcludeFolders()) {
                    text.append("    excluded ").append(folder.getUrl()).append('\n');
                }
            }
            CompilerModuleExtension compiler = model.getModuleExtension(CompilerModuleExtension.class);
            text.append("  output ").append(compiler.getCompilerOutputUrl()).append('\n');
            text.append("  test output ").append(compiler.getCompilerOutputUrlForTests()).append('\n');
            for (OrderEntry entry : model.getOrderEntries()) {
                text.append("  entry ").append(entry.getPresentableName()).append(' ').append(entry.getScope())
                        .append(entry.isExported() ? " exported\n" : "\n");
                if (entry instanceof LibraryOrderEntry && ((LibraryOrderEntry) entry).isModuleLevel()) {
                    describeRoots(((LibraryOrderEntry) entry).getLibrary(), "    ", text);
                }
            }
        }
        for (Library library : LibraryTablesRegistrar.getInstance().getLibraryTable(project).getLibraries()) {
            text.append("library ").append(library.getName()).append('\n');
            describeRoots(library, "  ", text);
        }
        return text.toString();
    }

    private static void describeRoots(Library library, String indent, StringBuilder text) {
        for (OrderRootType type : OrderRootType.values()) {
            for (String url : library.getUrls(type)) {
                text.append(indent).append(type.name().toLowerCase()).append(' ').append(url).append('\n');
            }
        }
    }
}
