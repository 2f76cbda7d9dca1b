package zensarex.grammar;

/**
 *	Constantes
 */
interface GeneratorConstants
{
	public static final String TOKEN_TYPE_NAME = "TokenType";
	public static final String REPEAT ="Loop_hidden"; //attention aux nois de variables
	public static final String COUNTER ="I_hidden";
	/**
	 * This suffix is appended to the local name of a repeated non-terminal.
	 */
	public static final String ARRAY_POSTFIX ="_array";
}
