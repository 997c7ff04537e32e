/*
 * Stand-in for the game engine (the interpreter of the packaged story), which can't be had here and would outgrow
 * all its callers: only the members that the player calls, enough to let it run.
 */
package main.rbrs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** The engine's renderer: paints black and fills the game's area with one solid colour. */
public class GraphicsMain {
	public Canvas gd;
	public Paint p;
	public Sprites sb;

	public GraphicsMain(Canvas canvas) {
		gd = canvas;
		p = new Paint();
		sb = new Sprites();
	}

	public void Init(boolean bitmapFont) {
		sb.list.clear();
		sb.list.add(new Rect(0, 0, TempVar.GameWidth, TempVar.GameHeight));
	}

	public void update() {
		if (gd == null)
			return;
		gd.drawColor(Color.BLACK);
		p.setColor(Color.rgb(230, 140, 40));
		for (Rect r : sb.list) {
			gd.drawRect(TempVar.Dleft + r.left * TempVar.zoomScene, TempVar.Dtop + r.top * TempVar.zoomScene,
					TempVar.Dleft + r.right * TempVar.zoomScene, TempVar.Dtop + r.bottom * TempVar.zoomScene, p);
		}
	}

	public void Dispose() {
		sb.list.clear();
		gd = null;
	}

	/** The sprites on screen. */
	public static class Sprites {
		final List<Rect> list = new ArrayList<Rect>();

		public int GetSize() {
			return list.size();
		}
	}
}
