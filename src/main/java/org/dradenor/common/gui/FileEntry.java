package org.dradenor.common.gui;

/**
 * A calculator step's entry that cannot change after construction. The constructor is
 * package-private and there are no setters. slot stays -1 only if the constructor passes -1.
 */
public class FileEntry {

    private String name      = "";
    private boolean result   = false;
    private boolean angle    = false;
    private boolean hardRule = false;
    private int slot = -1;


    FileEntry(String name, boolean angle, boolean result, boolean hardRule,int slot){
        this.name = name;
        this.angle = angle;
        this.result = result;
        this.hardRule = hardRule;
        this.slot =slot;
    }

    public boolean hasHardRule() {
        return hardRule;
    }

    public int getSlot() {
        return slot;
    }

    public String getName() {
        return name;
    }

    public boolean isAngle() {
        return angle;
    }

    public boolean isResult() {
        return result;
    }
}
