package org.dradenor.common.triangle;

/**
 * One row of the data values page. The key tells the page where the row goes (see
 * TrianglesActivity.updateDataValues).
 */
public class DataValue {

    private final String key;
    private final String label;
    private final String value;

    public DataValue(String key, String label, String value) {
        this.key = key;
        this.label = label;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
