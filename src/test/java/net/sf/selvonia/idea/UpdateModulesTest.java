/*
 * Runs the synchronization on a copy of the fixture project through the host's action and compares
 * the project, as the host describes it, with expected text. Setup synchronizes once. One test
 * checks that result; the other edits ivy files and folders, adds a hand-made module and
 * synchronizes again to see what is kept, changed and removed.
 */
package net.sf.selvonia.idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.intellij.idea.Main;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.sf.selvonia.Fixture;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The synchronization, through the action as the host performs it, on the fixture project.
 */
public class UpdateModulesTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private File m_dir;

    private Project m_project;

    @Before
    public void synchronizeFixture() throws Exception {
        m_dir = Fixture.copy(m_folder);
        // app/target is made so app gets an excluded folder in the expected text, while lib shows
        // none.
        new File(m_dir, "app/target").mkdir();
        m_project = new Project(m_dir.getPath());
        Main.performAction(m_project);
    }

    /**
     * @return the project as the host shows it, with $DIR for the project folder and $CACHE for Ivy's cache
     */
    private String describe() {
        // Replacing the copy's folder and Ivy's cache under the user home keeps the expected text
        // the same on every machine and run.
        return Main.describe(m_project).replace(m_dir.getPath(), "$DIR")
                .replace(new File(System.getProperty("user.home"), ".ivy2/cache").getPath(), "$CACHE");
    }

    @Test
    public void synchronizesModulesFoldersAndLibraries() {
        // Every module the synchronization made carries this option; the second test checks that a
        // hand-made module lacks it.
        for (Module module : ModuleManager.getInstance(m_project).getModules()) {
            assertEquals("true", module.getOptionValue("generate.by.ivy"));
        }
        // app depends on lib as a module, not a library; app's extraRuntimeLibrary files,
        // driver.jar and extra.jar, form one RUNTIME library named after the first; util brings
        // its sources jar while checker has classes only; resource folders are exported entries by
        // scope.
        assertEquals("""
                module app
                  content file://$DIR/app
                    source file://$DIR/app/src/main/java
                    test source file://$DIR/app/src/test/java
                    excluded file://$DIR/app/target
                  output file://$DIR/app/target/classes
                  test output file://$DIR/app/target/test-classes
                  entry $DIR/app/src/main/resources COMPILE exported
                    classes file://$DIR/app/src/main/resources
                  entry $DIR/app/src/test/resources TEST exported
                    classes file://$DIR/app/src/test/resources
                  entry lib COMPILE
                  entry $DIR/app/lib/driver.jar RUNTIME
                  entry util-1.0 COMPILE
                  entry checker-1.0 TEST
                module lib
                  content file://$DIR/lib
                    source file://$DIR/lib/src/main/java
                  output file://$DIR/lib/target/classes
                  test output file://$DIR/lib/target/test-classes
                  entry $DIR/lib/src/main/resources COMPILE exported
                  entry $DIR/lib/src/test/resources TEST exported
                library $DIR/app/lib/driver.jar
                  classes jar://$DIR/app/lib/driver.jar!/
                  classes jar://$DIR/app/lib/extra.jar!/
                library util-1.0
                  classes jar://$CACHE/fixture/util/jars/util-1.0.jar!/
                  sources jar://$CACHE/fixture/util/sources/util-sources-1.0.jar!/
                library checker-1.0
                  classes jar://$CACHE/fixture/checker/jars/checker-1.0.jar!/
                """, describe());
    }

    @Test
    public void synchronizingAgainCleansUpWhatTheIvyModulesNoLongerHold() throws Exception {
        ModifiableModuleModel modulesModel = ModuleManager.getInstance(m_project).getModifiableModel();
        // A module made by hand, from no ivy.xml, which synchronizing again must leave in place.
        Module manual = modulesModel.newModule(new File(m_dir, "manual.iml").getPath(), new JavaModuleType());
        modulesModel.commit();
        // Taken before synchronizing again so assertSame can show that app is kept rather than
        // made anew.
        Module app = modulesModel.findModuleByName("app");
        Path ivyFile = new File(m_dir, "app/ivy.xml").toPath();
        String ivy = new String(Files.readAllBytes(ivyFile));
        // Drops each line of app's ivy.xml that quotes lib or checker and renames its extra
        // runtime file to match the jar renamed below.
        Files.write(ivyFile, ivy.replaceAll(".*\"(lib|checker)\".*\n", "").replace("extra.jar", "other.jar").getBytes());
        new File(m_dir, "app/lib/extra.jar").renameTo(new File(m_dir, "app/lib/other.jar"));
        // Without its ivy.xml, lib is no longer an ivy module.
        new File(m_dir, "lib/ivy.xml").delete();
        // The test source folder must be emptied before it can be deleted; without it app loses
        // its test source line.
        new File(m_dir, "app/src/test/java/AppTest.java").delete();
        new File(m_dir, "app/src/test/java").delete();

        Main.performAction(m_project);

        assertSame(app, ModuleManager.getInstance(m_project).getModules()[0]);
        // The hand-made module survives without being marked as made by the synchronization.
        assertNull(manual.getOptionValue("generate.by.ivy"));
        // The lib module, app's lib entry, the checker library and entry and the test source are
        // gone, and the driver library now holds other.jar.
        assertEquals("""
                module app
                  content file://$DIR/app
                    source file://$DIR/app/src/main/java
                    excluded file://$DIR/app/target
                  output file://$DIR/app/target/classes
                  test output file://$DIR/app/target/test-classes
                  entry $DIR/app/src/main/resources COMPILE exported
                    classes file://$DIR/app/src/main/resources
                  entry $DIR/app/src/test/resources TEST exported
                    classes file://$DIR/app/src/test/resources
                  entry $DIR/app/lib/driver.jar RUNTIME
                  entry util-1.0 COMPILE
                module manual
                  output null
                  test output null
                library $DIR/app/lib/driver.jar
                  classes jar://$DIR/app/lib/driver.jar!/
                  classes jar://$DIR/app/lib/other.jar!/
                library util-1.0
                  classes jar://$CACHE/fixture/util/jars/util-1.0.jar!/
                  sources jar://$CACHE/fixture/util/sources/util-sources-1.0.jar!/
                """, describe());
    }
}
