/*
 * Exercises FileUtils on a temporary folder. It covers a recursive copy that leaves out CVS
 * directories, file listing with optional regex filters, and listing class names from a directory
 * or a jar. It also covers clearing, removing and creating directories.
 */
package io.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each file's content is its own relative name, so a copy can be checked by reading it back.
     * Parent directories are created first.
     */
    private File write(File dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    @Test
    public void copiesListsClearsAndRemoves() throws Exception {
        File from = folder.newFolder("from");
        write(from, "a.txt");
        write(from, "sub/b.class");
        write(from, "CVS/Entries");
        String to = new File(folder.getRoot(), "to").getPath();
        FileUtils.copyRecursiveTo(from.getPath(), to, true);
        assertEquals("sub/b.class", new String(Files.readAllBytes(new File(to, "sub/b.class").toPath())));
        // The CVS directory of the source is not copied, leaving a.txt and sub/b.class, the two
        // files counted next.
        assertFalse(new File(to, "CVS").exists());
        assertEquals(2, FileUtils.listAllFilesRecursively(to).length);
        assertEquals(1, FileUtils.listAllFilesRecursively(to, new String[] { ".*\\.txt" }).size());
        // A .class path under the root becomes a dotted class name without the extension. A path
        // relative to the working directory gives the same result.
        assertEquals("[sub.b]", FileUtils.listAllClassesRecursively(to, null).toString());
        String relative = new File("").getAbsoluteFile().toPath().relativize(new File(to).toPath()).toString();
        assertEquals("[sub.b]", FileUtils.listAllClassesRecursively(relative, null).toString());
        // The CVS directory is removed from the source itself only after the copy.
        FileUtils.cleanCVSdirectories(from.getPath());
        assertFalse(new File(from, "CVS").exists());
        FileUtils.clearDirectory(to);
        // clearDirectory empties the directory but keeps the directory itself.
        assertEquals(0, new File(to).list().length);
        FileUtils.rmRecursively(from);
        assertFalse(from.exists());
        FileUtils.createDirectoriesChain(new File(folder.getRoot(), "x/y/z").getPath());
        assertTrue(new File(folder.getRoot(), "x/y/z").isDirectory());
    }

    @Test
    public void listsTheClassesOfAJar() throws Exception {
        File jar = folder.newFile("lib.jar");
        // The entries are written without content, since only their names matter here.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("p/q/A.class"));
            out.putNextEntry(new JarEntry("p/B.class"));
            out.putNextEntry(new JarEntry("p/readme.txt"));
        }
        // The regex is matched against dotted class names, so p.B and the non-class readme.txt are
        // dropped.
        ArrayList classes = FileUtils.listAllClassesRecursively(jar.getPath(), new String[] { "p\\.q\\..*" });
        assertEquals("[p.q.A]", classes.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAMissingPath() {
        FileUtils.listAllFilesRecursively(new File(folder.getRoot(), "missing").getPath());
    }
}
