package app.port.io.file;

import app.io.DataConnection;

import java.io.IOException;

/**
 * A connection to one file or directory on the device, like the J2ME FileConnection. Its streams
 * read and write the file.
 */
public interface FileLink extends DataConnection
{
    /**
     * Makes an empty file at this path.
     */
    void create() throws IOException;

    void delete();

    boolean exists();

    /**
     * Makes a directory at this path.
     */
    void makeDirectory();
}
