package ej.duik.parser;

import java.util.ArrayList;

/**
 * The attributes that an alias allows, each mandatory or optional. Names are interned in
 * {@link DUIKParser#symbolTable}.
 */
public class Attributes {
	private final ArrayList names = new ArrayList();
	private final ArrayList optionals = new ArrayList();

	public void addAttribute(char[] name, boolean optional) {
		// Stored as the interned array, because isDefined and getOptional look names up by array
		// identity.
		this.names.add(DUIKParser.symbolTable.getCharArray(name, 0, name.length));
		// Kept at the same index as its name, which getOptional relies on.
		this.optionals.add(Boolean.valueOf(optional));
	}

	/**
	 * @return the interned names of the attributes
	 */
	public char[][] getNames() {
		return (char[][]) this.names.toArray(new char[this.names.size()][]);
	}

	/**
	 * @param name an interned name
	 */
	public boolean isDefined(char[] name) {
		// Arrays compare by identity here, so only the interned array from the symbol table
		// matches.
		return this.names.contains(name);
	}

	/**
	 * @param name an interned name
	 * @return whether the attribute is optional; false when it is not defined
	 */
	public boolean getOptional(char[] name) {
		int index = this.names.indexOf(name);
		return index >= 0 && ((Boolean) this.optionals.get(index)).booleanValue();
	}
}
