package unnamed;

/** A screen that takes pointer events. */
public interface InputListener {

	void onPointerPressed(Event e);

	void onPointerReleased(Event e);

	void onPointerDragged(Event e);
}
