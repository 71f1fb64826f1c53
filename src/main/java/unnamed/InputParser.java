package unnamed;

/**
 * Reads angles typed as packed DMS, "ddd.mmss" with any further digits as decimals of seconds:
 * "12.3015" is 12°30'15" and "12.3" is 12°30'.
 */
public class InputParser {

    public static double parseDms(String packedDms) {
        String text = packedDms.trim();
        boolean negative = text.startsWith("-");
        if (negative) {
            text = text.substring(1);
        }
        int point = text.indexOf('.');
        String degrees = point < 0 ? text : text.substring(0, point);
        String rest = point < 0 ? "" : text.substring(point + 1);
        while (rest.length() < 4) {
            rest += "0";
        }
        double value = (degrees.length() == 0 ? 0 : Integer.parseInt(degrees))
                + Integer.parseInt(rest.substring(0, 2)) / 60.0
                + Double.parseDouble(rest.substring(2, 4) + "." + rest.substring(4) + "0") / 3600.0;
        return negative ? -value : value;
    }
}
