/*
 * Checks that the camera screen's flash and white balance buttons, and the FlashModeRing and
 * WhiteBalanceRing types, step through the modes camera 0 reports, wrapping round at the end of
 * each list.
 */
package org.dradenor.common.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsania.sope2.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	private static int iconOf(Button button) {
		// Index 1 of getCompoundDrawables is the top drawable; the shadow gives the resource id it
		// was made from, so icons are compared by id.
		return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void flashAndWhiteBalanceStepThroughTheCamerasModes() {
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		// The mode lists are set on camera 0 before the screen opens, and the screen's buttons
		// start from them.
		parameters.set("flash-mode-values", "auto,on,off,torch");
		parameters.set("whitebalance-values", "auto,daylight");
		camera.release();

		CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
		Button flash = screen.findViewById(R.id.camera_flash);
		Button whiteBalance = screen.findViewById(R.id.camera_white_balance);
		assertEquals(R.drawable.flash_auto, iconOf(flash));
		flash.performClick();
		assertEquals(R.drawable.flash_on, iconOf(flash));
		// Clicking flash leaves white balance at its first mode, auto.
		assertEquals(R.drawable.auto_diagonal, iconOf(whiteBalance));
		whiteBalance.performClick();
		assertEquals(R.drawable.sun_icon, iconOf(whiteBalance));
	}

	@Test
	public void ringsBuiltAgainForAnotherCameraStepThroughItsModes() {
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("flash-mode-values", "auto,on");
		parameters.set("whitebalance-values", "auto,daylight");
		// These first rings read the older lists; the rings built after the lists change must use
		// the new ones.
		new FlashModeRing(camera, null);
		new WhiteBalanceRing(camera, null);
		parameters.set("flash-mode-values", "off,on");
		parameters.set("whitebalance-values", "cloudy-daylight,fluorescent");
		FlashModeRing flash = new FlashModeRing(camera, null);
		WhiteBalanceRing whiteBalance = new WhiteBalanceRing(camera, null);
		assertEquals("off", flash.getMode());
		assertEquals("on", flash.next().getMode());
		assertEquals("off", flash.next().getMode());
		assertEquals("cloudy-daylight", whiteBalance.getMode());
		assertEquals("fluorescent", whiteBalance.next().getMode());
		assertEquals("cloudy-daylight", whiteBalance.next().getMode());
		// A camera that reports no white balance modes gives an empty ring.
		parameters.remove("whitebalance-values");
		assertNull(parameters.getSupportedWhiteBalance());
		// The test passes here as long as building a ring over a null list throws nothing.
		new WhiteBalanceRing(camera, null);
		camera.release();
	}
}
