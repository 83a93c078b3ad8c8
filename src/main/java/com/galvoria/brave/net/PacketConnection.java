package com.galvoria.brave.net;

/**
 * A connection to the game server that sends and receives packets on its own threads.
 */
public interface PacketConnection
{
    /**
     * Queues a packet for sending and returns the sequence number it was given.
     */
    int send(PacketBuffer packet);

    void close();

    /**
     * Starts the threads that write queued packets and read incoming ones.
     */
    void start();
}
