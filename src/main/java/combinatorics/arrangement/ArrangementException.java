/*
 * Checked exception with no message or fields of its own.
 */
package combinatorics.arrangement;

public class ArrangementException extends Exception
{
}
