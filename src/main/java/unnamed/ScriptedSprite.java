/*
 * Loads a sprite resource made of a layout code, frame sheet names and a byte script, then replays
 * the script on each drawScript call to draw image regions and rounded rectangles.
 * Animation.loadFrames fills one image and one frame table per sheet, and the opcodes pick these
 * by index. Script positions are offsets from an origin that centres the layout on screen, and a
 * per-call counter drives the shake offsets.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScriptedSprite
{
	private Image[] images;
	private short[][] frameData;

	private byte[] script;
	private int tick;
	private short originX, originY;
	
	private Settings owner= null;

	public ScriptedSprite(int number, Settings settings)
	{
		loadSprite(number);
	}

	public final short getOriginX()
	{
		return originX;
	}

	public final short getOriginY()
	{
		return originY;
	}

	/**
	 * frameData holds three shorts per frame: a size word whose high and low bytes become the two
	 * size arguments, then source x and source y. A sheet or frame number outside the loaded data
	 * draws nothing.
	 */
	public final void drawFrame(Graphics g, int set, int number, int x, int y) {
		if (set >= images.length) {
			return;
		}

		Image image = images[set];
		short[] info = frameData[set];

		int index = number * 3;
		if (index >= info.length) {
			return;
		}
		int w = (info[index] >> 8) & 0xFF;

		int h = info[index++] & 0xFF;

		int sx = info[index++];

		int sy = info[index];

		DrawUtil.drawImagePart(g, image, 0, sx, sy, h, w, x, y);
	}

	private void loadSprite(int spriteId) {
		try {	
			DataInputStream dis= new DataInputStream(getClass().getResourceAsStream("/sprite/" + spriteId + ".ui"));
			final int[] bounds= {128, 128, 128, 160, 176, 208, 176, 220, 208, 208, 240, 320};
			// The first byte picks a pair from the bounds table. Byte 1 gives 128 and 160, so a
			// 240 by 320 screen gets an origin of 56, 80.
			int boundsIndex= dis.read()<<1;
			originX= (byte)((GameCanvas.screenWidth - bounds[boundsIndex]) >> 1);
			originY= (byte)((GameCanvas.screenHeight - bounds[boundsIndex + 1]) >> 1);

			String[] frame_names = new String[dis.read()];

			for (int i = 0; i < frame_names.length; i++) {
				frame_names[i] = dis.readUTF();
			}

			images = new Image[frame_names.length];
			frameData = new short[frame_names.length][];

			Animation.loadFrames(frame_names, images, frameData);

			script = new byte[dis.readShort()];
			dis.readFully(script);
			dis.close();

		} catch (Exception e) {

			// Errors are only printed, and the fields keep whatever was loaded before the failure.
			e.printStackTrace();
		}
	}

	public final void drawScript(Graphics g) {
		byte[] data = script;

		int x = originX;
		int x0= x;
		int y = originY;

		int index = 0;
		while (index < data.length) {
			byte opc = data[index++];
			switch (opc) {
			case 1: {
				// single frame; the high nibble of the transform byte selects a shake direction
				x = readShort(data, index) + x0;
				index += 2;

				y = readShort(data, index) + originY;
				index += 2;

				int indexImage = data[index++] & 0xFF;
				Image image = images[indexImage];
				short[] info = frameData[indexImage];

				int frameIndex = (data[index++] & 0xFF) * 3;

				byte xd = 0;
				byte yd = 0;

				byte b = data[index];

				// The offset cycles 0, 1, 2 and steps once every four calls. At tick 9, 9 >> 2 is
				// 2, so direction 1 gives yd of -2.
				byte shake = (byte) ((b >> 4) & 0xF);
				if (shake == 1) {
					yd = (byte) -((tick >> 2) % 3);

				} else if (shake == 2)
					yd = (byte) ((tick >> 2) % 3);
				else if (shake == 3)
					xd = (byte) -((tick >> 2) % 3);
				else if (shake == 4)
					xd = (byte) ((tick >> 2) % 3);

				// Only the low nibble of the shake byte reaches drawing as the transform.
				int transform = (data[index++]) & 0xF;

				int w = (info[frameIndex] >> 8) & 0xFF;

				int h = info[frameIndex++] & 0xFF;

				int sx = info[frameIndex++];

				int sy = info[frameIndex];

				DrawUtil.drawImagePart(g, image, transform, sx, sy, h, w, x
						+ xd, y + yd);

			}
				break;

			case 2: {
				// the same frame drawn repeatedly with a fixed step
				x = readShort(data, index) + x0;
				index += 2;

				y = readShort(data, index) + originY;
				index += 2;

				int indexImage = data[index++] & 0xFF;
				Image image = images[indexImage];
				short[] info = frameData[indexImage];
				int frameIndex = (data[index++] & 0xFF) * 3;

				int w = (info[frameIndex] >> 8) & 0xFF;

				int h = info[frameIndex++] & 0xFF;

				short sx = info[frameIndex++];

				short sy = info[frameIndex];

				int transform = data[index++] & 0xFF;

				int iter = data[index++] & 0xFF;

				byte dx = data[index++];

				byte dy = data[index++];

				// The frame is drawn before the count is checked, so an iter of 0 still draws
				// once. An iter of 3 with dx 10 draws at x, x+10 and x+20.
				int counter = 0;
				while (true) {
					DrawUtil.drawImagePart(g, image, transform, sx, sy, h, w,
							x, y);
					counter++;

					if (counter < iter) {
						x += dx;
						y += dy;
					} else
						break;
				}
			}
				break;

			case 3: {
				// image region given directly in the script
				x = readShort(data, index) + x0;
				index += 2;

				y = readShort(data, index) + originY;
				index += 2;

				int idxImage = data[index++]    & 0xFF;
				int transform = data[index++]   & 0xFF;
				int data_x = data[index++]      & 0xFF;
				int data_y = data[index++]      & 0xFF;

				// Region coordinates and sizes are unsigned bytes, so each is at most 255. The
				// size bytes fill their slots in script order.
				DrawUtil.drawImagePart(g, images[idxImage], transform, data_x, data_y, data[index++] & 0xFF, data[index++] & 0xFF, x, y);				
			}
				break;

			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				// rectangles; bits of (opcode - 20): 1 = border, 2 = fill, 4 = outline
				x= readShort(data, index) + x0;
				index+= 2;

				y= readShort(data, index) + originY;
				index+= 2;

				int dw= readShort(data, index);
				index+= 2;

				int dh= readShort(data, index);
				index+= 2;

				int arc= data[index]&0x0F;
				int passes= (data[index++]>>4)&0x0F;

				// Colours follow in the order border, fill, outline, four bytes each and only for
				// set bits. Opcode 23 therefore reads two colours, 17 operand bytes in all.
				int mode= opc - 20;

				if((mode&1)!=0)
				{
					g.setColor(readInt(data, index));
					index+= 4;
					
					int sx= x;
					int sy= y;
					
					if((mode&4)!=0)
					{
						sx++;
						sy++;
					}

					// Each pass shifts one pixel down and right, starting one pixel in when an
					// outline is drawn too. A nonzero arc adds a rectangle one pixel shorter.
					for (int s = 0; s < passes; s++) {
						g.drawRoundRect(sx, sy, dw, dh, arc, arc);
						if(arc>0)
							g.drawRoundRect(sx, sy, dw, dh-1, arc, arc);
						sx++;
						sy++;
                    }
				}

				if((mode&2)!=0)
				{
					g.setColor(readInt(data, index));
					index+= 4;

					g.fillRoundRect(x, y, dw, dh, arc, arc);
				}

				if((mode&4)!=0)
				{
					g.setColor(readInt(data, index));
					index+= 4;

					g.drawRoundRect(x, y, dw, dh, arc, arc);
				}
				break;
			case 10: {
				// Opcodes 10 and 11 skip one operand byte and draw nothing.
				index++;
			}
				break;
			case 11: {
				index++;
			}
				break;
			}
		}
		tick++;
	}

	private static final short readShort(byte[] buf, int pointer) {
		// Big-endian and signed: bytes FF FE give -2.
		return (short) (((buf[pointer] & 0xFF) << 8) + (buf[pointer + 1] & 0xFF));
	}

	private static final int readInt(byte[] buf, int pointer) {
		return ((buf[pointer] & 0xFF) << 24) + ((buf[pointer + 1] & 0xFF) << 16) + ((buf[pointer + 2] & 0xFF) << 8) + (buf[pointer + 3] & 0xFF);
	}
}
