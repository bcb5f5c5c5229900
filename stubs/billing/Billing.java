package billing;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the phone operator's billing service, which is not rebuilt: it always answers
 * unpaid, so a purchase grants nothing. Only a test may set {@link #paid}; nothing in the game
 * does.
 */
public final class Billing {
	/** False by default; set only by tests. */
	public static boolean paid = false;

	/** Asks to charge for one item; answers whether it was paid. */
	public static boolean pay(MIDlet midlet, int item) {
		return paid;
	}
}
