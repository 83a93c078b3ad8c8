package app.io;

import com.galvoria.brave.net.Connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection that carries a stream each way, like the J2ME StreamConnection.
 */
public interface DataConnection extends Connection
{
    DataInputStream openDataInput() throws IOException;

    DataOutputStream openDataOutput() throws IOException;

    InputStream openInput() throws IOException;

    OutputStream openOutput() throws IOException;
}
