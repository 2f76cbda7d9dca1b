package ej.duik.parser;

import app.binary.ObjectKeyMap;

/**
 * The aliases of a front panel: an element name stands for a class, with the attributes it allows.
 */
public class Aliases {
	private final ObjectKeyMap values = new ObjectKeyMap();
	private final ObjectKeyMap attributes = new ObjectKeyMap();

	/**
	 * Records the alias, replacing one of the same name; an alias without a name is not recorded.
	 */
	public void addAlias(char[] name, char[] value, Attributes attributes) {
		if (name == null) {
			return;
		}
		// The same chars always give the same key array, so both maps stay in step for one alias.
		char[] key = intern(name);
		this.values.atPut(key, value);
		this.attributes.atPut(key, attributes);
	}

	/**
	 * @return the class name that the alias stands for, or null when there is no such alias
	 */
	public char[] getValue(char[] name) {
		// name must not be null here: intern reads its length. Lookups intern too, so fresh chars
		// find the recorded key.
		return (char[]) this.values.at(intern(name));
	}

	/**
	 * @return the attributes of the alias, or null when there is no such alias
	 */
	public Attributes getAttributes(char[] name) {
		return (Attributes) this.attributes.at(intern(name));
	}

	private static char[] intern(char[] name) {
		return DUIKParser.symbolTable.getCharArray(name, 0, name.length);
	}
}
