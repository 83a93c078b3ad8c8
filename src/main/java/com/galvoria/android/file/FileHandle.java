/*
 * Adapts a java.io.File to FileLink. create, delete, exists and makeDirectory act on the file
 * directly. The stream methods keep one input and one output stream per handle, taken from the
 * constructor or opened on the file at first request. The Data variants put a new wrapper around
 * that cached stream on each call, so every caller shares one file position. close shuts whichever
 * streams exist and clears all three fields, so later calls meet a null file.
 */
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
 * Each handle holds a file plus an input stream and an output stream on it. A stream not given to
 * the constructor is opened on the file when it is first asked for.
 */
public final class FileHandle implements FileLink
{
    private File file;

    private FileInputStream input;

    private FileOutputStream output;

    public FileHandle(final File file)
    {
        this.file = file;
    }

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
        // createNewFile leaves an existing file untouched, and its boolean result is not passed
        // on.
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
        // mkdir creates only the last path element, so the parent directory must already exist.
        file.mkdir();
    }

    @Override
    public final DataInputStream openDataInput() throws IOException
    {
        return new DataInputStream(openInput());
    }

    @Override
    public final DataOutputStream openDataOutput() throws IOException
    {
        return new DataOutputStream(openOutput());
    }

    @Override
    public final InputStream openInput() throws IOException
    {
        if (input == null)
        {
            input = new FileInputStream(file);
        }
        return input;
    }

    @Override
    public final OutputStream openOutput() throws IOException
    {
        if (output == null)
        {
            // This FileOutputStream constructor truncates the file rather than appending to it.
            output = new FileOutputStream(file);
        }
        return output;
    }

    @Override
    public final void close() throws IOException
    {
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
