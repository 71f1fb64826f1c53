package org.dradenor.common.triangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.obsania.sope2.R;
import org.dradenor.common.views.CoordView;

import unnamed.PolarResult;
import unnamed.RectangularSolver;
import unnamed.Telemetry;
import unnamed.ValueFormatter;

/**
 * The triangle ABC on the canvas. Its Geometry keeps the vertices as eastings and northings and
 * works out the sides, angles and bearings from them. The triangle is drawn fitted into the centre
 * panel of the screen, with a label for each value that a tap selects for editing.
 */
public class Triangle {

    private static final String[] NAMES = {"A", "B", "C"};
    private final Context context;
    private final Geometry geometry = new Geometry();
    private double[] defaultE = new double[3];
    private double[] defaultN = new double[3];
    /**
     * Canvas points of the vertices at zoom 1, x to the right and y down.
     */
    final double[] pointX = new double[3];
    final double[] pointY = new double[3];
    /**
     * Canvas pixels per unit, and the easting and northing drawn in the middle of the centre panel.
     */
    private double frameScale;
    private double frameE;
    private double frameN;
    /**
     * While fixed, the triangle keeps the frame it was last drawn in instead of being fitted again.
     */
    private boolean fixed;
    private float scale = 1;
    private int lineColor;
    private int fillColor;
    private int labelColor;
    private int pointColor;
    private int angleColor;
    private SelectionListener selectionListener;
    private final ArrayList<DrawnItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int labelHeight;
    View canvasView;

