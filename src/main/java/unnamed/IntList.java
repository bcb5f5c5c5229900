/*
 * Keeps ints in the order added, duplicates included; contains scans them one by one.
 */
package unnamed;

/** A growing list of ints. */
public final class IntList {

	private int[] values = new int[8];
	private int count;

	public final void add(int v) {
		if (count == values.length) {
			// Doubles when full: the ninth add copies the 8 values into a 16-slot array.
			int[] grown = new int[count * 2];
			System.arraycopy(values, 0, grown, 0, count);
			values = grown;
		}
		values[count++] = v;
	}

	public final boolean contains(int v) {
		for (int i = 0; i < count; i++) {
			if (values[i] == v) {
				return true;
			}
		}
		return false;
	}

	public final int get(int i) {
		return values[i];
	}

	public final int size() {
		return count;
	}
}
