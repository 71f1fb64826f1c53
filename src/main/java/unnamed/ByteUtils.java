/*
 * Writes an int into four bytes of a buffer, most significant byte first, so 0x01020304 becomes 01
 * 02 03 04.
 */
package unnamed;

public abstract class ByteUtils
{
    public static void writeIntBigEndian(int v, byte[] buf, int offset)
    {
        buf[offset++] = (byte)(v >>> 24);
        buf[offset++] = (byte)(v >>> 16);
        buf[offset++] = (byte)(v >>>  8);
        buf[offset]   = (byte)(v);
    }

}
