package unnamed;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Counter mode over a block cipher: each block is the input XORed with the encryption of a
 * counter, which then increments.
 */
public class SicBlockCipher implements BlockCipher {
    private final BlockCipher cipher;
    private final int blockSize;
    private byte[] iv;
    private byte[] counter;
    private byte[] keyStream;

    /**
     * Initializes a SicBlockCipher instance with the specified block cipher.
     */
    public SicBlockCipher(BlockCipher cipher) {
        this.cipher = cipher;
        this.blockSize = this.cipher.getBlockSize();
        iv = new byte[blockSize];
        counter = new byte[blockSize];
        keyStream = new byte[blockSize];
    }

    @Override
    public String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/SIC";
    }

    @Override
    public int getBlockSize() {
        return cipher.getBlockSize();
    }

    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        // Use the cipher to generate a key stream for the current block.
        cipher.processBlock(counter, 0, keyStream, 0);

        // XOR the key stream with the input block to produce the output block.
        for (int i = 0; i < keyStream.length; i++) {
            // Always handles exactly one block; in and out need blockSize bytes from their
            // offsets.
            out[outOff + i] = (byte) (keyStream[i] ^ in[inOff + i]);
        }

        // Increment the counter for the next block.
        for (int i = counter.length - 1, carry = 1; i >= 0; i--) {
            // Big-endian increment: a byte 0xFF plus carry gives 256, stored as 0x00 with carry 1,
            // so ...00 FF becomes ...01 00, and all 0xFF wraps to zero.
            int sum = (counter[i] & 255) + carry;
            carry = sum > 255 ? 1 : 0;
            counter[i] = (byte) sum;
        }
        return counter.length;
    }

    /**
     * Initializes this object. Expects a {@code ParametersWithIV}, whose IV is
     * copied as the initial counter value; the underlying cipher is always
     * initialized for encryption with the wrapped parameters.
     *
     * @param forEncryption ignored, the key stream is the same either way
     * @param params parameters used to initialize this object
     */
    @Override
    public void init(boolean forEncryption, CipherParameters params) {
        if (!(params instanceof ParametersWithIV)) {
            throw new IllegalArgumentException("SIC mode requires ParametersWithIV");
        }
        ParametersWithIV withIv = (ParametersWithIV) params;
        byte[] ivBytes = withIv.getIV();
        // Only the first blockSize IV bytes are used; a shorter IV makes arraycopy throw.
        System.arraycopy(ivBytes, 0, iv, 0, iv.length);
        reset();
        cipher.init(true, withIv.getParameters());
    }

    /**
     * Resets the counter to the initial IV and resets the underlying cipher.
     */
    @Override
    public void reset() {
        System.arraycopy(iv, 0, counter, 0, counter.length);
        cipher.reset();
    }
}
