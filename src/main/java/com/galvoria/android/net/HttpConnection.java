/*
 * Presents an HttpURLConnection as an HttpLink and passes each call straight to the wrapped
 * connection. Calls follow the connection's own order: setMethod comes before the request goes
 * out, and response code, headers and streams come after.
 */
package com.galvoria.android.net;

import app.port.io.HttpLink;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public final class HttpConnection implements HttpLink
{
    private HttpURLConnection connection;
    private URL url;

    public HttpConnection(final HttpURLConnection httpConnection, final URL connectionUrl)
    {
        connection = httpConnection;
        url = connectionUrl;
    }

    @Override
    public final int getResponseCode() throws IOException
    {
        // Reading the response code sends the request if it has not been sent yet.
        return connection.getResponseCode();
    }

    @Override
    public final String getHeader(final String key)
    {
        // Returns null when the response has no header of that name.
        return connection.getHeaderField(key);
    }

    @Override
    public final void setMethod(final String method) throws ProtocolException
    {
        // Must come before connecting; a method name the connection does not accept raises
        // ProtocolException.
        connection.setRequestMethod(method);
    }

    @Override
    public final DataInputStream openDataInput() throws IOException
    {
        return new DataInputStream(connection.getInputStream());
    }

    @Override
    public final DataOutputStream openDataOutput() throws IOException
    {
        return new DataOutputStream(connection.getOutputStream());
    }

    @Override
    public final InputStream openInput() throws IOException
    {
        return connection.getInputStream();
    }

    @Override
    public final OutputStream openOutput() throws IOException
    {
        return connection.getOutputStream();
    }

    @Override
    public final void close()
    {
        // disconnect ends this connection and may also close the underlying socket.
        connection.disconnect();
    }
}
