package org.dradenor.common.gui;

/**
 * Mutable labels and values pair. Both start as empty strings, not null.
 */
public class FileTarget {
    private String labels = "";
    private String values = "";

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

}
