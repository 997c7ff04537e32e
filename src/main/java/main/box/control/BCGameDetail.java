/*
 * Supplies bitmaps to a Gallery as an endless carousel: the item count is reported as
 * Integer.MAX_VALUE and getView wraps each position back into the array with a modulo. The screen
 * metrics are read once in the constructor and then used to scale every image to the full display
 * width with its aspect ratio kept.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import main.box.data.DRemberValue;
import main.org_alone140688384116.R;

public class BCGameDetail extends BaseAdapter {
	private Context mcontext;
	private Bitmap[] data;
	private LayoutInflater layoutInflater;
	private DisplayMetrics displayMetrics;
	public BCGameDetail(Context context, Bitmap[] images) {
		super();
		mcontext = context;
		data = images;
		layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayMetrics = new DisplayMetrics(); 
		// Width comes from the activity held in DRemberValue.BoxContext, not from the passed
		// context, so that field must already be set when the adapter is built.
		DRemberValue.BoxContext.getWindowManager().getDefaultDisplay().getMetrics( displayMetrics ); 
	}

	@Override
	public int getCount() { return Integer.MAX_VALUE; }

	@Override
	public Object getItem(int index) {
		return data[index];
		
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		LinearLayout galleryitem;
		int position;
		// With an empty array, the modulo below would divide by zero, so a bare item with no image
		// is returned instead.
		if (data.length > 0)
		{
			position = index % data.length;
			// A fresh item is inflated on every call; the recycled view argument is not used.
			galleryitem = (LinearLayout) layoutInflater.inflate(R.layout.box_control_detailimage, null);
			Gallery.LayoutParams glp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
			galleryitem.setLayoutParams(glp);  
			int width = displayMetrics.widthPixels;
			// Scales to screen width, e.g. a 1080-pixel screen and a 540x300 bitmap give a ratio
			// of 2.0 and an image height of 600.
			float displayratio = width * 1.0f / data[position].getWidth() * 1.0f;
			int imageheight = (int)(data[position].getHeight() * displayratio);
			ImageView i = (ImageView) galleryitem.findViewById(R.id.b_c_detailimage);
			i.setImageBitmap(data[position]);
			i.setLayoutParams(new  LinearLayout.LayoutParams(width, imageheight));
		}
		else
		{
			galleryitem = (LinearLayout) layoutInflater.inflate(R.layout.box_control_detailimage, null);
		}
		return galleryitem;
	}
}
