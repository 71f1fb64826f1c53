/*
 * Holds a key, an IV and a round count, stored by reference through setParams, for subclasses to
 * read.
 */
package unnamed;

public abstract class CipherParams {
    protected byte[] key;
    protected byte[] iv;
    protected int rounds;

    protected CipherParams() {
    }

    public void setParams(byte[] key, byte[] iv, int rounds) {
        this.key = key;
        this.iv = iv;
        this.rounds = rounds;
    }
}
