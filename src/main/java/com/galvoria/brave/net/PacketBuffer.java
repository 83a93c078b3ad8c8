/*
 * Builds and decodes game network packets that have a 20-byte header and a body. An outgoing
 * packet collects big-endian values through the write methods into an in-memory stream that starts
 * with a 13-byte preamble. pack() then freezes that stream, fills in the header, optionally gzips
 * the body and leaves header plus body joined in body. Incoming packets come from a stream or from
 * split header and body arrays; parse or the stream constructor decode the header and inflate the
 * body. The read methods then walk body with the shared position cursor, so each read must match
 * the order and widths the sender wrote.
 */
package com.galvoria.brave.net;

import bgn.gogohero1004.dl.R;

import com.galvoria.brave.net.Connection;

import com.galvoria.android.net.HttpConnection;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public final class PacketBuffer
{
    /**
     * Starts an outgoing packet with a preamble of a byte 1, a zero long and a zero int, 1+8+4 =
     * 13 bytes. This is why parse and rewind put the read cursor at 13.
     */
    public PacketBuffer()
    {
        kind = 0;
        compressed = true;
        payloadLength = 0;
        pending = false;
        id = 0L;
        fromId = -1;
        toId = -1;
        header = new byte[20];
        buffer = null;
        writer = null;
        closed = false;
        position = 0;
        buffer = new ByteArrayOutputStream(10);
        writer = new DataOutputStream(buffer);
        try
        {
            writer.writeByte(1);
            writer.writeLong(0L);
            writer.writeInt(0);
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        // Copies GameData.moduleId as it is when the packet is built; later changes to it do not
        // reach this packet.
        command = GameData.moduleId;
        version = defaultType;
    }

    public PacketBuffer(byte id1, byte id2)
    {
        this();
        fromId = id1;
        toId = id2;
        command = GameData.moduleId;
        version = defaultType;
    }

    /**
     * Reads the header fields in the same order and widths that pack writes them, then the body.
     * If the stream ends before the body is complete, an Exception with a localized message is
     * thrown. The read cursor is left at 0 here, so callers reach the preamble first unless they
     * call rewind().
     */
    public PacketBuffer(DataInputStream stream)
        throws Exception
    {
        kind = 0;
        compressed = true;
        payloadLength = 0;
        pending = false;
        id = 0L;
        fromId = -1;
        toId = -1;
        header = new byte[20];
        buffer = null;
        writer = null;
        closed = false;
        position = 0;
        command = stream.readInt();
        version = stream.readInt();
        fromId = stream.readByte();
        toId = stream.readByte();
        flags = stream.readInt();
        kind = stream.readByte();
        compressed = stream.readByte() == 1;
        // The length field counts the header too, so a stored total of 52 gives 52 - 20 = 32 body
        // bytes to read.
        payloadLength = -headerLength + stream.readInt();
        body = new byte[payloadLength];
        try
        {
            stream.readFully(body);
        }
        catch(EOFException ex)
        {
            throw new Exception(GameUtil.getString(R.string.UWAPSegment_throw, new String[0]));
        }
        // If inflating throws an IOException, the stack trace is printed and body keeps the bytes
        // as they arrived.
        if(compressed)
            try
            {
                body = Decompressor.decompress(body);
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
    }

    public PacketBuffer(byte hdr[], byte b[])
    {
        kind = 0;
        compressed = true;
        payloadLength = 0;
        pending = false;
        id = 0L;
        fromId = -1;
        toId = -1;
        header = new byte[20];
        buffer = null;
        writer = null;
        closed = false;
        position = 0;
        parse(hdr, b);
    }

    /**
     * Reads i big-endian bytes at the cursor and moves the cursor past them. For example, bytes 00
     * 00 01 02 give 258 and advance position by 4.
     */
    private long readNumber(byte bytes[], int i)
    {
        long l = 0L;
        int j = position;
        for(int k = 0; k < i; k++)
            l = l << 8 | (long)(bytes[j + k] & 0xff);

        position += i;
        return l;
    }

    /**
     * Same big-endian decode as readNumber, but it takes an explicit offset and does not touch the
     * cursor.
     */
    private static long readNumberAt(byte bytes[], int i, int j)
    {
        long l = 0L;
        for(int k = 0; k < j; k++)
            l = l << 8 | (long)(bytes[i + k] & 0xff);

        return l;
    }

    public static Connection connect(String s)
    {
        return openConnection(s);
    }

    /**
     * Writes the low k bytes of i big-endian into bytes from offset j. For example, 0x01020304
     * with k = 4 stores 01 02 03 04; with k = 1 only 04 is kept.
     */
    private static void writeNumber(int i, byte bytes[], int j, int k)
    {
        for(int l = k - 1; l >= 0; l--)
        {
            bytes[j + l] = (byte)(i & 0xff);
            i >>= 8;
        }

    }

    /**
     * The header offsets read here must match those pack writes: 0 command, 4 version, 8 fromId, 9
     * toId, 10 flags, 14 kind, 15 compressed, 16 total length. The bytes are read through the
     * shared cursor, so position has to start at 0.
     */
    private void parse(byte headerBytes[], byte bodyBytes[])
    {
        body = bodyBytes;
        header = headerBytes;
        position = 0;
        command = (int)readNumber(headerBytes, 4);
        version = (int)readNumber(headerBytes, 4);
        fromId = (byte)(int)readNumber(headerBytes, 1);
        toId = (byte)(int)readNumber(headerBytes, 1);
        flags = (int)readNumber(headerBytes, 4);
        kind = (byte)(int)readNumber(headerBytes, 1);
        compressed = (byte)(int)readNumber(headerBytes, 1) == 1;
        payloadLength = -headerLength + (int)readNumber(headerBytes, 4);
        if(compressed)
            try
            {
                body = Decompressor.decompress(body);
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        // Header decoding left the cursor at 20 inside the header array; it is reset so that body
        // reading starts at the body's first byte. The preamble reads then step over 13 bytes.
        position = 0;
        readByte();
        readLong();
        readInt();
        position = 13;
    }

    /**
     * Returns null if the URL cannot be parsed or the connection cannot be opened; the exception
     * is only printed.
     */
    private static Connection openConnection(String s)
    {
        HttpConnection connection = null;
        try
        {
            // Map loopback hosts to the Android emulator's host alias
            if(s.indexOf("127.0.0.1") != -1)
                s = s.replaceAll("127.0.0.1", "10.0.2.2");
            if(s.indexOf("localhost") != -1)
                s = s.replaceAll("localhost", "10.0.2.2");
            URL url = new URL(s);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Input and output are both enabled before wrapping, so the caller can write a request
            // and read the reply on the same connection.
            connection = new HttpConnection(urlConnection, url);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return connection;
    }

    /**
     * Reads a two-byte length followed by that many modified UTF-8 bytes, the format
     * DataOutputStream.writeUTF produces. Any failure is swallowed and gives "".
     */
    private String readUtfString()
    {
        String s = "";
        try
        {
            // The two length bytes are counted in the slice. For example, 00 03 followed by "abc"
            // gives i = 5, and the cursor moves 5 bytes before decoding.
            int i = 2 + (int)readNumberAt(body, position, 2);
            int j = position;
            position += i;
            s = (new DataInputStream(new ByteArrayInputStream(body, j, i))).readUTF();
        }
        catch(Exception _ex) { }
        return s;
    }

    /**
     * Makes an outgoing packet readable in place. It packs the packet if needed, splits the joined
     * array at headerLength and parses it, which inflates a gzipped body. The packed array always
     * holds at least the 20 header bytes.
     */
    public final void unpack()
    {
        if(!closed)
            pack();
        byte headerBytes[] = new byte[headerLength];
        System.arraycopy(body, 0, headerBytes, 0, headerLength);
        byte bodyBytes[] = new byte[body.length - headerLength];
        System.arraycopy(body, headerLength, bodyBytes, 0, bodyBytes.length);
        parse(headerBytes, bodyBytes);
    }

    public final void writeByte(byte b)
        throws IOException
    {
        writer.writeByte(b);
    }

    public final void writeInt(int i)
        throws IOException
    {
        // Big-endian, because DataOutputStream.writeByte keeps only the low 8 bits. For example,
        // 0x12345678 is written as 12 34 56 78.
        writer.writeByte(i >> 24);
        writer.writeByte(i >> 16);
        writer.writeByte(i >> 8);
        writer.writeByte(i);
    }

    public final void writeLong(long l)
        throws IOException
    {
        writer.writeByte((int)(l >> 56));
        writer.writeByte((int)(l >> 48));
        writer.writeByte((int)(l >> 40));
        writer.writeByte((int)(l >> 32));
        writer.writeByte((int)(l >> 24));
        writer.writeByte((int)(l >> 16));
        writer.writeByte((int)(l >> 8));
        writer.writeByte((int)l);
    }

    public final void writeShort(short value)
        throws IOException
    {
        writer.writeByte(value >> 8);
        writer.writeByte(value);
    }

    public final void writeBoolean(boolean flag)
        throws IOException
    {
        writer.writeByte(flag ? 1 : 0);
    }

    public final void writeByteArray(byte values[])
        throws IOException
    {
        // A null array is written as a count of 0, so a reader gets an empty array back, not null.
        if(values == null)
        {
            writer.writeByte(0);
            writer.writeByte(0);
            writer.writeByte(0);
            writer.writeByte(0);
        } else
        {
            writer.writeByte(values.length >> 24);
            writer.writeByte(values.length >> 16);
            writer.writeByte(values.length >> 8);
            writer.writeByte(values.length);
            for(int i = 0; i < values.length; i++)
                writer.writeByte(values[i]);

        }
    }

    public final void writeIntArray(int values[])
        throws IOException
    {
        // The element count takes two bytes here, which holds counts up to 65535; each element
        // then takes four big-endian bytes.
        if(values == null)
        {
            writer.writeByte(0);
            writer.writeByte(0);
        } else
        {
            writer.writeByte(values.length >> 8);
            writer.writeByte(values.length);
            for(int i = 0; i < values.length; i++)
            {
                writer.writeByte(values[i] >> 24);
                writer.writeByte(values[i] >> 16);
                writer.writeByte(values[i] >> 8);
                writer.writeByte(values[i]);
            }

        }
    }

    public final void writeLongArray(long values[])
        throws IOException
    {
        if(values == null)
        {
            writer.writeByte(0);
            writer.writeByte(0);
        } else
        {
            writer.writeByte(values.length >> 8);
            writer.writeByte(values.length);
            for(int i = 0; i < values.length; i++)
            {
                writer.writeByte((int)(values[i] >> 56));
                writer.writeByte((int)(values[i] >> 48));
                writer.writeByte((int)(values[i] >> 40));
                writer.writeByte((int)(values[i] >> 32));
                writer.writeByte((int)(values[i] >> 24));
                writer.writeByte((int)(values[i] >> 16));
                writer.writeByte((int)(values[i] >> 8));
                writer.writeByte((int)values[i]);
            }

        }
    }

    public final void writeStringArray(Object values[])
        throws IOException
    {
        if(values == null)
        {
            writer.writeByte(0);
            writer.writeByte(0);
        } else
        {
            writer.writeByte(values.length >> 8);
            writer.writeByte(values.length);
            for(int i = 0; i < values.length; i++)
                writer.writeUTF(values[i] != null ? (String)values[i] : "");

        }
    }

    public final void writeShortArray(short values[])
        throws IOException
    {
        if(values == null)
        {
            writer.writeByte(0);
            writer.writeByte(0);
        } else
        {
            writer.writeByte(values.length >> 8);
            writer.writeByte(values.length);
            for(int i = 0; i < values.length; i++)
            {
                writer.writeByte(values[i] >> 8);
                writer.writeByte(values[i]);
            }

        }
    }

    public final void writeBooleanArray(boolean values[])
        throws IOException
    {
        if(values == null)
        {
            writer.writeByte(0);
            writer.writeByte(0);
        } else
        {
            writer.writeByte(values.length >> 8);
            writer.writeByte(values.length);
            for(int i = 0; i < values.length; i++)
                writer.writeByte(values[i] ? 1 : 0);

        }
    }

    public final void writeString(String s)
        throws IOException
    {
        // Null is written as "", so the reader gets back an empty string.
        writer.writeUTF(s != null ? s : "");
    }

    public final byte[] getHeader()
    {
        return header;
    }

    /**
     * Runs once: closed blocks a second call, and buffer and writer are dropped afterwards, so no
     * write method can be used after packing.
     */
    public final void pack()
    {
        if(!closed)
        {
            closed = true;
            try
            {
                writer.flush();
            }
            catch(Exception _ex) { }
            body = buffer.toByteArray();
            try
            {
                writer.close();
            }
            catch(IOException _ex) { }
            buffer = null;
            writer = null;
            writeNumber(command, header, 0, 4);
            writeNumber(version, header, 4, 4);
            header[8] = fromId;
            header[9] = toId;
            writeNumber(flags, header, 10, 4);
            writeNumber(kind, header, 14, 1);
            // This is the total length including the header. For example, 13 preamble bytes plus 7
            // written bytes give 20 + 20 = 40 when the body is not compressed.
            int i = headerLength + body.length;
            if(compressed)
                try
                {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
                    gzipStream.write(body);
                    gzipStream.close();
                    body = byteStream.toByteArray();
                    i = headerLength + body.length;
                }
                catch(IOException ex)
                {
                    // On gzip failure the body stays uncompressed and the flag byte becomes 0, so
                    // the receiver will not try to inflate it.
                    ex.printStackTrace();
                    compressed = false;
                }
            writeNumber(compressed ? 1 : 0, header, 15, 1);
            writeNumber(i, header, 16, 4);
            // From here on, body holds the whole wire packet, header first, ready to be sent as
            // one array.
            byte packet[] = new byte[header.length + body.length];
            System.arraycopy(header, 0, packet, 0, header.length);
            System.arraycopy(body, 0, packet, header.length, body.length);
            body = packet;
        }
    }

    /**
     * Moves the cursor to the first byte after the 13-byte preamble.
     */
    public final void rewind()
    {
        position = 13;
    }

    /**
     * Only the low bit counts. For example, 0x03 is true and 0x02 is false.
     */
    public final boolean readBoolean()
    {
        position++;
        if((body[position - 1] & 1) == 1)
            return true;
        else
            return false;
    }

    /**
     * Two packets are equal when their id fields match, whatever their contents.
     */
    public final boolean equals(Object obj)
    {
        return obj != null && (obj instanceof PacketBuffer) && ((PacketBuffer)obj).id == id;
    }

    public final byte readByte()
    {
        position++;
        return body[position - 1];
    }

    /**
     * The cursor is advanced first and the four bytes before it are decoded. The int cast gives
     * the sign, so FF FF FF FF returns -1.
     */
    public final int readInt()
    {
        position += 4;
        return (int)readNumberAt(body, position - 4, 4);
    }

    public final long readLong()
    {
        position += 8;
        return readNumberAt(body, position - 8, 8);
    }

    /**
     * The short cast restores the sign. For example, FF FE returns -2.
     */
    public final short readShort()
    {
        position += 2;
        return (short)(int)readNumberAt(body, position - 2, 2);
    }

    public final String readString()
    {
        return readUtfString();
    }

    /**
     * Reads a four-byte count, then one byte per element, of which only the low bit counts.
     */
    public final boolean[] readBooleanArray()
    {
        int i = (int)readNumberAt(body, position, 4);
        position += 4;
        boolean values[] = new boolean[i];
        for(int j = 0; j < i; j++)
            values[j] = (body[position++] & 1) == 1;

        return values;
    }

    /**
     * Reads a four-byte count followed by the raw bytes, the layout writeByteArray writes.
     */
    public final byte[] readByteArray()
    {
        int i = (int)readNumberAt(body, position, 4);
        position += 4;
        byte values[] = new byte[i];
        System.arraycopy(body, position, values, 0, i);
        position += i;
        return values;
    }

    /**
     * Reads a four-byte count, then four big-endian bytes per element.
     */
    public final int[] readIntArray()
    {
        int i = (int)readNumberAt(body, position, 4);
        position += 4;
        int values[] = new int[i];
        for(int j = 0; j < i; j++)
        {
            values[j] = (body[position] & 0xff) << 24 | (body[position + 1] & 0xff) << 16 | (body[position + 2] & 0xff) << 8 | body[position + 3] & 0xff;
            position += 4;
        }

        return values;
    }

    public final long[] readLongArray()
    {
        int i = (int)readNumberAt(body, position, 4);
        position += 4;
        long values[] = new long[i];
        for(int j = 0; j < i; j++)
        {
            values[j] = (long)(body[position] & 0xff) << 56 | (long)(body[position + 1] & 0xff) << 48 | (long)(body[position + 2] & 0xff) << 40 | (long)(body[position + 3] & 0xff) << 32 | (long)(body[position + 4] & 0xff) << 24 | (long)(body[position + 5] & 0xff) << 16 | (long)(body[position + 6] & 0xff) << 8 | (long)(body[position + 7] & 0xff);
            position += 8;
        }

        return values;
    }

    public final short[] readShortArray()
    {
        int i = (int)readNumberAt(body, position, 4);
        position += 4;
        short values[] = new short[i];
        for(int j = 0; j < i; j++)
        {
            values[j] = (short)((body[position] & 0xff) << 8 | body[position + 1] & 0xff);
            position += 2;
        }

        return values;
    }

    /**
     * The count here is a single byte, so it gives 0 to 255 strings.
     */
    public final String[] readStringArray()
    {
        int i = (int)readNumberAt(body, position, 1);
        position++;
        String values[] = new String[i];
        for(int j = 0; j < i; j++)
            values[j] = readUtfString();

        return values;
    }

    /**
     * Tests the low bit of kind. For example, kind 3 gives true and kind 2 gives false.
     */
    public final boolean hasFlagBit()
    {
        return (kind & 1) != 0;
    }

    /**
     * Reads a two-level String array: a one-byte count, then that many arrays as readStringArray
     * reads them.
     */
    public final String[][] readStringArray2()
    {
        int i = (int)readNumberAt(body, position, 1);
        position++;
        String values[][] = new String[i][];
        for(int j = 0; j < i; j++)
            values[j] = readStringArray();

        return values;
    }

    /**
     * Returns a copy of the body bytes not read yet; the read position stays where it is.
     */
    public final byte[] getRemaining()
    {
        byte values[] = new byte[body.length - position];
        System.arraycopy(body, position, values, 0, values.length);
        return values;
    }

    /**
     * True while this is an outgoing packet that has not been packed for sending yet.
     */
    public final boolean isSending()
    {
        return writer != null;
    }

    /**
     * Readies a received packet to be dispatched again: rewinds it, clears the taken flag and
     * counts the replay in replyCount.
     */
    public final void reset()
    {
        rewind();
        pending = false;
        replyCount++;
    }

    /**
     * Flushes what has been written into the body. The header is built when the packet is sent.
     */
    public final void finish()
        throws IOException
    {
        writer.flush();
    }

    /**
     * Hands the packet to GameUtil to be sent.
     */
    public final void send()
    {
        GameUtil.send(this);
    }

    // Other names that callers use for the members above.
    public final int[] readInts() { return readIntArray(); }
    public final byte[] readBytes() { return readByteArray(); }
    public final String[] readStrings() { return readStringArray(); }
    public final String readUTF() { return readString(); }
    public final void writeObjectArray(Object values[]) throws IOException { writeStringArray(values); }
    /** Writes the value as a four-byte int. */
    public final void write(int i) throws IOException { writeInt(i); }

    /**
     * Header bytes 0 to 3.
     */
    public int command;
    /**
     * Header bytes 4 to 7. New packets take defaultType.
     */
    public int version;
    /**
     * Header bytes 10 to 13. The outgoing constructors leave it 0.
     */
    public int flags;
    /**
     * Header byte 14.
     */
    public byte kind;
    /**
     * Header byte 15 holds 1 when the body is gzipped. New packets start true, so pack compresses
     * unless this is cleared first.
     */
    public boolean compressed;
    /**
     * The body length without the header. It is set only when a packet is decoded, not by pack.
     */
    public int payloadLength;
    public boolean valid;
    /**
     * For a received packet, the inflated body. After pack, the full wire packet.
     */
    public byte body[];
    /**
     * Compared by equals only. It starts at 0.
     */
    public long id;
    /**
     * Header byte 8, -1 until set.
     */
    public byte fromId;
    /**
     * Header byte 9, -1 until set.
     */
    public byte toId;
    /**
     * Filled by pack and returned by getHeader. parse replaces it with the array it is given.
     */
    private byte header[];
    /**
     * Exists only until pack; pack sets it to null after taking its bytes.
     */
    ByteArrayOutputStream buffer;
    DataOutputStream writer;
    /** Set when a script or handler takes the packet; it then goes to no one else. */
    public boolean pending;
    /** How many times reset() has readied the packet to be dispatched again. */
    public int replyCount;
    /**
     * Set by pack so that the header and body are built only once.
     */
    boolean closed;
    /**
     * The read cursor into body, shared by every read method.
     */
    int position;
    /**
     * The version that new packets take when they are built.
     */
    public static int defaultType = 0;
    /** The sequence number ServerConnection gave the last packet it queued; the next gets one more. */
    public static int sequence = 1;
    /**
     * Matches the header array size and the sum of the field widths 4+4+1+1+4+1+1+4.
     */
    public static int headerLength = 20;

}
