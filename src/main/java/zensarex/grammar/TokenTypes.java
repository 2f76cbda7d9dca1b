/*
 * Integer codes for the tokens of the grammar notation, numbered 0 to 14, with end of file as 0.
 */
package zensarex.grammar;

public interface TokenTypes {
	int
		TokenTypeEOF = 0, 
 		TokenTypeIdentifier = 1,
 		TokenTypeLeftBraket = 2,
 		TokenTypeRightBraket = 3,
 		TokenTypeAssignment = 4,
 		TokenTypeSemiColon = 5,
 		TokenTypeBitwiseOr = 6,
 		TokenTypeLeftBrace = 7,
 		TokenTypeTerminal = 8,
 		TokenTypeRightBrace = 9,
 		TokenTypecode = 10,
 		TokenTypeLeftParenthesis = 11,
 		TokenTypeRightParenthesis = 12,
 		TokenTypePlus = 13,
 		TokenTypeMultiply = 14;
}
