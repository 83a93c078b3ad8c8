package com.galvoria.brave.net;

import java.io.IOException;

/**
 * The root of the connection types, after the J2ME Generic Connection Framework: anything that
 * can be opened and then closed.
 */
public interface Connection
{
    void close() throws IOException;
}
