package net.sf.selvonia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.rules.TemporaryFolder;

/**
 * The fixture project: modules app and lib, and a file-system Ivy repository.
 */
public class Fixture {

    /**
     * @param folder where to copy it
     * @return a copy of the fixture project that a test may change
     * @throws IOException when it cannot be copied
     */
    public static File copy(TemporaryFolder folder) throws IOException {
        // Relative to the working folder, so the tests must run from the project's root folder.
        Path source = Paths.get("src/test/resources/project");
        Path target = folder.newFolder("project").toPath();
        List<Path> paths = Files.walk(source).collect(Collectors.toList());
        for (Path path : paths) {
            Path copy = target.resolve(source.relativize(path));
            // Only files are copied, and folders are made as their parents, so empty folders are
            // not copied.
            if (!Files.isDirectory(path)) {
                Files.createDirectories(copy.getParent());
                Files.copy(path, copy);
            }
        }
        return target.toFile();
    }
}
