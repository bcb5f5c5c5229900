/*
 * Wraps a Vector as a growable list of objects addressed by index. Every member hands straight to
 * the Vector, so an index out of range throws as Vector does; get, elementAt and getLine all read
 * the same element.
 */
package unnamed;

import java.util.Vector;

/** The game's one object list (text lines, units, effects, cities...). */
public final class TextLines {

	private Vector items;

	public TextLines() {
		items = new Vector();
	}

	public TextLines(int capacity) {
		items = new Vector(capacity);
	}

	public final void add(Object o) {
		items.addElement(o);
	}

	public final void add(int index, Object o) {
		items.insertElementAt(o, index);
	}

	public final Object get(int i) {
		return items.elementAt(i);
	}

	public final void remove(int i) {
		items.removeElementAt(i);
	}

	public final int size() {
		return items.size();
	}

	public final Object elementAt(int i) {
		return items.elementAt(i);
	}

	public final Object getLine(int i) {
		return items.elementAt(i);
	}

	public final void clear() {
		items.removeAllElements();
	}
}
