/*
 * A ListView that draws one extra header view over its top rows. The header is inflated once,
 * measured and laid out by hand in onMeasure and onLayout, and painted after the rows in
 * dispatchDraw. After each layout, controlPinnedHeader asks the adapter for a state for the first
 * visible position. That state hides the header, pins it at the top, or slides it up and fades it.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import main.org_alone140688384116.R;

/**
 * A ListView whose group header stays pinned at the top while its group scrolls.
 */
public class BCHeaderListView extends ListView {

	/**
	 * Any adapter passed to setAdapter must implement this, because the cast there is unchecked.
	 */
	public interface PinnedHeaderAdapter {
		/**
		 * 0 hides the header, 1 shows it at the top, 2 pushes it up by the next group.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * alpha runs from 0 to 255; placeHeader applies the same value to the view's alpha.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	/**
	 * Package-visible together with mHeaderVisible, so tests in this package can read the header
	 * and whether it is drawn.
	 */
	View mHeaderView;
	boolean mHeaderVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public BCHeaderListView(Context context) {
		super(context);
		init(context);
	}

	public BCHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The list is passed as parent only for layout params; the header is not attached, so this
		// class measures, lays it out and draws it itself.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.box_control_shop_header, this, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A null adapter passes the cast and leaves mAdapter null, which controlPinnedHeader
		// treats as no header.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderViewWidth = mHeaderView.getMeasuredWidth();
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Reset to the top on every layout pass; the call below may then move it for the current
		// scroll position.
		mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
		controlPinnedHeader(getFirstVisiblePosition());
	}

	/**
	 * Public so it can be rerun for a position from outside. Any state value other than 0, 1 or 2
	 * leaves mHeaderVisible as it was.
	 */
	public void controlPinnedHeader(int firstVisible) {
		if (mAdapter == null)
			return;
		switch (mAdapter.getPinnedHeaderState(firstVisible)) {
		case 0:
			mHeaderVisible = false;
			break;
		case 1:
			placeHeader(firstVisible, 0, MAX_ALPHA);
			break;
		case 2:
			// The first row is the last of its group: the next group's first row pushes the header up.
			View first = getChildAt(0);
			// With no child rows, the bottom counts as the full header height, which takes the
			// pinned-at-top branch.
			int bottom = first != null ? first.getBottom() : mHeaderViewHeight;
			// Example: with a header 60 px high and the first row's bottom at 20, the header is
			// laid out at y = -40 with alpha 255 * 20 / 60 = 85, so it slides up and fades as the
			// row leaves.
			if (bottom < mHeaderViewHeight)
				placeHeader(firstVisible, bottom - mHeaderViewHeight, MAX_ALPHA * bottom / mHeaderViewHeight);
			else
				placeHeader(firstVisible, 0, MAX_ALPHA);
			break;
		}
	}

	private void placeHeader(int position, int y, int alpha) {
		mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
		mHeaderView.setAlpha(alpha / (float) MAX_ALPHA);
		if (mHeaderView.getTop() != y)
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so that it covers them.
		if (mHeaderVisible)
			drawChild(canvas, mHeaderView, getDrawingTime());
	}
}
