/*
 * Holds an image size whose label is built once in the constructor as width, "x", height, so 640
 * by 480 gives "640x480". WidthComparator orders sizes by width alone, ascending when used for
 * sorting.
 */
package org.dradenor.common.camera;

import java.util.Comparator;

/**
 * Contains camera image size meta-data
 *
 */
public class Size {
    private int width = 0;
    private int height = 0;
    private String label = "";

    public Size (int width, int height) {
        this.width = width;
        this.height = height;
        this.label = Integer.toString(width) + "x" + Integer.toString(height);
    }

    public int getHeight(){
        return this.height;
    }

    public int getWidth(){
        return this.width;
    }

    public String getLabel() { return this.label;}

    /**
     * Orders by width. Equal widths give 0.
     */
    public static class WidthComparator implements Comparator<Size> {
        public WidthComparator(){

        }

        @Override
        public int compare(Size s1, Size s2) {
            // Height is ignored, so 640x480 and 640x360 compare as equal.
            if ( s1.getWidth() > s2.getWidth()){
                return 1;
            }
            if ( s1.getWidth() == s2.getWidth()){
                return 0;
            }
            return -1;
        }

    }

}
