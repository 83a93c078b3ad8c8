package com.galvoria.brave.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks GZIP data: packet bodies that PacketBuffer.pack compressed, and compressed forms,
 * scripts, sprite frames and area files.
 */
public final class Decompressor
{
    /**
     * Returns the unpacked bytes. Data that is not GZIP throws an IOException.
     */
    public static byte[] decompress(byte[] data) throws IOException
    {
        GZIPInputStream input = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream output = new ByteArrayOutputStream(data.length * 4);
        byte[] chunk = new byte[4096];
        try
        {
            int count;
            while ((count = input.read(chunk)) != -1)
            {
                output.write(chunk, 0, count);
            }
        }
        finally
        {
            input.close();
        }
        return output.toByteArray();
    }
}
