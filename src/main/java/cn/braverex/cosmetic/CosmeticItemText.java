/*
 * Text item drawn with Canvas.drawText from a baseline start. size sets the Paint text size, and
 * both the measured width and size shape the hit box. The payload is x, y, size, a byte length and
 * the UTF-8 text.
 */
package cn.braverex.cosmetic;

import android.graphics.Paint;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/** 文字装饰项，(x,y)为文字基线的起点 */
public class CosmeticItemText extends CosmeticItem {
	private float x, y, size = 24;
	private String text = "";

	public CosmeticItemText() {
		// Filled by default, so the glyphs are painted solid.
		fill = true;
	}

	public CosmeticItemText(String text, float x, float y, float size) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.size = size;
		fill = true;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return 5;
	}

	protected Paint paint() {
		Paint paint = super.paint();
		paint.setTextSize(size);
		return paint;
	}

	public void draw(IDisplay display) {
		display.getCanvas().drawText(text, x, y, paint());
	}

	public void move(float dx, float dy) {
		x += dx;
		y += dy;
	}

	protected float[] outline() {
		// The box rises size pixels above the baseline, and its width is at least 0.6 × size per
		// character; for example, 5 characters at size 24 give at least 72.
		float w = Math.max(paint().measureText(text), size * 0.6f * text.length());
		return new float[] { x, y - size, x + w, y - size, x + w, y, x, y };
	}

	protected int readPayload(byte[] data, int offset) {
		x = f(data, offset);
		y = f(data, offset + 4);
		size = f(data, offset + 8);
		int len = Converter.bytesToIntLittleEndian(data, offset + 12);
		try {
			text = new String(data, offset + 16, len, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 16 fixed bytes plus the text bytes.
		return 16 + len;
	}

	protected void writePayload(ByteArrayOutputStream out) throws IOException {
		w(out, x, y, size);
		byte[] b = text.getBytes("utf-8");
		out.write(Converter.intToBytes(b.length));
		out.write(b);
	}
}
