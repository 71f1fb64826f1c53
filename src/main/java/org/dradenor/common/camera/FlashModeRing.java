/*
 * Builds a circular linked list with one node for each flash mode the camera supports, keeping
 * only "auto", "off" and "on", in the order the camera reports them. The head node, built with a
 * null previous, fills the static mode list and iterator. Each constructor then takes the next
 * mode and builds the next node recursively, and the last node links back to first. The static
 * current, first, list and iterator are shared by every node, so a new ring replaces them, and
 * getMode, getIcon, next and advanceTo on any node all use the same current.
 */
package org.dradenor.common.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.ListIterator;

import org.obsania.sope2.R;

/* Stores the list of supported flash modes and only
 * stores those that are supported. */
public class FlashModeRing {
	private String mode;
	private int icon;
	/**
	 * current and first are static, so every node shares them; each new ring replaces them.
	 */
	public static FlashModeRing current;
	public static FlashModeRing first;
	private static ArrayList<String> supportedModes;
	private static ListIterator modeIterator;
	
	protected static int offIcon = R.drawable.flash_off_grey_lightning;
	protected static int autoIcon = R.drawable.flash_auto;
	protected static int onIcon = R.drawable.flash_on;
	public FlashModeRing nextFlash;
    private static Camera camera;
	
	public FlashModeRing(Camera cam, FlashModeRing previous){
        // Nodes start with the off icon; on an empty list the single node keeps it and its mode
        // stays null.
        icon = offIcon;
        if (previous == null)
            first = this;

		if (previous == null){
            initSupportedModes(cam);
        }
        if (supportedModes.size() != 0){
            if (!modeIterator.hasNext())
                return;
            this.mode = modeIterator.next().toString();
			this.setIconForMode(this.mode);
					
            if (modeIterator.hasNext()){
                this.nextFlash = new FlashModeRing(cam, this);
			}
			else {
                // Closes the ring and resets the shared current to the head: a camera reporting
                // off, auto, on and torch gives off, auto, on and back to off, with torch dropped.
                this.nextFlash = this.current = first;
            }
		}
		else {
            this.current = this.nextFlash = first;
        }
	}

    private void setIconForMode(String mode) {
        if (mode.compareTo("auto") == 0){
            this.icon = autoIcon;
        }
        else if (mode.compareTo("off") == 0){
            this.icon = offIcon;
        }
        else if (mode.compareTo("on") == 0){
            this.icon = onIcon;
        }

    }

    public int getIcon(){
		return this.current.icon;
	}

	protected void initSupportedModes(Camera cam) {
		/* Build a list of supported flash modes */
		camera = cam;
		supportedModes = new ArrayList<String>();
		if (camera != null){
			Camera.Parameters params = camera.getParameters();
			if (params.getSupportedFlashModes() != null && 
			!params.getSupportedFlashModes().isEmpty()){
				for (Object o : params.getSupportedFlashModes()){
					String mode = o.toString();
					if (mode.compareTo("auto") == 0 ||
					mode.compareTo("off") == 0 ||
					mode.compareTo("on") == 0){
						supportedModes.add(mode);
					}
				}
			}
		}
		modeIterator = supportedModes.listIterator();
	}

	public void advanceTo(String mode) {
		/* Loop through the circular list of flash modes and advance
		 * to the one specified. */ 
		for (Object o : this.supportedModes){
			// Takes at most one step per supported mode, so a mode not in the ring leaves current
			// where it started after a full lap; from off, advanceTo("on") steps twice.
			if (this.current.getMode().compareTo(mode) == 0){
				break;
			}
			this.current = this.current.nextFlash;
		}
		
	}

	public String getMode(){
		return this.current.mode;
	}
	
	public FlashModeRing next(){
		return this.current = this.current.nextFlash;
	}
	
}
