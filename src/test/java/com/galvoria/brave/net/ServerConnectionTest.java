/*
 * Opens a real loopback socket for a ServerConnection and checks its static timeouts map. A
 * request sent with valid set is watched under the id that send returns, unless it is 48.1. A
 * reply carrying that id in its flags removes the entry.
 */
package com.galvoria.brave.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connection's watch on requests: which are watched for a reply, and what a reply clears. */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {
    @Test
    public void watchesMarkedRequestsUntilTheirReply() throws Exception {
        // Port 0 picks a free port, and a backlog of one is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.3"))) {
            ServerConnection client = new ServerConnection("socket://127.0.0.3:" + server.getLocalPort());
            client.start();
            try (Socket socket = server.accept()) {
                // The map is static, so entries left by other tests are dropped first.
                ServerConnection.timeouts.clear();
                int watched = client.send(request(48, 88, true));
                client.send(request(48, 1, true)); // its answer may be long in coming (MessageIds)
                client.send(request(48, 88, false));
                assertEquals(1, ServerConnection.timeouts.size());
                assertTrue(ServerConnection.timeouts.containsKey(watched));

                PacketBuffer reply = new PacketBuffer((byte) 48, (byte) 89);
                reply.flags = watched;
                reply.pack();
                socket.getOutputStream().write(reply.body);
                // The reply is read on the connection's own thread, so this polls for up to 100 ×
                // 20 ms, two seconds, instead of checking at once.
                for (int i = 0; i < 100 && !ServerConnection.timeouts.isEmpty(); i++) {
                    Thread.sleep(20);
                }
                assertTrue(ServerConnection.timeouts.isEmpty());
            } finally {
                client.close();
            }
        }
    }

    private static PacketBuffer request(int group, int number, boolean watched) {
        PacketBuffer packet = new PacketBuffer((byte) group, (byte) number);
        packet.valid = watched;
        return packet;
    }
}
