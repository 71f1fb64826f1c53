/*
 * Pads or cuts a decimal string to exactly three digits after the point. It works on characters
 * only, so it never rounds.
 */
package unnamed;

public class DecimalTruncator {
    public static String toThreeDecimals(String original) {

        String letter;
        String answer = "";
        int decimalLocation = original.indexOf('.') + 1;
        int decimalAfter = original.length() - decimalLocation;
        // This is now the number of zeros to add: "1.5" has one digit after the point, so two
        // zeros give "1.500".
        decimalAfter = 3 - decimalAfter;
            if (decimalLocation == 0) {
                answer = original + ".";
                for(int m=0; m<3; m++) {
                    answer = answer+"0";
                }
            } else if (decimalAfter < 3 && decimalAfter > 0) {
                answer = original;
                for (int m = 0; m < decimalAfter; m++) {
                    answer = answer + "0";
                }
            } else if (original.length() - decimalLocation > 3) {
                // keep everything up to three digits after the decimal point
                int m = 0;
                // Copies decimalLocation + 3 characters, so "3.14159" keeps five and gives
                // "3.141".
                while (m < decimalLocation + 3) {
                    letter = original.substring(m, m + 1);
                    answer = answer + letter;
                    m++;
                }
            }else{
                answer = original;
            }

        return answer;
    }
}
