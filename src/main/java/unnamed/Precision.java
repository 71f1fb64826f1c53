package unnamed;

/**
 * Decimals of seconds in logged DMS angles.
 */
public class Precision {
    public static int dmsDigits = 3;
}
