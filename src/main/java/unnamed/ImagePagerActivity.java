/*
 * Full-screen swipeable viewer for a list of image file paths passed in the intent extras.
 * onCreate reads the screen width, sets up the layout and theme background, then reads the path
 * list and the start path. setupPager keeps only paths that look like images and builds a scaled
 * JPEG copy of each through createThumbnail. It then hands both URI lists to ImagePagerAdapter and
 * opens the page of the start image. The lifecycle overrides only call the superclass.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.obsania.sope2.R;

public class ImagePagerActivity extends androidx.appcompat.app.AppCompatActivity {

	/**
	 * Intent extra key for the path of the image to open first.
	 */
	public static String startImageKey = "start_image";
	/**
	 * Intent extra key for the ArrayList of image paths.
	 */
	public static String imagePathsKey = "image_string_array";
	private String startPath                = "";
	private File parentDir                  = null;
	private File startFile                  = null;
	private ViewPager pager                 = null;
	private ArrayList<String> imagePaths    = null;
	private RelativeLayout rootLayout;

	/**
	 * Screen width in pixels, set in onCreate before setupPager uses it for scaling.
	 */
	private int screenWidth = 0;

	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		return;
	}

	protected void onRestart()
	{
		super.onRestart();
	}

	protected void onResume()
	{
		super.onResume();
	}

	protected void onStart()
	{
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Decodes the whole image, scales it so its width equals screenWidth, compresses it as JPEG at
	 * quality 100 and writes it next to the source as "ps_" plus the file name. Returns the URI of
	 * that file, or null if any step throws.
	 */
	private Uri createThumbnail(String path, int width) {
		Uri result = null;
		try {
			File oFile = new File(path);
			FileInputStream inputStream = new FileInputStream(oFile);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			float oWidth = bitmap.getWidth();
			float oHeight = bitmap.getHeight();
			// Example: a 1000x500 image on a 1080-pixel-wide screen gives ratio 1.08 and a
			// 1080x540 result; aspect ratio is kept.
			float wRatio = (float)screenWidth / oWidth;
			float newWidth = wRatio * oWidth;
			float newHeight = wRatio * oHeight;
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)newWidth, (int)newHeight, false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] data = baos.toByteArray();
			String oParent = oFile.getParentFile().getAbsolutePath();
			String oName = oFile.getName();
			String targetPath = oParent + File.separator + "ps_" + oName;
			File targetFile = new File(targetPath);
			// An existing "ps_" file is reused as it is, though the image is still decoded and
			// compressed first.
			if (!targetFile.exists()) {
				FileOutputStream fos = new FileOutputStream(targetFile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			}
			result = Uri.fromFile(targetFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void setupPager() {
		Iterator<String> it = imagePaths.iterator();
		ArrayList<Uri> uris = new ArrayList<>();
		ArrayList<Uri> thumbnails = new ArrayList<>();
		int i = 0, startFileIndex = 0;

		// i counts only accepted image paths, so startFileIndex is a position in the filtered
		// list, not in imagePaths.
		while (it.hasNext()) {
			String curFilePath = it.next();
			// Substring test, not a suffix test, so "a.png.bak" is accepted too; case matters, so
			// ".PNG" is skipped.
			if (curFilePath.contains(".png") || curFilePath.contains(".jpg") || curFilePath.contains(".jpeg") || curFilePath.contains(".gif")) {
				File imgFile = new File(curFilePath);
				Uri imgUri = Uri.fromFile(imgFile);
				if (imgUri != null) {
					uris.add(imgUri);
				}
				Uri thumbnail = createThumbnail(curFilePath, 200);
				// A failed thumbnail still adds a null entry here.
				thumbnails.add(thumbnail);
				// If no path equals startPath exactly, startFileIndex stays 0 and the pager opens
				// on the first image.
				if (startPath.compareTo(curFilePath) == 0) {
					startFileIndex = i;
				}
				i++;
			}
		}
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, uris, thumbnails);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(startFileIndex);
	}

	private void applyBackground()
	{
		if (ThemeManager.getInstance() != null)
		{
			rootLayout.setBackgroundResource(ThemeManager.getInstance().getBackgroundResource());
		}
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Width must be read before setupPager runs, because createThumbnail scales every image to
		// it.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;

		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.page_swiper);

		rootLayout  = (RelativeLayout) findViewById(R.id.topViewPageSwiperRL);

		pager = (ViewPager)findViewById(R.id.page_swiper_pager);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		applyBackground();

		Bundle bundle = getIntent().getExtras();

		imagePaths = bundle.getStringArrayList(ImagePagerActivity.imagePathsKey);

		startPath = bundle.getString(ImagePagerActivity.startImageKey);

		startFile = new File(startPath);
		parentDir = startFile.getParentFile();

		startFile.exists();
		parentDir.exists();

		setupPager();

	}


}
