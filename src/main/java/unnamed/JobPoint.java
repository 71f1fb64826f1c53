/*
 * Holds one point as plain fields with a getter and setter each, doing no checking or conversion.
 * Every text field starts as the empty string, so it is null only if a caller sets null.
 */
package unnamed;

/**
 * One point of a job as stored in its database. Every value is kept as text; a point not yet
 * saved has id -1.
 */
public class JobPoint {
    /**
     * Stays -1 until setId is given the saved row's id.
     */
    private int id = -1;
    private String name = "";
    private String displayName = "";
    private String code = "";
    private String title = "";
    private String dateTime = "";
    /**
     * Easting, northing and height stay text exactly as written. A line that PointCsvImporter
     * reads with fewer than four fields leaves them as the empty string, because their setters are
     * never called.
     */
    private String easting = "";
    private String northing = "";
    private String height = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The point's group. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getEasting() {
        return easting;
    }

    public void setEasting(String easting) {
        this.easting = easting;
    }

    public String getNorthing() {
        return northing;
    }

    public void setNorthing(String northing) {
        this.northing = northing;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
