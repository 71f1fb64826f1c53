package unnamed;

/**
 * Base digit counts of the calculators' logs and results; the screens add to them per column.
 */
public class AppDefaults {
    public static int baseDigits = 3;
    public static int minDigits = 1;
}
