package unnamed;

import javax.microedition.midlet.MIDlet;

import billing.Billing;

/**
 * The charm purchases: item 1 speed, 2 strength, 3 expansion. The counts bought are kept in a
 * record store; each purchase asks the billing service and adds a charm only when it is paid.
 */
public final class Dice {

	private static final String STORE = "zgzb_charm";

	/** Bought counts, indexed by item (index 0 unused). */
	private static int[] counts = new int[4];

	private MIDlet midlet;

	public Dice(MIDlet midlet) {

		this.midlet = midlet;
		byte[] data = RecordStorage.load(STORE);
		for (int item = 1; item <= 3; item++) {
			counts[item] = data == null ? 0 : data[item - 1];
		}

	}

	/** The number of charms bought of the item. */
	public static int roll(byte item) {

		return counts[item];

	}

	public final void buySpeedCharm() {

		buy(1);

	}

	public final void buyStrengthCharm() {

		buy(2);

	}

	public final void buyExpansionCharm() {

		buy(3);

	}

	private void buy(int item) {

		if (Billing.pay(midlet, item)) {
			++counts[item];
			RecordStorage.save(STORE, new byte[] { (byte) counts[1], (byte) counts[2], (byte) counts[3] });
		}

	}
}
