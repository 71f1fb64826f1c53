package org.dradenor.common.triangle;

import android.view.View;
import android.view.ViewGroup;

/**
 * A label put on the canvas: its view, where it goes and the cell it edits. The tag is the kind of
 * value it shows ("coords", "length", "angle" or "wcb").
 */
public class DrawnItem {

    private final InputCell cell;
    private final View view;
    private final ViewGroup.LayoutParams params;
    private final Object tag;

    public DrawnItem(InputCell cell, View view, ViewGroup.LayoutParams params, Object tag) {
        this.cell = cell;
        this.view = view;
        this.params = params;
        this.tag = tag;
    }

    public InputCell getCell() {
        return cell;
    }

    public View getView() {
        return view;
    }

    public ViewGroup.LayoutParams getParams() {
        return params;
    }

    public Object getTag() {
        return tag;
    }
}
