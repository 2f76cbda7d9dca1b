package app.compiler.source.text;

/**
 * The text of a source file and its name.
 */
public class SourceFile {
    /**
     * Both fields stay unset until the caller assigns them.
     */
    public char[] text;
    public String filename;
}
