/*
 * Gives the pager one page for each entry in images. Each page looks up thumbnails at the same
 * position, so that list must be at least as long as images. A page is a new ImageView that is
 * decoded when it is created and that also serves as its own page key. isViewFromObject compares
 * by identity, and destroyItem removes the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * One image per page. A page shows the screen-sized copy from thumbnails, or the image itself
 * where no copy could be made (null entry).
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<Uri> images;
	private ArrayList<Uri> thumbnails;

	public ImagePagerAdapter(Context context, ArrayList<Uri> images, ArrayList<Uri> thumbnails) {
		this.context = context;
		this.images = images;
		this.thumbnails = thumbnails;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		Uri thumbnail = thumbnails.get(position);
		// Decoding is synchronous and reads only the URI's path. When the file cannot be decoded,
		// decodeFile returns null and the page stays blank.
		imageView.setImageBitmap(BitmapFactory.decodeFile((thumbnail != null ? thumbnail : images.get(position)).getPath()));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
