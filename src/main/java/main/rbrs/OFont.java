/*
 * Returns a string's drawn width for a Paint, truncated to an int.
 */
package main.rbrs;

import android.graphics.Paint;

public class OFont {
	public static int GetWidth(String text, Paint paint) {
		return (int) paint.measureText(text);
	}
}
