/*
 * Supplies source line text and thread names for decoded stack traces.
 */
package solritro.internal.trace;

public interface StackInfoProvider {

    public String getLineAt(int lineNumber);
    public String getThreadNameForId(int id);

}
