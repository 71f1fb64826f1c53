package org.dradenor.common.gui;

/**
 * A file list row that cannot change after construction. The constructor is package-private and
 * there are no setters. position stays -1 only if the constructor passes -1.
 */
public class FileEntry {

    private String name      = "";
    private boolean hidden   = false;
    private boolean readOnly = false;
    private boolean selected = false;
    private int position = -1;


    FileEntry(String name, boolean readOnly, boolean hidden, boolean selected,int position){
        this.name = name;
        this.readOnly = readOnly;
        this.hidden = hidden;
        this.selected = selected;
        this.position =position;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public boolean getHidden() {
        return hidden;
    }
}
