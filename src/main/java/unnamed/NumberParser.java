package unnamed;

import java.math.BigDecimal;

/**
 * Converts a packed DMS number back to decimal degrees, as text.
 */
public class NumberParser {

    public static String format(double packedDms) {
        return String.valueOf(InputParser.parseDms(BigDecimal.valueOf(packedDms).toPlainString()));
    }
}
