package zensarex.grammar;

/**
 * Exception levée par l'analyseur syntaxique
 */
public
class ParseException
	extends RuntimeException
{
/**
 * Names of the expected tokens, concatenated by the caller into the message.
 */
public String[] errors;
					//////////////////
					///// ERRORS /////
					//////////////////
	public ParseException(String[] errors) 
	{ 
		this.errors = errors;
	}
	
} // class ParseException
