/*
 * Extends Gallery so that each fling advances exactly one item and a row of page-indicator dots is
 * drawn over the bottom. onFling turns the gesture into a left or right D-pad key press. onDraw
 * draws MaxSelect dots centred horizontally and enlarges the one matching the selected item id
 * modulo MaxSelect, which fits an adapter that repeats its items endlessly. The public height
 * field sets the dots' vertical position; it stays 0 unless assigned from outside this class.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import main.box.MainActive;

public class BCIndexGallery extends Gallery {
	public int height = 0;
	public int MaxSelect;
	private Paint paint;
	
	public BCIndexGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BCIndexGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BCIndexGallery(Context context) {
		super(context);
		init();
	}
	
	private void init()
	{
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		MaxSelect = 0;
	}
	
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // a fling moves by one item, like a D-pad key press
        int kEvent;
        // A finger moving rightward counts as scrolling left and shows the previous item; if
        // either event is null the check fails and the gallery steps right.
        if(isScrollingLeft(e1, e2)){
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        }
        else{
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT; 
        }
        // Returning true consumes the fling, so the gallery's own momentum scroll never runs.
        onKeyDown(kEvent, null);
        return true;
    }  
    
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e1 != null && e2 != null && e2.getX() > e1.getX();
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int countIndex = MaxSelect;
		// Total span between the first and last dot centres, e.g. 4 dots with a spacing of 30 give
		// 90; on a 300-wide view start is 105 and the centres are 105, 135, 165, 195.
		int temp = (countIndex - 1) * MainActive.pxTodip(15);
		int start = (getWidth() - temp) / 2;
		for (int i = 0; i < countIndex; i++) {
			paint.setAlpha(180);
			paint.setColor(0xff888888); // 底部阴影的颜色
			// Each dot is a grey circle shifted by one unit, drawn beneath a light circle to look
			// like a shadow.
			canvas.drawCircle(i * MainActive.pxTodip(15) + start + MainActive.pxTodip(1),
					(float) (height - MainActive.pxTodip(10)
							+ MainActive.pxTodip(1)),
					(float) MainActive.pxTodip(3), paint);

			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawCircle(i * MainActive.pxTodip(15) + start,
					(float) (height - MainActive.pxTodip(10)),
					(float) MainActive.pxTodip(3), paint);

			// MaxSelect of 0 never reaches this line because the loop does not run, so the modulo
			// cannot divide by zero.
			if ((getSelectedItemId() % countIndex) == i) {
				paint.setAlpha(255);
				paint.setColor(0xff888888); // 底部阴影的颜色
				canvas.drawCircle(i * MainActive.pxTodip(15) + start + MainActive.pxTodip(1),
						(float) (height - MainActive.pxTodip(10)
								+ MainActive.pxTodip(1)),
						(float) MainActive.pxTodip(5), paint);

				paint.setColor(Color.rgb(240, 240, 240));
				canvas.drawCircle(i * MainActive.pxTodip(15) + start,
						(float) (height - MainActive.pxTodip(10)),
						(float) MainActive.pxTodip(5), paint);
			}
		}
	}
}
