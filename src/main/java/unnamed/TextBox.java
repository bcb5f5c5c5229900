package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The modal message box: wrapped text in a framed panel, scrolled by up and down when it is
 * longer than the box, with its own pair of soft-key labels.
 */
public final class TextBox {

	/** Soft-key labels by id; -1 = no label. */
	public static String[] LABELS = { "确定", "取消", "是", "否", "继续", "暂停" };

	private static final int MAX_LINES = 6;
	private static final int MARGIN = 12;

	private Image frame;
	private TextLines lines;
	private int x, y, width;
	private int top;
	private byte leftKey = -1, rightKey = -1;

	public TextBox(GameCanvas c) {
		frame = DrawUtil.loadImage("/sword/scrollBar3.png");
	}

	public final void setText(String text, int maxWidth) {
		lines = DrawUtil.wrapText(text, maxWidth);
		width = maxWidth + (MARGIN << 1);
		top = 0;
	}

	/** The x that centres the box on the screen. */
	public final int getX() {
		return GameCanvas.screenWidth - width >> 1;
	}

	/** The text lines shown, plus a line for the labels, plus the margins. */
	public final int getHeight() {
		return (visibleLines() + 1) * Font.getDefaultFont().getHeight() + (MARGIN << 1);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setSoftKeys(byte left, byte right) {
		leftKey = left;
		rightKey = right;
	}

	/** Up (1) and down (2) scroll a text longer than the box. */
	public final void handleKey(int key) {
		if (key == 1 && top > 0) {
			top--;
		} else if (key == 2 && top + visibleLines() < lines.size()) {
			top++;
		}
	}

	public final void paint(Graphics g) {
		int h = getHeight();
		int fh = Font.getDefaultFont().getHeight();
		DrawUtil.drawPanel(g, x, y, width, h, frame, 30, 24);
		g.setColor(0);
		int lineY = y + MARGIN;
		for (int i = top; i < top + visibleLines(); i++) {
			g.drawString((String) lines.getLine(i), x + MARGIN, lineY, Graphics.LEFT | Graphics.TOP);
			lineY += fh;
		}
		int labelY = y + h - MARGIN / 2;
		if (leftKey != -1) {
			g.drawString(LABELS[leftKey], x + MARGIN, labelY, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (rightKey != -1) {
			g.drawString(LABELS[rightKey], x + width - MARGIN, labelY, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	private int visibleLines() {
		return lines.size() < MAX_LINES ? lines.size() : MAX_LINES;
	}
}
