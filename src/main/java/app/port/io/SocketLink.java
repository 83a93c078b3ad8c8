package app.port.io;

import app.io.DataConnection;

/**
 * A stream connection over a TCP socket.
 */
public interface SocketLink extends DataConnection
{
}
