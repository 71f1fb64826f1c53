/*
 * Holds one record of measurements, angles and text labels in mutable fields. Callers fill them
 * through setters and read them back through getters, in any order. Angle setters and getters wrap
 * values with (x + 360) % 360. A few numeric getters return copies rounded to three places through
 * ValueFormatter.round. Several getters return strings with exactly three fraction digits from a
 * new DecimalFormat on each call.
 */
package unnamed;

import java.text.DecimalFormat;

public class Telemetry {
    private String title = "";
    private String name = "";
    private double value = 0.;
    /**
     * Starts at "0" so the code is non-empty before setCode is called.
     */
    private String code = "0";
    private String note = "";

    double temperature, quality, pressure;
    protected double factor, horizontalDistance, hue;
    private double offset;
    protected double total, energy;
    protected double northing;
    private double width, start, end;
    protected double easting, jitter, verticalAngle,gain;
    private double azimuth, heading;
    protected double kappa, damping;

    protected double targetHeight, cutoff, bias, height;
    private double speed, accel;
    protected double velocity,gravity, turn, phase;
    private double delta;
    private double depth, rotation, pitch, distance;
    protected double radius;

    /**
     * All state starts at the field initializers: title, name and note are empty strings, code is
     * "0", and every double is zero.
     */
    public Telemetry() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void hold(double hold) {
    }

    public void setName(String name) {
        // Leading and trailing whitespace is dropped before storing, and a null name throws
        // NullPointerException from trim.
        this.name = name.trim();
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public void setNorthing(double northing) {
        this.northing = northing;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEasting(double easting) {
        this.easting = easting;
    }

    public void setJitter(double jitter) {
        this.jitter = jitter;
    }

    public void setAzimuth(double azimuth) {
        // Wraps into [0, 360) for inputs from -360 upward, so -30 gives 330 and 370 gives 10.
        // Java's % keeps the dividend's sign, so -400 stores -40.
        this.azimuth = (azimuth + 360) % 360;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }

    public void setTargetHeight(double targetHeight) {
        this.targetHeight = targetHeight;
    }

    public void setHorizontalDistance(double horizontalDistance) {
        this.horizontalDistance = horizontalDistance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public void setHeading(double heading) {
        // Same wrap as setAzimuth, so a heading of -90 stores 270.
        this.heading = (heading + 360) % 360;
    }

    public void setPitch(double pitch) {
        // Same wrap, so a pitch of 450 stores 90.
        this.pitch = (pitch + 360) % 360;
    }

    public void setAccel(double accel) {
        this.accel = accel;
    }

    public void setRotation(double rotation) {
        // Same wrap, so a rotation of 720 stores 0.
        this.rotation = (rotation + 360) % 360;
    }

    public void setWidth(double width) {
        this.width = width;
    }


    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setMass(double verticalAngle) {
    }

    public void setPhase(double phase) {
    }


    public void setDelta(double delta) {
        this.delta = delta;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public void setTurn(double turn) {
    }

    public void setElevation(double elevation) {
    }

    public double getEnergy() {
        return energy;
    }

    public double getFactor() {
        return factor;
    }

    public double getNorthing() {
        return northing;
    }

    public String getName() {
        return name;
    }

    public double getSum() {
        // Reads the same total field as getTotal.
        return total;
    }

    public String getTitle() {
        return title;
    }

    public double getValue() {
        // Values at or below -999999 count as missing and read back as NaN. Anything above is
        // returned rounded to three places, and the stored value stays unchanged.
        if (value > -999999) {
            return ValueFormatter.round(value, 3);
        } else
            return Double.NaN;
    }

    public double getKappa() {
        return kappa;
    }

    public double getEasting() {
        return easting;
    }

    public double getJitter() {
        return jitter;
    }

    public double getAzimuth() {
        // Wrapping again brings a value that setAzimuth left negative into range, so a stored -40
        // returns 320.
        return (azimuth + 360) % 360;
    }

    public double getHeight() {
        return height;
    }

    public double getDepth() {
        // Rounded to three decimals, half up: 0.1234 gives 0.123.
        return ValueFormatter.round(depth, 3);
    }

    public double getTargetHeight() {
        return targetHeight;
    }

    public double getHorizontalDistance() {
        return horizontalDistance;
    }

    public String getSpeed() {
        // The "0.000" pattern gives at least one integer digit and exactly three fraction digits,
        // so 1.2 gives "1.200". Rounding uses DecimalFormat's default half-even mode. Symbols
        // follow the default locale, so the separator may be a comma.
        DecimalFormat dFormat = new DecimalFormat("0.000");
        return dFormat.format(speed);
    }

    public double getCutoff() {
        return cutoff;
    }

    public double getVelocity() {
        return velocity;
    }

    public String getAccel() {
        DecimalFormat dFormat = new DecimalFormat("0.000");
        // Formatted with the same pattern and rules as getSpeed.
        return dFormat.format(accel);
    }

    public double getTurn() {
        // Wrapped like the other angle getters, so a turn of -90 reads as 270.
        return (turn + 360) % 360;
    }

    public double getRotation() {
        return (rotation + 360) % 360;
    }

    public double getPhase() {
        return (phase + 360) % 360;
    }

    public String getSpan() {
        DecimalFormat dFormat = new DecimalFormat("0.000");
        // The span is end minus start, so start 1.5 and end 4.25 give "2.750". A start larger than
        // end gives negative text such as "-2.750".
        return dFormat.format(end - start);
    }

    public double getRadius() {
        return radius;
    }

    public double getVerticalAngle() {
        return verticalAngle;
    }

    public String getCode() {
        return code;
    }

    public double getDistance() {
        // Returns a rounded copy, and the distance field keeps its full precision.
        return ValueFormatter.round(distance, 3);
    }

    public String getWidth() {
        DecimalFormat dFormat = new DecimalFormat("0.000");
        return dFormat.format(width);
    }

    public String getDelta() {
        DecimalFormat dFormat = new DecimalFormat("0.000");
        String answer = dFormat.format(delta);
        // A small negative delta such as -0.0004 formats as "-0.000". The text is compared and
        // replaced so that this result reads "0.000".
        if(answer.compareTo("-0.000")==0){
            answer = "0.000";
        }
        return answer;
    }

    public double getGravity() {
        return gravity;
    }

    public double getHue() {
        return hue;
    }

    public double getBias() {
        return bias;
    }

    public double getGain() {
        return gain;
    }

    public String getEnd() {
        DecimalFormat dFormat = new DecimalFormat("0.000");
        return dFormat.format(end);
    }

    public double getPitch(){
        return (pitch + 360) % 360;
    }

    public double getHeading(){
        return (heading + 360) % 360;
    }

    public String getNote() {
        String answer = note;

        return answer;
    }

    public double getOffset() {
        // Rounded to three places like getDistance, leaving the offset field untouched.
        return ValueFormatter.round(offset, 3);
    }

    public double getDamping() {
        return damping;
    }

    public String getStart() {
        DecimalFormat dFormat = new DecimalFormat("0.000");
        return dFormat.format(start);
    }

    public double getTotal() {
        return total;
    }



}
