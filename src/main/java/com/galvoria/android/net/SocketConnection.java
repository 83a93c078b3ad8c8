/*
 * Presents a connected java.net.Socket as a SocketLink. The plain open methods return the socket's
 * own streams, the Data variants wrap those same streams anew on each call, and close shuts the
 * socket, which also closes both streams.
 */
package com.galvoria.android.net;

import app.port.io.SocketLink;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class SocketConnection implements SocketLink
{
    private Socket socket;

    public SocketConnection(final Socket socket)
    {
        this.socket = socket;
    }

    @Override
    public final DataInputStream openDataInput() throws IOException
    {
        return new DataInputStream(socket.getInputStream());
    }

    @Override
    public final DataOutputStream openDataOutput() throws IOException
    {
        return new DataOutputStream(socket.getOutputStream());
    }

    @Override
    public final InputStream openInput() throws IOException
    {
        return socket.getInputStream();
    }

    @Override
    public final OutputStream openOutput() throws IOException
    {
        return socket.getOutputStream();
    }

    @Override
    public final void close() throws IOException
    {
        // Closing the socket also makes a thread blocked reading it fail with an exception.
        socket.close();
    }
}
