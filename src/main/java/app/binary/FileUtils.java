package app.binary;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

    /** 
     * <p><b>Title:</b>      FileUtils</p>
     * <p><b>Description:</b>A collection of handy static functions for working with files
     * </p>
     */

public class FileUtils
{

    /**
     * Load a file into a byte array
     */
    public static byte[] loadFromFilename(String filename)
    {
        byte[] buffer = null;
        DataInputStream dis = null;
        try
        {
            dis = new DataInputStream(new FileInputStream(filename));
            // For a FileInputStream, available() gives the bytes left in the file, so the whole
            // file is read in one call.
            buffer = new byte[dis.available()];
            // If the file shrinks first, EOFException leaves the partly filled buffer to be
            // returned. Any other IOException, including a missing file, returns null.
            // EOFException is caught first because it is a subclass of IOException.
            dis.readFully(buffer);
        }
        catch (EOFException exc)
        {
            // do nothing -- premature end of file
        }
        catch (IOException exc)
        {
            buffer = null;
        }
        finally
        {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException exc) {
                }
            }
        }
        return buffer;
    }


    /**
     * Build the fully-qualified name of a file, using the base path if required
     */
    public static String getAbsoluteFilename(String filename, String basePath)
    {
        File testFile = new File(filename);
        // A name that resolves on its own, against the working directory or as an absolute path,
        // wins over basePath.
        if (testFile.exists())
        {
            return(testFile.getAbsolutePath());
        }
        // -- file doesn't exist by this name --
        if ((basePath == null))
        {
            return(null);
        }
        // -- find the name relative to an available path --
        testFile = new File(basePath);
        if (testFile.exists())
        {
            // If basePath names a file, its parent directory is used.
            if (!testFile.isDirectory())
            {
                basePath = testFile.getParent();
            }
            // The joined path is returned without checking that it exists.
            String path = basePath + File.separator + filename;
            testFile = new File(path);
            return(testFile.getAbsolutePath());
        }
        // -- file doesn't exist in this path either  --
        return(null);
    }

    /**
     * Write a specified portion of a byte array to a file
     */
    public static boolean writeIntoFilename(byte[] buffer, int offset, int len, String filename)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(filename);
            fos.write(buffer, offset, len);
            // Closing inside the try reports a failed close as false. Clearing fos keeps finally
            // from closing twice. An existing file is overwritten, and a failure may leave it
            // partly written.
            fos.close();
            fos = null;
        }
        catch (IOException exc)
        {
            return(false);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException exc)
                {
                    return(false);
                }
            }
        }
        return(true);
    }

    /**
     * Write a byte array to a file
     */
    public static boolean writeIntoFilename(byte[] buffer, String filename)
    {
        return(writeIntoFilename(buffer, 0, buffer.length, filename));
    }

    /**
     * Write an array of byte arrays to a file
     */
    public static boolean writeIntoFilename(byte[][] buffer, String filename)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(filename);
            for (byte[]buf : buffer) {
                fos.write(buf, 0, buf.length);
            }
            // Same close pattern as the single-array version.
            fos.close();
            fos = null;
        }
        catch (IOException exc)
        {
            return(false);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException exc)
                {
                    return(false);
                }
            }
        }
        return(true);
    }

    /**
     * Read all bytes from an input stream
     */
    public static byte[] fullRead(InputStream in) throws IOException
    {
        // Reads until end of stream and leaves the stream open. Each block copies everything read
        // so far into a new array. An empty stream gives a zero-length array.
        final int blockSize = 64*1024; // 64 KiB
        int bytes;
        int totalBytes = 0;
        byte[] blockBuffer = new byte[blockSize];
        byte[] loadBuffer = new byte[0];
        while ( (bytes = in.read(blockBuffer, 0, blockBuffer.length)) != -1)
        {
            byte[] newBuffer = new byte[loadBuffer.length + bytes];
            System.arraycopy(loadBuffer, 0, newBuffer, 0, loadBuffer.length);
            System.arraycopy(blockBuffer, 0, newBuffer, loadBuffer.length, bytes);
            loadBuffer = newBuffer;
            totalBytes += bytes;
        }
        return loadBuffer;
    }

}
