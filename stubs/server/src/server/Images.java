package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The pictures the stand-in server draws itself: plain colours and captcha digits. */
class Images {
	/** Segments a..g of each digit, as in a seven-segment display. */
	private static final String[] DIGITS = { "abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc",
			"abcdefg", "abcdfg" };

	static byte[] solid(int w, int h, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		fill(img, 0, 0, w, h, rgb);
		return png(img);
	}

	/** The code drawn as seven-segment digits, dark on light. */
	static byte[] captcha(String code) throws IOException {
		int w = 24 * code.length() + 8, h = 40;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		fill(img, 0, 0, w, h, 0xEEF3E8);
		for (int i = 0; i < code.length(); i++) {
			int x0 = 8 + 24 * i, y0 = 6;
			for (char seg : DIGITS[code.charAt(i) - '0'].toCharArray()) {
				int[] r = segment(seg);
				fill(img, x0 + r[0], y0 + r[1], r[2], r[3], 0x2E4A7D);
			}
		}
		return png(img);
	}

	private static void fill(BufferedImage img, int x0, int y0, int w, int h, int rgb) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x0 + x, y0 + y, rgb);
			}
		}
	}

	/** x, y, width, height of one segment in a 16 x 28 cell. */
	private static int[] segment(char s) {
		switch (s) {
		case 'a': return new int[] { 2, 0, 12, 3 };
		case 'b': return new int[] { 13, 1, 3, 13 };
		case 'c': return new int[] { 13, 14, 3, 13 };
		case 'd': return new int[] { 2, 25, 12, 3 };
		case 'e': return new int[] { 0, 14, 3, 13 };
		case 'f': return new int[] { 0, 1, 3, 13 };
		default: return new int[] { 2, 12, 12, 3 };
		}
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
