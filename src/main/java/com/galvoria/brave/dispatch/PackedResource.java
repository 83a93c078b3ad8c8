/*
 * Reads named entries out of a packed asset. The constructor reads a table of names with offsets
 * and lengths from the asset at path; readBytes later reopens the asset and copies one entry out.
 * A pack can be split into numbered files, and readBytes follows an offset across them. A missing
 * asset leaves an empty table, and an unknown name or a missing part gives an empty array instead
 * of an error.
 */
package com.galvoria.brave.dispatch;

import com.galvoria.brave.LoongActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class PackedResource {
    private String path;
    /**
     * The 5-byte tag at the start of the index; it is kept but never checked.
     */
    private String header = "";
    /**
     * Maps an entry name to {offset, length}, where the offset counts from the start of the first
     * file.
     */
    private Hashtable index = new Hashtable();

    public PackedResource(String path) throws IOException {
        this.path = path;
        // Only the local copy gets the slash; this.path keeps the form it was given, and readBytes
        // adds the slash again.
        if(!path.startsWith("/")) {
            path = "/" + path;
        }

        InputStream stream = LoongActivity.instance.openAsset(path);
        if(stream != null) {
            try {
                this.readIndex(stream);
            } finally {
                if(stream != null) {
                    stream.close();
                }

            }

        }
    }

    private void readIndex(InputStream input) throws IOException {
        DataInputStream stream = new DataInputStream(input);
        byte[] headerBytes = new byte[5];
        stream.read(headerBytes);
        this.header = new String(headerBytes);
        // A big-endian count, then for each entry a modified-UTF-8 name and two ints; a repeated
        // name keeps its last entry.
        int count = stream.readInt();

        for(int entryIndex = 0; entryIndex < count; ++entryIndex) {
            String name = stream.readUTF();
            int offset = stream.readInt();
            int length = stream.readInt();
            this.index.put(name, new int[]{offset, length});
        }

    }

    /** Same as readBytes. */
    public final byte[] read(String name) throws IOException {
        return this.readBytes(name);
    }

    /** Same as readBytes. */
    public final byte[] load(String name) throws IOException {
        return this.readBytes(name);
    }

    public final byte[] readBytes(String name) throws IOException {
        int[] entry = (int[])this.index.get(name);
        if(entry == null) {
            return new byte[0];
        }

        int offset = entry[0];
        String basePath;
        if(!this.path.startsWith("/")) {
            basePath = "/" + this.path;
        } else {
            basePath = this.path;
        }

        int part = 0;
        InputStream stream = null;
        try {
            stream = LoongActivity.instance.openAsset(basePath);
            if(stream == null) {
                return new byte[0];
            }

            // Data past the end of one file continues in the numbered parts "path.1", "path.2", ...
            while(true) {
                // available() is taken as the size of the current part, so the offset is reduced
                // by it on moving on. For example, offset 1500 over parts of 1000 bytes becomes
                // 500 in part 1.
                int available = stream.available();
                // An offset equal to available also moves to the next part, since the entry starts
                // there.
                if(available > offset) {
                    stream.skip((long)offset);
                    byte[] bytes = new byte[entry[1]];
                    int filled = 0;
                    while(filled < bytes.length) {
                        // When a part ends in the middle of an entry, reading continues from the
                        // start of the next part into the same array.
                        int n = stream.read(bytes, filled, bytes.length - filled);
                        if(n < 0) {
                            stream.close();
                            ++part;
                            stream = LoongActivity.instance.openAsset(basePath + "." + part);
                            if(stream == null) {
                                return new byte[0];
                            }
                        } else {
                            filled += n;
                        }
                    }
                    return bytes;
                }

                ++part;
                stream.close();
                stream = LoongActivity.instance.openAsset(basePath + "." + part);
                offset -= available;
                if(stream == null) {
                    return new byte[0];
                }
            }
        } finally {
            // An error on close is dropped so that it cannot replace the result or an exception
            // already thrown.
            if(stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
