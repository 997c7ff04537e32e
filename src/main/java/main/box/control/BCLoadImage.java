package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The splash image: the full image shows over the empty one, from the left, Index percent of its width.
 */
public class BCLoadImage extends ImageView {
	public int Index = 0;
	private Bitmap[] images;

	public BCLoadImage(Context context) {
		super(context);
	}

	public BCLoadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * images holds the empty image, then the full one; both are scaled to the screen.
	 */
	public void SetImage(Bitmap[] pImages, int height, int width) {
		images = new Bitmap[pImages.length];
		for (int i = 0; i < pImages.length; i++) {
			images[i] = Bitmap.createScaledBitmap(pImages[i], width, height, true);
			if (images[i] != pImages[i])
				pImages[i].recycle();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (images == null)
			return;
		canvas.drawBitmap(images[0], 0, 0, null);
		canvas.save();
		canvas.clipRect(0, 0, images[1].getWidth() * Index / 100, images[1].getHeight());
		canvas.drawBitmap(images[1], 0, 0, null);
		canvas.restore();
	}

	public void Dispose() {
		if (images == null)
			return;
		for (Bitmap b : images)
			b.recycle();
		images = null;
	}
}
