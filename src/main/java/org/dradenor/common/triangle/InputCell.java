package org.dradenor.common.triangle;

import android.view.View;

import unnamed.InputParser;

/**
 * One editable value of the triangle: a vertex (an easting and northing pair), a side length, an
 * interior angle or a side bearing. Tapping its label selects it; applyInput puts the typed value
 * into the triangle.
 */
public class InputCell {

    private final Triangle triangle;
    /**
     * "coords", "length", "angle" or "wcb".
     */
    private final String kind;
    /**
     * The vertex, or the side opposite that vertex.
     */
    private final int index;
    private final Input input;

    public InputCell(Triangle triangle, String kind, int index, Input input) {
        this.triangle = triangle;
        this.kind = kind;
        this.index = index;
        this.input = input;
    }

    public Input getInput() {
        return input;
    }

    String getKind() {
        return kind;
    }

    int getIndex() {
        return index;
    }

    /**
     * For a vertex, the tapped half (easting or northing) becomes the active one.
     */
    public void select(View tapped, boolean longTap) {
        if (input instanceof CoordPair) {
            ((CoordPair) input).getEasting().setActive(tapped == ((CoordPair) input).getEasting().getView());
            ((CoordPair) input).getNorthing().setActive(tapped == ((CoordPair) input).getNorthing().getView());
        }
        triangle.getSelectionListener().onSelect(this);
    }

    /**
     * A vertex moves, a length or angle reshapes the triangle, a bearing turns it.
     */
    public void applyInput(Input input) {
        Triangle.Geometry geometry = triangle.getGeometry();
        if (input instanceof CoordPair) {
            geometry.moveVertex(index, number(((CoordPair) input).getEasting()), number(((CoordPair) input).getNorthing()));
        } else if (kind.equals("length")) {
            geometry.setLength(index, number(input));
        } else if (kind.equals("wcb")) {
            geometry.setBearing(index, number(input));
        } else {
            geometry.setAngle(index, number(input));
        }
        triangle.refresh();
    }

    /**
     * Values arrive as a Double, a String or the edit field's text.
     */
    private static double number(Input input) {
        return Double.parseDouble(String.valueOf(input.getValue()));
    }

    public static class Input {

        private Object value;
        private final String title;
        private final View view;
        private boolean active;

        public Input(String title, View view) {
            this.title = title;
            this.view = view;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public View getView() {
            return view;
        }

        public boolean isActive() {
            return active;
        }

        void setActive(boolean active) {
            this.active = active;
        }
    }

    /**
     * Its view holds the views of both halves.
     */
    public static class CoordPair extends Input {

        private final Input easting;
        private final Input northing;

        public CoordPair(String title, View view, Input easting, Input northing) {
            super(title, view);
            this.easting = easting;
            this.northing = northing;
        }

        public Input getEasting() {
            return easting;
        }

        public Input getNorthing() {
            return northing;
        }
    }

    /**
     * An interior angle or, titled as a bearing, a side's whole-circle bearing; in degrees.
     */
    public static class Angle extends Input {

        public Angle(String title, View view) {
            super(title, view);
        }

        /**
         * Text from the entry is read as packed DMS or as decimal degrees, as the DMS key has set,
         * so the value stays the Double that selection reads.
         */
        @Override
        public void setValue(Object value) {
            if (value instanceof String) {
                value = TrianglesActivity.useDms ? InputParser.parseDms((String) value) : Double.valueOf((String) value);
            }
            super.setValue(value);
        }
    }

    public static class Length extends Input {

        public Length(String title, View view) {
            super(title, view);
        }
    }
}
