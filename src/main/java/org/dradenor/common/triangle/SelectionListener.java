package org.dradenor.common.triangle;

/**
 * Told when a label of the triangle is tapped, and when the value typed for it is to be applied.
 */
public interface SelectionListener {

    void onSelect(InputCell cell);

    void onConfirm();
}
