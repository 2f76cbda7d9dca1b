package io.files;

import app.binary.CharUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Collection of file utilities.
 */
public class FileUtils {

    public static void copyRecursiveTo(String from, String to) { copyRecursiveTo(from, to, false); }

    /**
     * Copies the folders recursively.
     */
    public static void copyRecursiveTo(String from, String to, boolean withoutCvs) {
        // Paths may use '/' on any platform and are converted before use.
        String f = replaceSeparator(from);
        String t = replaceSeparator(to);
        File file = new File(f);
        // With withoutCvs, any path ending in "CVS" is skipped whole, directory or file, as is a
        // path equal to ".cvsignore".
        if (withoutCvs && (f.endsWith("CVS") || f.equals(".cvsignore"))) return;
        if (file.isDirectory()) {
            if (withoutCvs && f.endsWith("CVS")) return;
            File files[] = null;
            File file_ = new File(t);

            // An existing non-directory at the destination fails the copy. mkdir creates only the
            // last level, so the destination's parent must already exist.
            if (file_.exists()) {
                if (!file_.isDirectory())
                    throw new RuntimeException("Failed in copy " + file + " in " + t);
            }
            else file_.mkdir();
            files = file.listFiles();

            // Children are visited from last to first; the order has no effect on the result.
            for(int i = files.length; --i >= 0;)
                copyRecursiveTo(f + File.separatorChar + files[i].getName(),
                        t + File.separatorChar + files[i].getName(),
                        withoutCvs);
        } else {
            if (withoutCvs && f.endsWith(".cvsignore"))
                return;
            File file_ = new File(t);
            // All missing parent directories of a target file are created.
            if (file_.getParent() != null) {
                File dest = new File(file_.getParent());
                dest.mkdirs();
            }
            boolean done = FileUtils.copy(file, file_);
            if (!done)
                throw new RuntimeException("Failed in copy " + file + " in " + t);
        }
    }

    /**
     * Replaces the '/' with the file separator.
     * On Windows the separator is '\'.
     */
    public static String replaceSeparator(String in) {
        // On systems using '/', the input string itself is returned.
        if (File.separatorChar == '/') return in;
        char[] chars = in.toCharArray();
        CharUtil.hardReplace(chars, '/', File.separatorChar);
        in = new String(chars);
        return in;
    }

