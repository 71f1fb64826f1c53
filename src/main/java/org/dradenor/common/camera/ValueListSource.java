package org.dradenor.common.camera;

import java.util.ArrayList;

/* Interface for getting runtime values from a settings source */
public interface ValueListSource {

	/* Get a list of values dynamically from an arbitrary source 
	 * given a key for the source. */
	public ArrayList<String> getValues(String key);
}
