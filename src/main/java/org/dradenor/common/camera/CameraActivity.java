/*
 * Runs a full-screen landscape camera whose preview sits under PreviewOverlayView, with a shutter,
 * a done button and flash and white balance buttons. onResume opens the camera, sets the largest
 * picture size, rebuilds both mode rings and applies them, and onPause releases the camera. The
 * preview is attached in surfaceCreated, or by onResume when the surface outlived the pause. Each
 * JPEG goes into AppState.photosDir, its path goes to galleryListener, and photoCount sets the
 * result on leaving.
 */
package org.dradenor.common.camera;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.obsania.sope2.R;

import unnamed.AppState;

/**
 * The diary's camera screen: the preview under PreviewOverlayView, a shutter, and flash and white
 * balance buttons that step through the modes the camera supports (a button without modes is
 * hidden). Each photo is written as a JPEG into AppState.photosDir and its path handed to the
 * gallery listener, which stores it for the note. Done or back returns RESULT_OK once a photo
 * was taken.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

	/**
	 * Static so it can be set with setGalleryListener before the activity starts; jpegCallback
	 * calls it for every saved photo, so it has to be set before the shutter is pressed.
	 */
	private static ValueListSource galleryListener;
	private Camera camera;
	/**
	 * Set while the preview surface exists.
	 */
	private SurfaceHolder previewHolder;
	private FlashModeRing flashModes;
	private WhiteBalanceRing whiteBalanceModes;
	private Button flashButton;
	private Button whiteBalanceButton;
	/**
	 * Counts only photos written without error; it also goes into the file name, so two shots in
	 * the same second get names ending "_0.jpg" and "_1.jpg".
	 */
	private int photoCount = 0;

	public static void setGalleryListener(ValueListSource listener) {
		galleryListener = listener;
	}

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
			File photo = new File(AppState.photosDir, "IMG_" + stamp + "_" + photoCount + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(photo);
				out.write(data);
				out.close();
				// Incremented only after the write succeeds, so a failed save neither changes the
				// next name's suffix nor counts towards RESULT_OK.
				photoCount++;
				galleryListener.getValues(photo.getAbsolutePath());
			} catch (IOException e) {
				Toast.makeText(CameraActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// The preview stops when a picture is taken.
			cam.startPreview();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.camera_screen);

		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		SurfaceView surface = new SurfaceView(this);
		// The callback is registered before the view is added so that surfaceCreated is not
		// missed; the overlay is added after the surface so it draws on top.
		surface.getHolder().addCallback(this);
		preview.addView(surface);
		preview.addView(new PreviewOverlayView(this));

		flashButton = (Button) findViewById(R.id.camera_flash);
		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps to the next supported mode; applyModes then sends it to the camera and
				// swaps the button icon.
				flashModes.next();
				applyModes();
			}
		});
		whiteBalanceButton = (Button) findViewById(R.id.camera_white_balance);
		whiteBalanceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whiteBalanceModes.next();
				applyModes();
			}
		});
		findViewById(R.id.camera_shutter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				camera.takePicture(null, null, jpegCallback);
			}
		});
		findViewById(R.id.camera_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// Size takes (width, height); the comparator orders by width, so the last is the largest.
		ArrayList<Size> sizes = new ArrayList<Size>();
		for (Camera.Size size : parameters.getSupportedPictureSizes()) {
			sizes.add(new Size(size.width, size.height));
		}
		Collections.sort(sizes, new Size.WidthComparator());
		// With supported sizes 640x480, 1920x1080 and 4000x3000, the sorted list ends with
		// 4000x3000, which becomes the picture size.
		parameters.setPictureSize(sizes.get(sizes.size() - 1).getWidth(), sizes.get(sizes.size() - 1).getHeight());
		camera.setParameters(parameters);

		// The rings keep their first and current node in statics, so each camera starts new rings.
		FlashModeRing.first = null;
		flashModes = new FlashModeRing(camera, null);
		// The flash button stays visible only if the ring found a current mode, and applyModes
		// relies on that visibility.
		flashButton.setVisibility(flashModes.getMode() != null ? View.VISIBLE : View.GONE);
		WhiteBalanceRing.first = null;
		WhiteBalanceRing.current = null;
		if (parameters.getSupportedWhiteBalance() != null) {
			whiteBalanceModes = new WhiteBalanceRing(camera, null);
		}
		// This reads the static current that was cleared above, so the button is hidden whenever
		// the camera lists no white balance modes and no ring was built.
		whiteBalanceButton.setVisibility(WhiteBalanceRing.current != null ? View.VISIBLE : View.GONE);
		// Must run after both visibilities are set, because applyModes only touches modes whose
		// button is shown.
		applyModes();

		// previewHolder is non-null only if surfaceDestroyed was not called during the pause; no
		// new surfaceCreated will arrive then, so the new camera is attached here.
		if (previewHolder != null) {
			surfaceCreated(previewHolder);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.release();
		camera = null;
	}

	/**
	 * Starts from the camera's current parameters so that the picture size set in onResume is
	 * kept. Each shown button's mode and icon are written, with the icon as the top drawable.
	 */
	private void applyModes() {
		Camera.Parameters parameters = camera.getParameters();
		if (flashButton.getVisibility() == View.VISIBLE) {
			parameters.setFlashMode(flashModes.getMode());
			flashButton.setCompoundDrawablesWithIntrinsicBounds(0, flashModes.getIcon(), 0, 0);
		}
		if (whiteBalanceButton.getVisibility() == View.VISIBLE) {
			parameters.setWhiteBalance(whiteBalanceModes.getMode());
			whiteBalanceButton.setCompoundDrawablesWithIntrinsicBounds(0, whiteBalanceModes.getIcon(), 0, 0);
		}
		camera.setParameters(parameters);
	}

	@Override
	public void onBackPressed() {
		// Any photo saved in this visit gives RESULT_OK; otherwise the caller sees
		// RESULT_CANCELED.
		setResult(photoCount > 0 ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		previewHolder = holder;
		try {
			// The display must be set before startPreview; an IOException skips starting the
			// preview and is shown as a toast.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		previewHolder = null;
	}
}