    /**
     * Copies a file.
     */
    public static boolean copy(File in, File out) {
        boolean result = false; FileInputStream fis = null; FileOutputStream fos = null;
        try {
            // An existing target is deleted first.
            if (out.exists()) out.delete();
            fis = new FileInputStream(in); fos = new FileOutputStream(out);

            // Copies in 512 KiB (524288-byte) chunks; read returns -1 only at end of file.
            byte[] buf = new byte[512 * 1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
            // Any IOException skips this and is reported only as false. Both streams are closed in
            // finally whatever happened, and errors from close are ignored.
            result = true;
        }
        catch (IOException e) {
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Recursively removes a directory.
     */
    public static void rmRecursively(File directory){
        // Children are removed before the directory, since File.delete fails on a non-empty
        // directory. Failures are not reported, and a plain file is simply deleted.
        if(directory.isDirectory()){
            File files[] = directory.listFiles();
            if(files != null) {
                for(int i = files.length; --i >= 0;){ rmRecursively(files[i]); }
            }
        }
        directory.delete();
    }

    /**
     * Clears a directory.
     */
    public static void clearDirectory(String path_){
        String path = replaceSeparator(path_);
        File fileOrDirectory = new File(path);
        // The directory itself is kept; a missing path or a plain file is left alone.
        if(fileOrDirectory.exists() && fileOrDirectory.isDirectory()){
            File children[] = fileOrDirectory.listFiles();
            for(int i = children.length; --i >= 0;){ FileUtils.rmRecursively(children[i]); }
        }
    }

    /**
     * Clean all CVS directories "recursively" from the "path".
     */
    public static void cleanCVSdirectories(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            // A directory named exactly "CVS" is deleted whole without being searched, and plain
            // files are never touched.
            if (file.getName().equals("CVS"))
                FileUtils.rmRecursively(file);
            else {
                File[] files = file.listFiles();
                for (int i = files.length; --i >= 0;) {
                    cleanCVSdirectories(files[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Creates a chain of directories.
     */
    public static void createDirectoriesChain(String path) {
        File file = new File(path);

        // Ancestors are created from the root down, stopping at the first one that exists. The
        // mkdir results are not checked.
        if (!file.exists())  {
            String parentPath = file.getParent();
            if (parentPath != null) {
                FileUtils.createDirectoriesChain(parentPath); // recursive call to go back
            }
            file.mkdir();
        }
    }

    /**
     * Lists all files recursively.
     */
    public static File[] listAllFilesRecursively(String path){
        // null patterns means every file is listed.
        ArrayList list = FileUtils.listAllFilesRecursively(path, null);
        File[] files = new File[list.size()];
        list.toArray(files);
        return files;
    }

    /**
     * Lists all files recursively whose names match one of the given patterns.
     */
    public static ArrayList listAllFilesRecursively(String path, String[] patterns) {
        File directoryOrFile = new File(path);
        ArrayList v = new ArrayList();
        // The path must be an existing directory, otherwise IllegalArgumentException is thrown.
        // The list holds File objects.
        if (directoryOrFile.exists() && directoryOrFile.isDirectory()) {
            File files[] = directoryOrFile.listFiles();
            File file;
            for(int i = files.length; --i >= 0;) {
                file = files[i];
                if (file.isFile()) {
                    if (patterns != null && !FileUtils.matches(file.getName(), patterns))
                        continue;
                    v.add(file);
                }
                else
                    v.addAll(FileUtils.listAllFilesRecursively(file.getAbsolutePath(), patterns));
            }
        }
        else
            throw new IllegalArgumentException("Wrong given path: "+path);
        return v;
    }

    /**
     * Returns whether a file full name matches one of the given patterns or not.
     */
    public static boolean matches(String fileFullName, String[] patterns) {
        // Each pattern is a regular expression that must match the whole name, so ".*\\.xml"
        // matches "a.xml" but "xml" alone does not. An empty array matches nothing.
        for(int i = patterns.length; --i >= 0;) {
            if (fileFullName.matches(patterns[i]))
                return true;
        }
        return false;
    }


    private final static String CLASS_EXTENSION = ".class";
    /**
     * Six, the length of ".class".
     */
    private static int classExtensionLength = CLASS_EXTENSION.length();

    /**
     * Gets class list located in the <code>path</code> even if it is located in a jar file.
     */
    public static ArrayList listAllClassesRecursively(String path, String[] patterns) { return listClassNames(path, patterns, new File(path).getAbsolutePath().length()); }

    /**
     * Gets class list located in the <code>path</code> even if it is located in a jar file.
     */
    private static ArrayList listClassNames(String path_, String[] patternsList, int prefixLength_) {
        File dirOrJar = new File(path_); ArrayList v = new ArrayList();
        if (dirOrJar.exists() && dirOrJar.isDirectory()) {
            File files[] = dirOrJar.listFiles();
            File file; String fileName, className;
            for(int i = files.length; --i >= 0;) {
                file = files[i];
                if (file.isFile()) {
                    fileName = file.getAbsolutePath();
                    // Only .class files are collected inside directories; jar files found there
                    // are not opened.
                    if (fileName.endsWith(CLASS_EXTENSION)) {
                        // prefixLength_ is the length of the root's absolute path, and + 1 skips
                        // the separator after it: root "/w/classes" (10 chars) and file
                        // "/w/classes/a/B.class" give "a/B", then "a.B".
                        className = fileName.substring(prefixLength_ + 1, fileName.length() - classExtensionLength)
                                .replace(File.separatorChar, '.');
                        if (patternsList != null && !FileUtils.matches(className, patternsList))
                            continue;
                        v.add(className);
                    }
                }
                else if (file.isDirectory()) {
                    v.addAll(listClassNames(file.getAbsolutePath(), patternsList, prefixLength_));
                }
            }
        }
        else {
            // A jar is read only when it is the path given itself.
            if (dirOrJar.exists() && dirOrJar.getName().endsWith(".jar")) {
                v.addAll(FileUtils.getJavaClassesInJar(dirOrJar, patternsList));
            }
            else throw new IllegalArgumentException("Bad given path: "+path_);
        }
        return v;
    }

    /**
     * Gets java classes inside a JAR file.
     */
    public static ArrayList getJavaClassesInJar(File in, String[] patterns) {
        JarFile jarFile = null; ArrayList javaFileList = new ArrayList();
        try {
            // The second argument turns off signature verification while reading.
            jarFile = new JarFile(in, false);
            final Enumeration enumeration = jarFile.entries();
            while (enumeration.hasMoreElements()) {
                JarEntry jarEntry = (JarEntry) enumeration.nextElement();
                if (jarEntry.isDirectory()) continue;
                String jarEntryName = jarEntry.getName();
                if (jarEntryName.endsWith(CLASS_EXTENSION)) {
                    // Entry names in a jar always use '/', whatever the platform, so they map
                    // straight to dots. Nested class names keep their '$' part.
                    jarEntryName = jarEntryName.substring(0, jarEntryName.length() - classExtensionLength)
                            .replace('/', '.');
                    if (patterns != null && !FileUtils.matches(jarEntryName, patterns))
                        continue;
                    javaFileList.add(jarEntryName);
                }
            }
        } catch (Exception e) {
            // Any failure, including a malformed jar, is rethrown unchecked with the file name.
            // The jar is closed in finally either way.
            throw new RuntimeException("Failed in reading " + in, e);
        } finally {
            if (jarFile != null) { try { jarFile.close(); } catch (IOException e) {} }
        }
        return javaFileList;
    }
}
