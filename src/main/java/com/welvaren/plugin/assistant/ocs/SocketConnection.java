/*
 * Runs one TCP connection per instance. connect starts a daemon reader thread that connects with a
 * 15 s timeout and then reads frames until an error or close. Each frame goes to the
 * FrameListener, and status changes go to the ConnectionStatusListener, both on that reader
 * thread. send queues frames on one sender thread, so they go out in call order. The volatile
 * closed flag is shared by all three paths: it is set once and never cleared, so an instance
 * cannot be reused after close.
 */
package com.welvaren.plugin.assistant.ocs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat's TCP link. Each frame on the wire is a 4-byte big-endian length followed by that many
 * bytes (one OcsProtocol.Packet). Connecting and reading run on their own thread, sending on a
 * single sender thread, so no call blocks the caller.
 */
public class SocketConnection {
	public static final int STATUS_CONNECTING = 2;
	public static final int STATUS_CONNECTED = 3;
	public static final int STATUS_FAILED = 4;
	public static final int STATUS_LOST = 5;
	/**
	 * Largest accepted frame body: 1048576 bytes.
	 */
	private static final int MAX_FRAME = 1024 * 1024;

	public interface ConnectionStatusListener {
		void onStatusChange(int status, String msg);
	}

	public interface FrameListener {
		void onFrame(byte[] frame, int offset, int length);
	}

	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private volatile Socket socket = null;
	private volatile DataOutputStream out = null;
	private volatile boolean closed = false;

	public void connect(final String host, final int port, final ConnectionStatusListener statusListener, final FrameListener frameListener) {
		Thread reader = new Thread("ocs-socket") {
			@Override
			public void run() {
				statusListener.onStatusChange(STATUS_CONNECTING, host + ":" + port);
				DataInputStream in;
				try {
					Socket s = new Socket();
					// The socket is published before the blocking connect, so a close() from
					// another thread can abort the attempt.
					socket = s;
					s.connect(new InetSocketAddress(host, port), 15000);
					in = new DataInputStream(s.getInputStream());
					out = new DataOutputStream(s.getOutputStream());
				} catch (IOException e) {
					// When the failure came from close(), closed is already true and nothing is
					// reported; otherwise FAILED is reported once and the instance is marked
					// closed.
					if (!closed) {
						closed = true;
						statusListener.onStatusChange(STATUS_FAILED, "" + e.getMessage());
					}
					return;
				}
				// close() may have run while connecting; in that case the method leaves without
				// reporting CONNECTED.
				if (closed) {
					return;
				}
				statusListener.onStatusChange(STATUS_CONNECTED, "");
				try {
					while (!closed) {
						int len = in.readInt();
						// A negative or oversized length prefix counts as a broken stream and ends
						// the link with LOST instead of allocating the array.
						if (len < 0 || len > MAX_FRAME) {
							throw new IOException("bad frame length " + len);
						}
						// Each frame gets its own array, so the listener may keep it after onFrame
						// returns.
						byte[] frame = new byte[len];
						in.readFully(frame);
						frameListener.onFrame(frame, 0, len);
					}
				} catch (IOException e) {
					// An error caused by our own close() is not reported. A real read error closes
					// the instance and reports LOST once.
					if (!closed) {
						close();
						statusListener.onStatusChange(STATUS_LOST, "" + e.getMessage());
					}
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Frames sent before the connection is up find out still null and are dropped, as are frames
	 * sent after close. Each frame is written as its length followed by its bytes, the format the
	 * reader expects.
	 */
	public void send(final byte[] frame) {
		if (closed) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					DataOutputStream o = out;
					if (o != null) {
						// Locking the stream keeps the length and body of one frame together if
						// another writer uses the same stream.
						synchronized (o) {
							o.writeInt(frame.length);
							o.write(frame);
							o.flush();
						}
					}
				} catch (IOException e) {
					try {
						socket.close(); // the reader then reports the link as lost
					} catch (IOException e2) {
						// already closed
					}
				}
			}
		});
	}

	public void close() {
		// closed is set before the socket is closed, so the reader's resulting IOException is
		// treated as a deliberate close rather than LOST.
		closed = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		// Tasks already queued may still run; out is then a closed stream, and the write error is
		// caught.
		sender.shutdown();
	}

	public boolean isClosed() {
		return closed;
	}
}
