package app.binary;

/**
 * Sorts int arrays in ascending order.
 */
public class Sorter {

	public static void sort(int[] keys) {
		sort(keys, null);
	}

	/**
	 * Sorts keys in ascending order, each value moving with its key (values may be null).
	 */
	public static void sort(int[] keys, int[] values) {
		for (int i = 1; i < keys.length; i++) {
			// The value is read before shifting, which may overwrite values[i].
			int key = keys[i], value = values == null ? 0 : values[i], j = i;
			// Strict > leaves equal keys in their order, so the sort is stable.
			while (--j >= 0 && keys[j] > key) {
				keys[j + 1] = keys[j];
				if (values != null)
					values[j + 1] = values[j];
			}
			keys[j + 1] = key;
			if (values != null)
				values[j + 1] = value;
		}
	}
}
