package org.dradenor.common.gui;

/**
 * Mutable title and path pair. Both start as empty strings, not null.
 */
public class FileTarget {
    private String title = "";
    private String path = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
