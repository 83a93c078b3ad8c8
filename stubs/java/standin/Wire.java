// Stand-in for the game server the client talks to (see GameServer): the client's wire format.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The framing and value encodings of the client's connection (com.galvoria.brave.net.ServerConnection
 * and PacketBuffer). A packet is a 20-byte big-endian header (int command, int version, byte group,
 * byte number, int sequence, byte kind, byte compressed, int total length) and a body that, once
 * unzipped when the compressed byte is 1, starts with the 13-byte prefix {1, long 0, int 0}. A
 * connection may open with an 8-byte key preamble (short 0x4830 + server id, then the 48-bit key).
 */
final class Wire {
    static final int HEADER_LENGTH = 20;
    static final int PREFIX_LENGTH = 13;
    /** The command the client puts in its headers (GameData.moduleId); the client ignores ours. */
    static final int COMMAND = 0xA001;

    private Wire() {
    }

    /** One packet as received or to be sent: the header fields and the payload after the prefix. */
    static final class Packet {
        int command;
        int version;
        int group;
        int number;
        int sequence;
        int kind;
        byte[] payload;

        Packet(int group, int number, int sequence, int kind, byte[] payload) {
            this.command = COMMAND;
            this.group = group;
            this.number = number;
            this.sequence = sequence;
            this.kind = kind;
            this.payload = payload;
        }

        /** The payload to read the request's values from. */
        DataInputStream in() {
            return new DataInputStream(new ByteArrayInputStream(this.payload));
        }

        /** True when bit 0 of kind is set: an error reply. */
        boolean isError() {
            return (this.kind & 1) != 0;
        }

        /** The id as the client's logs print it, group.number with unsigned bytes. */
        String id() {
            return (this.group & 0xff) + "." + (this.number & 0xff);
        }
    }

    /**
     * Reads the key preamble if the connection starts with one, and returns its server id and key
     * ({serverId, key}), or null when the first bytes are a packet header. A header starts with the
     * command's high byte (0), a preamble with 0x48.
     */
    static long[] readPreamble(PushbackInputStream in) throws IOException {
        int first = in.read();
        if (first < 0) {
            throw new EOFException();
        }
        if (first != 0x48) {
            in.unread(first);
            return null;
        }
        DataInputStream data = new DataInputStream(in);
        int low = data.readUnsignedByte();
        long keyHigh = data.readInt() & 0xffffffffL;
        long keyLow = data.readUnsignedShort();
        return new long[] { ((first << 8 | low) - 0x4830), keyHigh << 16 | keyLow };
    }

    /** Reads one packet; throws EOFException when the peer has closed the connection. */
    static Packet read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] header = new byte[HEADER_LENGTH];
        in.readFully(header);
        DataInputStream h = new DataInputStream(new ByteArrayInputStream(header));
        int command = h.readInt();
        int version = h.readInt();
        int group = h.readByte();
        int number = h.readByte();
        int sequence = h.readInt();
        int kind = h.readByte();
        boolean compressed = h.readByte() == 1;
        int length = h.readInt();
        if (length < HEADER_LENGTH) {
            throw new IOException("bad packet length " + length);
        }
        byte[] body = new byte[length - HEADER_LENGTH];
        in.readFully(body);
        if (compressed) {
            body = gunzip(body);
        }
        if (body.length < PREFIX_LENGTH) {
            throw new IOException("packet " + (group & 0xff) + "." + (number & 0xff) + " without its prefix");
        }
        byte[] payload = new byte[body.length - PREFIX_LENGTH];
        System.arraycopy(body, PREFIX_LENGTH, payload, 0, payload.length);
        Packet packet = new Packet(group, number, sequence, kind, payload);
        packet.command = command;
        packet.version = version;
        return packet;
    }

    /** Writes one packet, its body gzipped as the client's own packets are. */
    static void write(OutputStream out, Packet packet) throws IOException {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        DataOutputStream prefix = new DataOutputStream(plain);
        prefix.writeByte(1);
        prefix.writeLong(0L);
        prefix.writeInt(0);
        prefix.write(packet.payload);
        byte[] body = gzip(plain.toByteArray());
        ByteArrayOutputStream whole = new ByteArrayOutputStream(HEADER_LENGTH + body.length);
        DataOutputStream data = new DataOutputStream(whole);
        data.writeInt(packet.command);
        data.writeInt(packet.version);
        data.writeByte(packet.group);
        data.writeByte(packet.number);
        data.writeInt(packet.sequence);
        data.writeByte(packet.kind);
        data.writeByte(1);
        data.writeInt(HEADER_LENGTH + body.length);
        data.write(body);
        out.write(whole.toByteArray());
        out.flush();
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(bytes);
        zip.write(data);
        zip.close();
        return bytes.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length * 4);
        byte[] chunk = new byte[4096];
        int count;
        while ((count = zip.read(chunk)) != -1) {
            bytes.write(chunk, 0, count);
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * A payload or record being written, in the encodings the client's readers expect: numbers
     * big-endian, strings as modified UTF-8 with a u16 length, a boolean as one byte. Arrays the
     * client reads with PacketBuffer have an i32 count, except string arrays (u8 count).
     */
    static final class Out {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream data = new DataOutputStream(this.bytes);

        Out b(int value) throws IOException {
            this.data.writeByte(value);
            return this;
        }

        Out bool(boolean value) throws IOException {
            this.data.writeByte(value ? 1 : 0);
            return this;
        }

        Out s(int value) throws IOException {
            this.data.writeShort(value);
            return this;
        }

        Out i(int value) throws IOException {
            this.data.writeInt(value);
            return this;
        }

        Out l(long value) throws IOException {
            this.data.writeLong(value);
            return this;
        }

        Out str(String value) throws IOException {
            this.data.writeUTF(value != null ? value : "");
            return this;
        }

        /** A byte array as readByteArray reads it: i32 length, then the bytes. */
        Out bytes(byte[] value) throws IOException {
            this.data.writeInt(value.length);
            this.data.write(value);
            return this;
        }

        /** Bytes with no length before them. */
        Out raw(byte[] value) throws IOException {
            this.data.write(value);
            return this;
        }

        /** An int array as readIntArray reads it: i32 count, then the ints. */
        Out ints(int[] values) throws IOException {
            this.data.writeInt(values.length);
            for (int value : values) {
                this.data.writeInt(value);
            }
            return this;
        }

        /** A short array as readShortArray reads it: i32 count, then the shorts. */
        Out shorts(short[] values) throws IOException {
            this.data.writeInt(values.length);
            for (short value : values) {
                this.data.writeShort(value);
            }
            return this;
        }

        /** A string array as readStringArray reads it: u8 count, then the strings. */
        Out strs(String[] values) throws IOException {
            this.data.writeByte(values.length);
            for (String value : values) {
                str(value);
            }
            return this;
        }

        byte[] toByteArray() {
            return this.bytes.toByteArray();
        }
    }
}
