package app.port.io;

import app.io.DataConnection;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * A stream connection over HTTP, with the request method, the response code and the response
 * headers.
 */
public interface HttpLink extends DataConnection
{
    int getResponseCode() throws IOException;

    String getHeader(String key);

    void setMethod(String method) throws ProtocolException;
}
