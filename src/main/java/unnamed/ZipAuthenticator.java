package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class wraps an {@link Authenticator} into an output stream
 * for use with standard zip files.
 */
public class ZipAuthenticator
{

    private static final Logger
        LOGGER = Logger.getLogger(ZipAuthenticator.class.getName());

    /** the wrapped authenticator */
    protected Authenticator authenticator;
    /** the zip output stream used to write local zip file header entries */
    protected ZipWriter writer;

    /**
     * Create a zip authenticator for a given file with a given wrapped authenticator.
     *
     * @param file the output file
     * @param authenticator the wrapped authenticator
     *
     * @throws FileNotFoundException if the file is not accessible.
     */
    @SuppressWarnings("unused")
    public ZipAuthenticator(File file, Authenticator authenticator) throws FileNotFoundException
    {
        writer = new ZipWriter(file);
        this.authenticator = authenticator;
    }

    /**
     * Finish writing the output file.
     * @throws IOException if there is an I/O problem
     */
    public void finish() throws IOException
    {
        writer.finish();
    }

    /**
     * Write a zip file to the output. This processes the zip file, calculates
     * authentication values, and writes them to the output file as an
     * authenticated Zip file.
     *
     * @param file the zip file to process
     * @param password the password for the zip file
     *
     * @throws IOException if there was an I/O problem in reading or writing.
     */
    @SuppressWarnings("unused")
    public void writeZip(File file, String password) throws IOException
    {
        // The zip file is closed in finally even if writing fails.
        ZipFile zipFile = new ZipFile(file);
        try
        {
            writeEntries(zipFile, password);
        } finally
        {
            zipFile.close();
        }
    }

    /**
     * Write a single entry of an input zip file.
     *
     * @param entry the entry to copy
     * @param src the source for the entry data
     * @param password the password to use.
     * @throws IOException if there was an I/O error.
     */
    protected void writeEntry(ZipEntry entry, ZipInputSource src, String password) throws IOException
    {
        // Called for every entry before its salt, verifier or data are used.
        authenticator.initialize(password, 256);
        ZipLocalHeader header = new ZipLocalHeader(entry.getName());
        header.setMethod(entry.getMethod());
        header.setSize(entry.getSize());
        // The 28 extra bytes cover what this method writes besides the entry data: salt, password
        // verifier and final authentication value.
        header.setCompressedSize(entry.getCompressedSize() + 28);
        header.setTime(entry.getTime());
        // The header must be prepared before writeHeader sends it.
        header.prepare();
        writer.writeHeader(header);
        writer.write(authenticator.getSalt());
        writer.write(authenticator.getPasswordVerifier());

        byte[] data = new byte[1024];
        int nb;
        // Copies raw bytes in chunks of up to 1024. The authenticator sees exactly the nb bytes
        // written each time.
        while ((nb = src.read(data)) != -1)
        {
            authenticator.update(data, nb);
            writer.write(data, 0, nb);
        }

        // The final value goes after the data, giving the entry layout salt, verifier, data,
        // authentication.
        data = authenticator.getFinalAuthentication();
        // Guarded so the array text is built only when FINE logging is on.
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine("finalAuthentication=" + Arrays.toString(data) + " at pos=" + writer.getPosition());
        }
        writer.write(data);
    }

    /**
     * Write all the entries from a source zip file.
     *
     * @param file the source zip file
     * @param password the password to use.
     * @throws IOException if there was an I/O error.
     */
    protected void writeEntries(ZipFile file, String password) throws IOException
    {
        // One source per zip name, reused for every entry and closed in finally.
        ZipInputSource src = new ZipInputSource(file.getName());
        try
        {
            Enumeration<? extends ZipEntry> enumeration = file.entries();
            while (enumeration.hasMoreElements())
            {
                ZipEntry entry = enumeration.nextElement();
                // Positions the source on this entry before writeEntry reads from it.
                src.open(entry);
                writeEntry(entry, src, password);
            }
        } finally
        {
            src.close();
        }
    }

}
