package org.dradenor.common.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.ListIterator;

import org.obsania.sope2.R;

/* Stores the list of supported white balance modes and only
 * stores those that are supported. */
public class WhiteBalanceRing {
	private String mode;
	private int icon;
	/**
	 * Shared by all nodes: one ring per process.
	 */
	public static WhiteBalanceRing current;
	public static WhiteBalanceRing first;
	private static ArrayList<String> supportedModes;
	private static ListIterator modeIterator;
	
	
	protected static int autoIcon = R.drawable.auto_diagonal;
	protected static int incandescentIcon = R.drawable.bulb_cyan;
	protected static int warmFluorescentIcon = R.drawable.bulb_orange;
	protected static int fluorescentIcon = R.drawable.bulb_white;
	protected static int daylightIcon = R.drawable.sun_icon;
    protected static int cloudyIcon = R.drawable.cloudy_icon;
	public WhiteBalanceRing nextMode;
	private static Camera camera;
	
	/**
	 * Builds the ring recursively from the shared iterator. The last node links back to first and
	 * becomes current.
	 */
	public WhiteBalanceRing(Camera cam, WhiteBalanceRing previous){

		if (previous == null){
			first = this;
		}
		
		// A null previous starts a new ring and replaces the static mode list and iterator.
		if (previous == null)
			initSupportedModes(cam);
  
		// With no supported modes, mode stays null, and current and nextMode are not set by this
		// call.
		if (modeIterator.hasNext()){
			this.mode = modeIterator.next().toString();
			setIconForMode(this.mode);
			
			if (modeIterator.hasNext()){
				this.nextMode = new WhiteBalanceRing(cam, this);
			}
			else {
				this.current = this.nextMode = first;				
			}
		}
	
		
	}

    /**
     * Any other mode leaves icon at 0.
     */
    private void setIconForMode(String mode) {
        if (mode.compareTo("auto") == 0){
            this.icon = autoIcon;
        }
        else if (mode.compareTo("cloudy-daylight") == 0){
            this.icon = cloudyIcon;
        }
        else if (mode.compareTo("fluorescent") == 0){
            this.icon = fluorescentIcon;
        }
        else if (mode.compareTo("incandescent") == 0){
            this.icon = incandescentIcon;
        }
        else if (mode.compareTo("warm-fluorescent") == 0){
            this.icon = warmFluorescentIcon;
        }
        else if (mode.compareTo("daylight") == 0){
            this.icon = daylightIcon;
        }
    }

    /**
     * Reads the shared current node, so every node returns the same icon.
     */
    public int getIcon(){
		return this.current.icon;
	}

	protected void initSupportedModes(Camera cam) {
		/* Build a list of supported white balance modes */
		camera = cam;
		// Keeps only the six modes with icons, in the order the camera reports them. A null camera,
		// or one that reports no white balance modes, gives an empty list.
		supportedModes = new ArrayList<String>();
		if (camera != null){
			Camera.Parameters params = camera.getParameters();
			if (params.getSupportedWhiteBalance() != null)
			for (Object o : params.getSupportedWhiteBalance()){
				String mode = o.toString();
				if (mode.compareTo("auto") == 0 ||
				mode.compareTo("cloudy-daylight") == 0 ||
				mode.compareTo("fluorescent") == 0 ||
				mode.compareTo("incandescent") == 0 ||
				mode.compareTo("warm-fluorescent") == 0 ||
				mode.compareTo("daylight") == 0){
					supportedModes.add(mode);
				}
			}
		}
		modeIterator = supportedModes.listIterator();
	}

	/**
	 * Takes at most one step per supported mode, so a full turn ends where it started if the mode
	 * is absent.
	 */
	public void advanceTo(String mode) {
		/* Loop through the circular list of white balance modes
		 * and advance to the one specified. */ 
		for (Object o : this.supportedModes){
			if (this.current.getMode().compareTo(mode) == 0){
				break;
			}
			this.current = this.current.nextMode;
		}
	}

	public String getMode(){
		return this.current.mode;
	}
	
	/**
	 * Moves the shared current to the next node and returns it.
	 */
	public WhiteBalanceRing next(){
		return this.current = this.current.nextMode;
	}
	
}