    public Triangle(Context context) {
        this.context = context;
        labelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TrianglesActivity.textSize * 1.5f, context.getResources().getDisplayMetrics());
        TriangleModel.getInstance().setTriangle(this);
    }

    /**
     * Takes canvas-style points, y down. The northings are mirrored about the middle height, which
     * keeps their range and the apex (the smallest y) at the top.
     */
    public void setVertices(double x1, double y1, double x2, double y2, double x3, double y3, boolean fixed) {
        double middle = Math.min(y1, Math.min(y2, y3)) + Math.max(y1, Math.max(y2, y3));
        defaultE = new double[]{x1, x2, x3};
        defaultN = new double[]{middle - y1, middle - y2, middle - y3};
        geometry.e = defaultE.clone();
        geometry.n = defaultN.clone();
        this.fixed = fixed;
    }

    /**
     * Back to the vertices first set, at zoom 1. The labels are taken off the canvas; buildLabels
     * makes new ones.
     */
    public void reset() {
        for (DrawnItem item : items) {
            ((ViewGroup) item.getView().getParent()).removeView(item.getView());
        }
        items.clear();
        geometry.e = defaultE.clone();
        geometry.n = defaultN.clone();
        scale = 1;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    SelectionListener getSelectionListener() {
        return selectionListener;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setPointColor(int color) {
        pointColor = color;
    }

    public void setLabelColor(int color) {
        labelColor = color;
        recolour();
    }

    public void setAngleColor(int color) {
        angleColor = color;
        recolour();
    }

    /**
     * Fits the triangle into the centre panel, leaving room around it for the labels. The middle of
     * that panel is where the screen shows it once the canvas is scrolled to its centre.
     */
    public void buildPoints() {
        double[] e = geometry.e;
        double[] n = geometry.n;
        if (!fixed || frameScale == 0) {
            double minE = Math.min(e[0], Math.min(e[1], e[2]));
            double maxE = Math.max(e[0], Math.max(e[1], e[2]));
            double minN = Math.min(n[0], Math.min(n[1], n[2]));
            double maxN = Math.max(n[0], Math.max(n[1], n[2]));
            frameScale = Math.min((TrianglesActivity.centrePanelWidth - 4 * labelHeight) / (maxE - minE),
                    (TrianglesActivity.centrePanelHeight - 4 * labelHeight) / (maxN - minN));
            frameE = (minE + maxE) / 2;
            frameN = (minN + maxN) / 2;
        }
        double x = TrianglesActivity.centreX() + TrianglesActivity.leftPanelWidth + TrianglesActivity.centrePanelWidth / 2.0;
        double y = TrianglesActivity.centreY() + TrianglesActivity.topPanelHeight + TrianglesActivity.centrePanelHeight / 2.0;
        for (int i = 0; i < 3; i++) {
            pointX[i] = x + (e[i] - frameE) * frameScale;
            pointY[i] = y - (n[i] - frameN) * frameScale;
        }
    }

    /**
     * One label for each vertex (easting above northing), side length, interior angle and side
     * bearing, put on the canvas through the activity.
     */
    public void buildLabels() {
        int width = 5 * labelHeight;
        for (int i = 0; i < 3; i++) {
            CoordView east = label(labelColor);
            CoordView north = label(labelColor);
            RelativeLayout pair = new RelativeLayout(context);
            pair.addView(east, new RelativeLayout.LayoutParams(width, labelHeight));
            RelativeLayout.LayoutParams below = new RelativeLayout.LayoutParams(width, labelHeight);
            below.topMargin = labelHeight;
            pair.addView(north, below);
            add("coords", i, new InputCell.CoordPair(NAMES[i], pair, new InputCell.Input("E", east), new InputCell.Input("N", north)), 2);
            add("length", i, new InputCell.Length(sideName(i), label(labelColor)), 1);
            add("angle", i, new InputCell.Angle(NAMES[i], label(angleColor)), 1);
            add("wcb", i, new InputCell.Angle(context.getString(R.string.pol_wcb), label(labelColor)), 1);
        }
        TrianglesActivity.addTriangleViews(items);
    }

    private void add(String kind, int index, InputCell.Input input, int lines) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(5 * labelHeight, lines * labelHeight);
        items.add(new DrawnItem(new InputCell(this, kind, index, input), input.getView(), params, kind));
    }

    private CoordView label(int color) {
        CoordView view = new CoordView(context);
        view.setTextSize(TrianglesActivity.textSize);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }

    private void recolour() {
        for (DrawnItem item : items) {
            InputCell.Input input = item.getCell().getInput();
            if (input instanceof InputCell.CoordPair) {
                ((TextView) ((InputCell.CoordPair) input).getEasting().getView()).setTextColor(labelColor);
                ((TextView) ((InputCell.CoordPair) input).getNorthing().getView()).setTextColor(labelColor);
            } else {
                ((TextView) input.getView()).setTextColor(item.getTag().equals("angle") ? angleColor : labelColor);
            }
        }
    }

    public void show() {
        refresh();
    }

    /**
     * Redraws the triangle and writes every label's value, text, place and visibility. Coordinates
     * sit outside their vertex, angles inside it, lengths outside the middle of their side and
     * bearings inside it. Places are worked out at zoom 1 and then moved out from the centre by the
     * zoom.
     */
    public void refresh() {
        buildPoints();
        TriangleModel model = TriangleModel.getInstance();
        Telemetry centre = ViewportCalculator.computeCentre(model);
        double gx = centre.getNorthing();
        double gy = centre.getEasting();
        for (DrawnItem item : items) {
            InputCell cell = item.getCell();
            int i = cell.getIndex();
            double midX = (pointX[(i + 1) % 3] + pointX[(i + 2) % 3]) / 2;
            double midY = (pointY[(i + 1) % 3] + pointY[(i + 2) % 3]) / 2;
            double[] at;
            if (cell.getKind().equals("coords")) {
                at = away(pointX[i], pointY[i], gx, gy, 2 * labelHeight);
                InputCell.CoordPair pair = (InputCell.CoordPair) cell.getInput();
                show(pair.getEasting(), geometry.e[i], number(geometry.e[i]), at[0], at[1] - labelHeight / 2.0, model.isCoordsShown());
                show(pair.getNorthing(), geometry.n[i], number(geometry.n[i]), at[0], at[1] + labelHeight / 2.0, model.isCoordsShown());
            } else if (cell.getKind().equals("length")) {
                at = away(midX, midY, gx, gy, labelHeight);
                show(cell.getInput(), geometry.length(i), number(geometry.length(i)), at[0], at[1], model.isLengthsShown());
            } else if (cell.getKind().equals("angle")) {
                at = away(pointX[i], pointY[i], gx, gy, -2 * labelHeight);
                show(cell.getInput(), geometry.angle(i), angleText(geometry.angle(i)), at[0], at[1], model.isAnglesShown());
            } else {
                at = away(midX, midY, gx, gy, -labelHeight);
                show(cell.getInput(), geometry.bearing(i), angleText(geometry.bearing(i)), at[0], at[1], model.isWcbShown());
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getParams();
            params.leftMargin = (int) (gx + (at[0] - gx) * scale) - params.width / 2;
            params.topMargin = (int) (gy + (at[1] - gy) * scale) - params.height / 2;
            item.getView().setLayoutParams(params);
        }
        if (canvasView != null) {
            canvasView.invalidate();
        }
    }

    private void show(InputCell.Input input, double value, String text, double x, double y, boolean shown) {
        CoordView view = (CoordView) input.getView();
        input.setValue(value);
        view.setText(text);
        view.setCoordCentre(x, y);
        view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The point the given distance on from (x, y), going away from (gx, gy); a negative distance
     * goes towards it.
     */
    private static double[] away(double x, double y, double gx, double gy, double distance) {
        double length = Math.hypot(x - gx, y - gy);
        return new double[]{x + (x - gx) / length * distance, y + (y - gy) / length * distance};
    }

    /**
     * Fill, outline and vertex points, moved out from the centre by the zoom.
     */
    void draw(Canvas canvas) {
        Telemetry centre = ViewportCalculator.computeCentre(TriangleModel.getInstance());
        Path path = new Path();
        float[] x = new float[3];
        float[] y = new float[3];
        for (int i = 0; i < 3; i++) {
            x[i] = (float) (centre.getNorthing() + (pointX[i] - centre.getNorthing()) * scale);
            y[i] = (float) (centre.getEasting() + (pointY[i] - centre.getEasting()) * scale);
        }
        path.moveTo(x[0], y[0]);
        path.lineTo(x[1], y[1]);
        path.lineTo(x[2], y[2]);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(lineColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointColor);
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(x[i], y[i], 6, paint);
        }
    }

    private static String number(double value) {
        return TrianglesActivity.formatNumber(value, "0.000");
    }

    private static String angleText(double degrees) {
        if (TrianglesActivity.useDms) {
            return ValueFormatter.formatDms(degrees, 1);
        }
        return TrianglesActivity.formatNumber(degrees, "0.0000") + "\u00b0";
    }

    /**
     * A bearing for the data page, with the ring above that TrianglesActivity.escapeHtml turns into &deg;.
     */
    private static String bearingText(double degrees) {
        return ValueFormatter.formatDms(degrees, 1).replace('\u00b0', '\u02da');
    }

    /**
     * Side i lies opposite vertex i: side 0 is BC, 1 is CA and 2 is AB.
     */
    private static String sideName(int i) {
        return NAMES[(i + 1) % 3] + NAMES[(i + 2) % 3];
    }

    /**
     * The vertices as eastings and northings, and the rules that give the rest from them.
     */
    public class Geometry {

        double[] e = new double[3];
        double[] n = new double[3];

        private Telemetry join(int from, int to) {
            return new RectangularSolver(e[from], n[from], e[to], n[to]);
        }

        public double length(int side) {
            return join((side + 1) % 3, (side + 2) % 3).getHorizontalDistance();
        }

        /**
         * Interior angle at a vertex, between the bearings of the two sides that meet there.
         */
        public double angle(int vertex) {
            double turn = Math.abs(join(vertex, (vertex + 1) % 3).getHeading() - join(vertex, (vertex + 2) % 3).getHeading());
            return turn > 180 ? 360 - turn : turn;
        }

        /**
         * The vertex a side is walked from, going round the triangle clockwise (north up) or
         * anticlockwise as the model says. A negative shoelace sum means A, B, C run clockwise.
         */
        int bearingStart(int side) {
            double sum = 0;
            for (int v = 0; v < 3; v++) {
                sum += e[v] * n[(v + 1) % 3] - e[(v + 1) % 3] * n[v];
            }
            return ((sum < 0) == TriangleModel.getInstance().isClockwise()) ? (side + 1) % 3 : (side + 2) % 3;
        }

        /**
         * Whole-circle bearing of a side in the direction it is walked.
         */
        public double bearing(int side) {
            int from = bearingStart(side);
            return join(from, 3 - side - from).getHeading();
        }

        void moveVertex(int vertex, double east, double north) {
            e[vertex] = east;
            n[vertex] = north;
        }

        /**
         * Keeps the two sides that meet at the vertex: the vertex and the next one stay, and the
         * third swings round, on the same side as before, until the angle is reached.
         */
        void setAngle(int vertex, double degrees) {
            int next = (vertex + 1) % 3;
            int third = (vertex + 2) % 3;
            Telemetry toNext = join(vertex, next);
            Telemetry toThird = join(vertex, third);
            double side = Math.signum(Math.sin(Math.toRadians(toThird.getHeading() - toNext.getHeading())));
            Telemetry p = new PolarResult(e[vertex], n[vertex], toNext.getHeading() + side * degrees, toThird.getHorizontalDistance());
            e[third] = p.getEasting();
            n[third] = p.getNorthing();
        }

        /**
         * Keeps the other two sides: the angle opposite follows from the cosine rule. A length that
         * makes no triangle with them (longer than both together) leaves the triangle as it is.
         */
        void setLength(int side, double length) {
            double b = length((side + 1) % 3);
            double c = length((side + 2) % 3);
            double cosine = (b * b + c * c - length * length) / (2 * b * c);
            if (Math.abs(cosine) <= 1) {
                setAngle(side, Math.toDegrees(Math.acos(cosine)));
            }
        }

        /**
         * Turns the whole triangle about the vertex the side is walked from until the side has the
         * bearing.
         */
        void setBearing(int side, double wcb) {
            int from = bearingStart(side);
            turn(e[from], n[from], wcb - bearing(side));
        }

        private void turn(double east, double north, double degrees) {
            for (int v = 0; v < 3; v++) {
                Telemetry r = new RectangularSolver(east, north, e[v], n[v]);
                Telemetry p = new PolarResult(east, north, r.getHeading() + degrees, r.getHorizontalDistance());
                e[v] = p.getEasting();
                n[v] = p.getNorthing();
            }
        }

        /**
         * A quarter turn clockwise about the centroid.
         */
        public void rotate90() {
            turn((e[0] + e[1] + e[2]) / 3, (n[0] + n[1] + n[2]) / 3, 90);
            refresh();
        }

        /**
         * C found by intersection from A and B along the bearings A to C and B to C: the distance
         * from A is the cross product of AB with the direction from B over that of the two
         * directions.
         */
        double[] intersect() {
            double fromA = Math.toRadians(join(0, 2).getHeading());
            double fromB = Math.toRadians(join(1, 2).getHeading());
            double distance = ((e[1] - e[0]) * Math.cos(fromB) - (n[1] - n[0]) * Math.sin(fromB)) / Math.sin(fromA - fromB);
            Telemetry c = new PolarResult(e[0], n[0], Math.toDegrees(fromA), distance);
            return new double[]{c.getEasting(), c.getNorthing()};
        }

        public void debugIntersect() {
            double[] c = intersect();
            Log.d("Triangle", "intersect C " + c[0] + " " + c[1] + ", vertex C " + e[2] + " " + n[2]);
        }

        public void debugWcb() {
            for (int side = 0; side < 3; side++) {
                Log.d("Triangle", "wcb " + sideName(side) + " " + bearing(side) + ", length " + length(side) + ", angle " + NAMES[side] + " " + angle(side));
            }
        }

        /**
         * The page's rows: the lengths, then for each vertex its angle (starting a new block),
         * coordinates, the bearing of the side walked from it and the supplement of the angle, then
         * the intersection of C when it is on.
         */
        ArrayList<DataValue> dataValues() {
            ArrayList<DataValue> list = new ArrayList<>();
            for (int side = 0; side < 3; side++) {
                list.add(new DataValue("length", sideName(side), number(length(side))));
            }
            for (int v = 0; v < 3; v++) {
                int side = bearingStart((v + 2) % 3) == v ? (v + 2) % 3 : (v + 1) % 3;
                list.add(new DataValue("angle", NAMES[v], TrianglesActivity.formatNumber(angle(v), "0.0000") + "&deg;"));
                list.add(new DataValue("coordE", "E", number(e[v])));
                list.add(new DataValue("coordN", "N", number(n[v])));
                list.add(new DataValue("wcb", NAMES[v] + NAMES[3 - side - v], bearingText(bearing(side))));
                list.add(new DataValue("supplementary", "180-" + NAMES[v], TrianglesActivity.formatNumber(180 - angle(v), "0.0000") + "&deg;"));
            }
            if (TriangleModel.isIntersectEnabled()) {
                double[] c = intersect();
                list.add(new DataValue("icoordE", "E", number(c[0])));
                list.add(new DataValue("icoordN", "N", number(c[1])));
                list.add(new DataValue("iwcb", "AC", bearingText(join(0, 2).getHeading())));
                list.add(new DataValue("iwcb", "BC", bearingText(join(1, 2).getHeading())));
            }
            return list;
        }
    }
}
