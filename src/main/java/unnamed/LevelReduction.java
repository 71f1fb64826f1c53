package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Height of collimation method for one set-up: HPC = TBM + back sight, RL = HPC - intermediate
 * sight. HPC and RL are given as three-decimal strings with a point, whatever the locale.
 */
public class LevelReduction {
    private double tbm, bs, is;

    public LevelReduction(double tbm, double bs, double is) {
        this.tbm = tbm;
        this.bs = bs;
        this.is = is;
    }

    public double getTbm() {
        return tbm;
    }

    public double getBs() {
        return bs;
    }

    public double getIs() {
        return is;
    }

    public String getHpc() {
        return new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(tbm + bs);
    }

    public String getRl() {
        return new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(tbm + bs - is);
    }
}
