package unnamed;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Number and angle texts. Decimals are rounded half up from the number as written (so 2.675
 * gives 2.68) and always use a point. Angles are in decimal degrees; DMS texts round the
 * seconds first, so 59.9996" carries into the minutes.
 */
public class ValueFormatter {

    public static double round(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Fixed number of decimals: formatDecimal(3.14159, 3) gives "3.142".
     */
    public static String formatDecimal(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new BigDecimal(Double.toString(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDecimal(String number, int digits) {
        return formatDecimal(Double.parseDouble(number), digits);
    }

    /**
     * Whole seconds split into degrees, minutes and seconds after rounding to secondsDigits.
     */
    private static BigDecimal[] splitDms(double decimalDegrees, int secondsDigits) {
        BigDecimal seconds = new BigDecimal(Double.toString(Math.abs(decimalDegrees)))
                .multiply(BigDecimal.valueOf(3600)).setScale(secondsDigits, RoundingMode.HALF_UP);
        BigDecimal[] degrees = seconds.divideAndRemainder(BigDecimal.valueOf(3600));
        BigDecimal[] minutes = degrees[1].divideAndRemainder(BigDecimal.valueOf(60));
        return new BigDecimal[]{degrees[0], minutes[0], minutes[1]};
    }

    private static String twoDigits(BigDecimal value) {
        String text = value.toPlainString();
        return value.compareTo(BigDecimal.TEN) < 0 ? "0" + text : text;
    }

    /**
     * formatDms(12.5, 1) gives 12°30'00.0". NaN gives "NaN".
     */
    public static String formatDms(double decimalDegrees, int secondsDigits) {
        if (Double.isNaN(decimalDegrees)) {
            return "NaN";
        }
        BigDecimal[] dms = splitDms(decimalDegrees, secondsDigits);
        return (decimalDegrees < 0 ? "-" : "") + dms[0].toBigInteger() + "\u00B0"
                + twoDigits(dms[1].setScale(0, RoundingMode.DOWN)) + "'" + twoDigits(dms[2]) + "\"";
    }

    /**
     * Packed DMS text "ddd.mmss" followed by decimals of seconds, places digits after the point
     * in all: format(12.5, 6) gives "12.300000".
     */
    public static String format(double decimalDegrees, int places) {
        int secondsDigits = Math.max(places - 4, 0);
        BigDecimal[] dms = splitDms(decimalDegrees, secondsDigits);
        String seconds = twoDigits(dms[2]).replace(".", "");
        String packed = dms[0].toBigInteger() + "." + twoDigits(dms[1].setScale(0, RoundingMode.DOWN)) + seconds;
        return (decimalDegrees < 0 ? "-" : "") + packed.substring(0, packed.indexOf('.') + 1 + places);
    }

    /**
     * Rounded to a number of significant digits: formatSci(123.456789012, 9) gives "123.456789".
     */
    public static String formatSci(double value, int significantDigits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new BigDecimal(Double.toString(value)).round(new MathContext(significantDigits, RoundingMode.HALF_UP))
                .stripTrailingZeros().toPlainString();
    }

    public static long toWholeNumber(double value) {
        return Math.round(value);
    }

    /**
     * Into the range 0 to 360: -90 gives 270, 370 gives 10.
     */
    public static double reduceAngle(double degrees) {
        return ((degrees % 360) + 360) % 360;
    }

    /**
     * Cuts, without rounding, to at most digits decimals: trimDigits("1.23456", 2) gives "1.23".
     */
    public static String trimDigits(String number, int digits) {
        int point = number.indexOf('.');
        if (point < 0 || number.length() - point - 1 <= digits) {
            return number;
        }
        return number.substring(0, point + 1 + digits);
    }

    /**
     * A length as a positive number.
     */
    public static double normalize(String length) {
        return Math.abs(Double.parseDouble(length));
    }
}
