package unnamed;

/** A pointer event: the point on the screen. */
public final class Event {

	private int x, y;

	public Event(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
