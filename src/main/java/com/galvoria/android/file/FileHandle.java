package com.galvoria.android.file;

import app.port.io.file.FileLink;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each handle holds a file plus either an input stream or an output stream; the other stays null.
 */
public final class FileHandle implements FileLink
{
    private File file;

    private FileInputStream input;

    private FileOutputStream output;

    public FileHandle(final File file, final FileInputStream inputStream)
    {
        this.file = file;
        this.input = inputStream;
    }

    public FileHandle(final File file, final FileOutputStream outputStream)
    {
        this.file = file;
        this.output = outputStream;
    }

    @Override
    public final void create() throws IOException
    {
        // This returns normally whether or not a new file was made.
        file.createNewFile();
    }

    @Override
    public final void delete()
    {
        file.delete();
    }

    @Override
    public final boolean exists()
    {
        return file.exists();
    }

    @Override
    public final void makeDirectory()
    {
        file.mkdir();
    }

    @Override
    public final DataInputStream openDataInput()
    {
        // Built on a null input this constructs fine, but the first read throws.
        return new DataInputStream(input);
    }

    @Override
    public final DataOutputStream openDataOutput()
    {
        return new DataOutputStream(output);
    }

    @Override
    public final InputStream openInput()
    {
        return input;
    }

    @Override
    public final OutputStream openOutput()
    {
        return output;
    }

    @Override
    public final void close() throws IOException
    {
        // Either stream may be absent. After close the file is null, so any later call on this
        // handle throws NullPointerException.
        if (input != null)
        {
            input.close();
        }

        if (output != null)
        {
            output.close();
        }

        input = null;
        output = null;
        file = null;
    }
    
}
