/*
 * Opens a TCP link to a game server and exchanges framed packets over it on two background
 * threads. The public constructor parses the connection string, connects, sends an optional
 * server-id/key handshake and queues a first packet carrying the module id. start() runs the root
 * object on a thread, which spawns a reader and a writer child that share the root's streams and
 * connected flag. Outgoing packets wait in a static queue and, unless their id is listed, in a
 * static timeouts table keyed by sequence number; a reply with the same flags clears the entry,
 * while checkTimeouts and close turn overdue or pending entries into local no-reply packets.
 */
package com.galvoria.brave.net;

import android.util.Log;

import app.io.DataConnection;

import bgn.gogohero1004.dl.R;

import com.galvoria.android.net.SocketConnection;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ServerConnection implements PacketConnection, Runnable {

	public static int sentBytes;
	public static int receivedBytes;
	public static long firstRecvTime = 0L;
	public static long firstSendTime = 0L;
	/**
	 * Shared by every instance: enqueue appends to it and the writer thread takes from its head.
	 */
	protected static Vector queue = new Vector();
	/**
	 * Maps a sequence number to {fromId, toId, send time} for each request still waiting for its
	 * reply.
	 */
	public static Hashtable timeouts = new Hashtable();
	/**
	 * Age in milliseconds beyond which checkTimeouts reports a request, measured as a difference
	 * of GameUtil.currentTime() values.
	 */
	public static int timeoutMillis = 30000;
	private boolean aborted;
	private Thread thread = null;
	/**
	 * Both times are updated on the root object, by the writer and reader threads respectively.
	 */
	public long lastSendTime = System.currentTimeMillis();
	public long lastRecvTime = System.currentTimeMillis();

	// packet header marker
	protected final byte[] header = { 'S', 'S', 'S', 'P' };

	private byte[] buffer = null;
	private ServerConnection parent;
	private byte type;
	protected DataConnection socket;
	protected DataInputStream input;
	protected DataOutputStream output;
	protected boolean connected;
	private byte serverId;
	private long serverKey;

	/**
	 * Builds a reader (type 0) or writer (type 1) child; it opens nothing itself and works through
	 * the parent's streams and flags.
	 */
	private ServerConnection(ServerConnection parent, byte type) {
		this.parent = parent;
		this.type = type;
	}

	public ServerConnection(String connectionString) throws IOException {
		// 切出serverKey serverId
		int ds = connectionString.indexOf("#");
		int ps = connectionString.indexOf("#", ds + 1);
		String hexStr = "";
		if (ds != -1) {
			hexStr = connectionString.substring(ds + 1);
			if (ps != -1) {
				String idStr = connectionString.substring(ps + 1);
				hexStr = connectionString.substring(ds + 1, ps);
				serverId = Byte.parseByte(idStr);
			}

			connectionString = connectionString.substring(0, ds);
			serverKey = Long.parseLong(hexStr, 16); // convert string hex value
													// to long
		}
		// socket://server:port
		String connection = connectionString.substring("socket://".length());

		int index = connection.indexOf(':');
		if (index == -1)
			throw new IOException("port missing");

		int port = Integer.parseInt(connection.substring(index + 1));

		String serverStr = connection.substring(0, index);

		if (serverStr.equals("127.0.0.1") || serverStr.equals("localhost")) {
			serverStr = "10.0.2.2";
		}

		// 连接
		Socket s = new Socket();
		try {
			// The connect attempt gives up after 5000 ms.
			s.connect(new InetSocketAddress(serverStr, port), 5000);
			socket = new SocketConnection(s);

			input = socket.openDataInput();
			output = socket.openDataOutput();
			connected = true;

			if (serverKey != 0L) // send the server id followed by the 48-bit server key
			{

				ByteArrayOutputStream buffer_ = new ByteArrayOutputStream();

				DataOutputStream stream = new DataOutputStream(buffer_);
				// Eight bytes in all: the short 0x4830 + serverId (0x4833 for id 3), then key bits
				// 16 to 47 as an int and bits 0 to 15 as a short; key bits above 47 are not sent.
				stream.writeShort((short) (0x4830 + serverId));
				stream.writeInt((int) (serverKey >> 16));
				stream.writeShort((short) serverKey);
				System.out.println("write serverID[" + Integer.toHexString(0x4830 + serverId) + "]");

				byte[] data = buffer_.toByteArray();

				this.output.write(data);

				this.output.flush();
			}
		} catch (IOException e) {
			// On any I/O failure while connecting or handshaking, the raw socket is closed and the
			// exception is rethrown, so the caller gets no connection.
			try {
				s.close();
			} catch (IOException e2) {
			}
			throw e;
		}
		
		try {
			// Waits 500 ms after the handshake before queueing the first packet; an interrupt only
			// ends the wait early.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}

		PacketBuffer packet = new PacketBuffer((byte) (0x01), (byte) (0x03));
		try {

			// Only bits 8 to 15 and 0 to 7 of moduleId are sent, each widened to a short: module
			// id 0x0105 gives the shorts 1 and 5.
			packet.writeShort((short) ((GameData.moduleId >> 8) & 0xff));
			packet.writeShort((short) (GameData.moduleId & 0xff));

		} catch (IOException e) {

			e.printStackTrace();

		}

		enqueue(packet);

	}

	/**
	 * Fills the buffer completely or throws at end of stream; the finally block zeroes whatever
	 * was not read, so a partly filled buffer keeps no stale bytes. On success it returns
	 * buffer.length.
	 */
	private static int readFully(InputStream stream, byte[] buffer)
			throws IOException {
		int received = 0;
		try {
			while (received < buffer.length) {
				int ret = stream.read(buffer, received, buffer.length
						- received);
				if (ret < 0) {
					throw new IOException("Wrong protocol");
				}
				received += ret;
			}
		} finally {
			int fill = received;
			while (fill < buffer.length) {
				buffer[fill++] = 0;
			}
		}
		return received;
	}

	/**
	 * Reads exactly length bytes; the read buffer is capped at 8192 bytes and the output grows as
	 * data arrives, and end of stream before length bytes throws.
	 */
	private static byte[] readBody(InputStream stream, int length)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0) {
			int ret = stream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (ret < 0) {
				throw new IOException("Wrong protocol");
			}
			out.write(chunk, 0, ret);
			remaining -= ret;
		}
		return out.toByteArray();
	}

	/**
	 * Builds a reply locally: an uncompressed packet with ids -1/-1 and kind 1 carrying funcId,
	 * moduleId and the localized no-reply text, stamped with the request's sequence number and
	 * passed to GameUtil.handlePacket as if it had been received. Errors are printed, not thrown.
	 */
	public static void reportTimeout(byte funcId, byte moduleId, int flags)
	{
		try
		{
			PacketBuffer pb = new PacketBuffer((byte) -1, (byte) -1);
			pb.compressed = false;
			pb.kind = 1;
			pb.writeByte(funcId);
			pb.writeByte(moduleId);
			Log.d("Message Timeout", funcId + "." + moduleId);
			pb.writeString(LoongActivity.instance.getString(R.string.UWAPHttpConnection_serverNoReply));
			pb.unpack();
			pb.flags = flags;
			GameUtil.handlePacket(pb);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the sequence number written into flags, which a matching reply carries back and
	 * which keys the timeouts entry.
	 */
	public static int enqueue(PacketBuffer buffer) {
		synchronized (queue) {
			// Incrementing under the queue lock keeps numbers distinct across threads; past
			// Integer.MAX_VALUE the value turns negative and restarts at 0.
			if (++PacketBuffer.sequence < 0)
				PacketBuffer.sequence = 0;
			buffer.flags = PacketBuffer.sequence;
		}
		// Only packets marked valid can get a timeout entry, but every packet is queued.
		if (buffer.valid) {
			// listed message ids are not watched for a reply
			boolean valid = true;
			Integer key = new Integer(buffer.flags);
			int[] value = { buffer.fromId & 0xff, buffer.toId & 0xff,
					GameUtil.currentTime() };
			// fromId 1 and toId 3 give 259, which is then searched for in GameUtil.validIds.
			int msgid = buffer.fromId << 8 | buffer.toId;
			for (int i = 0; i < GameUtil.validIds.length; i++) {
				if (msgid == GameUtil.validIds[i]) {
					valid = false;
					break;
				}
			}

			if (valid) {
				timeouts.put(key, value);
			}
		}
		queue.addElement(buffer);
		return buffer.flags;
	}

	public static void checkTimeouts() {
		if (timeouts.size() > 0) {
			// Expired keys are gathered first and removed in a second pass, so the table is not
			// changed while it is being enumerated.
			Vector timeoutV = new Vector();
			Enumeration ve = timeouts.keys();
			int nowMillis = GameUtil.currentTime();
			while (ve.hasMoreElements()) {
				Integer key = (Integer) ve.nextElement();
				int[] value = (int[]) timeouts.get(key);
				// A request sent at 1000 ms is reported at 31001 ms, since 31001 - 1000 = 30001
				// exceeds 30000.
				if ((nowMillis - value[2]) > timeoutMillis) {
					timeoutV.addElement(key);
				}
			}
			int size = timeoutV.size();
			for (int i = 0; i < size; i++) {
				Integer flags = (Integer) timeoutV.elementAt(i);
				int[] value = (int[]) timeouts.remove(flags);
				// A null here means the reply arrived between the two passes, so nothing is
				// reported for it.
				if (value == null)
					continue;
				reportTimeout((byte) value[0], (byte) value[1], flags.intValue());
			}
		}
	}

	/**
	 * Runs on the reader child and uses the root's stream and flag. Each frame is a 20-byte header
	 * followed by a body; the header's length covers both, so a length of 100 (bytes 00 00 00 64)
	 * means 80 body bytes, and a length of 20 or less means no body.
	 */
	private void readLoop()
	{
		while (parent.connected)
		{
			try
			{
				PacketBuffer[] buffers = null;
				try {
					byte[] buf2 = new byte[20];
					DataInputStream s = parent.input;

					if (readFully(s, buf2) == buf2.length)
					{
						// the last four header bytes hold the total packet length
						long l1 = 0L;
						for (int j = 0; j < 4; j++)
						{
							l1 = (l1 << 8) + (0xff & buf2[16 + j]);
						}//end for loop

						byte[] buf1 = null;
						int i = (int) l1 - buf2.length;
						if (i > 0) {
							buf1 = readBody(s, i);
							if (buf1.length != i)
							{
								throw new IOException("Not enough input");
							}//end if
						}//end if

						if (firstRecvTime == 0) {
							firstRecvTime = System.currentTimeMillis();
						}

						receivedBytes += 20 + i;

						buffers = new PacketBuffer[1];
						buffers[0] = new PacketBuffer(buf2, buf1);
					}//end if
				} catch (Exception e) {
					// The stream has ended or failed: the connection is lost, as when a write fails.
					if (parent.connected) {
						// Reported only while the root is still connected; once close() has
						// cleared the flag a failing read just ends the loop quietly.
						GameUtil.disconnect();
						GameUtil.showConnectionLost();
					}
					break;
				}
				if (buffers == null)
					continue;
				try
				{
					parent.lastRecvTime = System.currentTimeMillis();
					int numPackets = buffers.length;
					for (int i = 0; i < numPackets; i ++)
					{
						Log.d("Message Recv", (buffers[i].fromId & 0xFF) 
							+ "." + (buffers[i].toId & 0xFF) 
							+ " , " + buffers[i].flags);
						// A reply carries its request's sequence number in flags, so removing it
						// here keeps checkTimeouts from reporting that request.
						Integer key = new Integer(buffers[i].flags);
						timeouts.remove(key);
						GameUtil.handlePacket(buffers[i]);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					try
					{
						if (parent.connected)
						{
							GameUtil.disconnect();
							GameUtil.showConnectionLost();
						}//end inside if
						break;
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						break;
					}//end inside try-catch
				}//end second-level try-catch
			}
			finally
			{
				try
				{
					// The 50 ms pause follows every pass, including one that just read a packet.
					Thread.sleep(50);
				}
				catch (Exception e)
				{	}
			}//end first-level try-finally
		}//end while loop
	}//end function readLoop

	/**
	 * Runs on the writer child: takes the oldest queued packet, packs it at send time and writes
	 * its body, sending at most one packet per 50 ms pass. Setting aborted on the root makes the
	 * next pass throw and take the same disconnect path as a failed write.
	 */
	private void writeLoop() {
		while (parent.connected) {
			try {
				if (parent.aborted)
					throw new Exception(GameUtil.getString(
							R.string.UWAPSocketConnection_throw, new String[0]));
				if (queue.size() != 0) {
					PacketBuffer buffer = (PacketBuffer) queue.elementAt(0);
					queue.removeElementAt(0);
					buffer.pack();
					parent.output.write(buffer.body);
					sentBytes += buffer.body.length;
					if (firstSendTime == 0) {
						firstSendTime = System.currentTimeMillis();
					}
					parent.output.flush();
					Log.d("Message Send", (buffer.fromId & 0xff) + "."
							+ (buffer.toId & 0xff) + " , " + buffer.flags);
					parent.lastSendTime = System.currentTimeMillis();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					if (parent.connected) {

						GameUtil.disconnect();
						GameUtil.showConnectionLost();
					}
					break;
				} catch (Exception exd) {
					exd.printStackTrace();
					break;
				}
			} finally {
				try {
					Thread.sleep(50);
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	public final int send(PacketBuffer data) {
		return enqueue(data);
	}

	@Override
	public final void close() {
		// Clearing the flag ends both loops at their next check and keeps their error paths from
		// reporting connection lost.
		connected = false;
		// what this connection left unsent goes with it; requests made while none is open wait for the next
		queue.removeAllElements();

		// Every request still waiting is reported as a server no-reply, so its caller is not left
		// waiting.
		if (timeouts.size() > 0) {
			Enumeration ve = timeouts.keys();
			while (ve.hasMoreElements()) {
				Integer flags = (Integer) ve.nextElement();
				int[] value = (int[]) timeouts.remove(flags);
				if (value == null)
					continue;
				reportTimeout((byte) value[0], (byte) value[1], flags.intValue());
			}
		}

		// Close errors are ignored so that every stream and the socket still get a close attempt.
		if (input != null) {
			try {
				input.close();
			} catch (IOException ex) {
			}
		}
		if (output != null) {
			try {
				output.close();
			} catch (IOException ex) {
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ex) {
			}
		}
		input = null;
		output = null;
		socket = null;
	}

	@Override
	public final void start() {
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public final void run() {
		// The root spawns the two children on their own threads, reader for type 0 and writer
		// otherwise; start() belongs on the root, since the children are started here.
		if (parent == null) {
			reader = new ServerConnection(this, (byte) 0);
			new Thread(reader).start();
			writer = new ServerConnection(this, (byte) 1);
			new Thread(writer).start();
		} else if (type == 0) {
			readLoop();
		} else {
			writeLoop();
		}
	}

	protected ServerConnection reader;
	protected ServerConnection writer;

}
