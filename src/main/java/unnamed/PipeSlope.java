package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Gradient of a pipe between two levels over a distance. The height difference is the second
 * level minus the first, so a fall is negative in it and in the percentage; the gradient "1 in n"
 * gives n as distance over the size of the difference ("1 in ∞" on level ground).
 */
public class PipeSlope {
    private double firstLevel, secondLevel, distance;

    public PipeSlope(double firstLevel, double secondLevel, double distance) {
        this.firstLevel = firstLevel;
        this.secondLevel = secondLevel;
        this.distance = distance;
    }

    public double getFirstLevel() {
        return firstLevel;
    }

    public double getSecondLevel() {
        return secondLevel;
    }

    public double getDistance() {
        return distance;
    }

    public double getHeightDifference() {
        return secondLevel - firstLevel;
    }

    public String getGradient() {
        return "1 in " + new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(distance / Math.abs(getHeightDifference()));
    }

    public String getPercent() {
        return new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(getHeightDifference() / distance * 100);
    }
}
