/*
 * Runs every socket action on one HandlerThread. connect starts that thread once and queues
 * CONNECT; sendPacket queues SEND or RECONNECT. handleMessage carries these out in the order they
 * were queued, so socket and out are touched by that thread alone. Each open starts a reader bound
 * to the socket it opened. disconnect queues CLOSE ahead of stopping the thread, and after it
 * packets are dropped until connect runs again. PushSession must be initialised before the first
 * open.
 */
package com.weltetia.jdpush.c;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.weltetia.jdpush.f.PushLogger;
import com.weltetia.jdpush.g.PushSession;
import com.weltetia.jdpush.g.PushUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The long connection to the push server: one socket, opened and written on a worker thread and
 * read on a thread of its own. A frame, both ways, is a short command and a UTF body. Each frame
 * from the server goes to the app as the MSG_APP broadcast.
 */
public class PushConnection implements Handler.Callback {

	private static final String TAG = PushConnection.class.getSimpleName();
	/**
	 * The message codes handled by handleMessage. SEND and RECONNECT are public so that callers
	 * can pass them to sendPacket.
	 */
	private static final int CONNECT = 1;
	private static final int CLOSE = 2;
	public static final int SEND = 4;
	public static final int RECONNECT = 5;
	private static PushConnection instance;
	/**
	 * The thread and its handler are null before the first connect and after disconnect. They are
	 * read and written only in synchronized methods.
	 */
	private HandlerThread thread;
	private Handler handler;
	// Used on the worker thread only
	private Socket socket;
	/**
	 * Wraps the stream of the socket opened last, and is replaced on each open.
	 */
	private DataOutputStream out;

	public static synchronized PushConnection getInstance() {
		if (instance == null) {
			instance = new PushConnection();
		}
		return instance;
	}

	/**
	 * The thread is created only once. Repeat calls just queue another CONNECT, which opens a
	 * socket only when none is open.
	 */
	public synchronized void connect() {
		if (handler == null) {
			thread = new HandlerThread("PushConnection");
			thread.start();
			handler = new Handler(thread.getLooper(), this);
		}
		handler.sendEmptyMessage(CONNECT);
	}

	public void start(Context context) {
		connect();
	}

	public void sendPacket(short command, Context context) {
		// An empty body still goes out as a frame. For command 0 that is the short 0 followed by
		// writeUTF's two-byte length of 0.
		sendPacket(SEND, command, "", context);
	}

	public synchronized void sendPacket(int what, short command, String body, Context context) {
		// While not connected the packet is dropped, with no error. The command travels as the
		// message's int arg1.
		if (handler != null) {
			handler.obtainMessage(what, command, 0, body).sendToTarget();
		}
	}

	public void sendPacket(int what, Context context) {
		// For messages that carry no frame, such as RECONNECT.
		sendPacket(what, (short) 0, null, context);
	}

	public synchronized void disconnect() {
		if (handler != null) {
			// CLOSE is queued before quitSafely. quitSafely still delivers the messages already
			// due, so the socket gets closed on the worker thread. Nulling the handler makes later
			// sends drop and lets a later connect build a fresh thread.
			handler.sendEmptyMessage(CLOSE);
			thread.quitSafely();
			handler = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any exception is logged and swallowed, for example a refused connection in open or a
		// write error. The thread then keeps serving later messages, and the caller is never told.
		try {
			switch (msg.what) {
			case RECONNECT:
				// Closing first makes the old reader's blocking read throw, which ends that reader
				// before the new socket gets its own.
				close();
				open();
				break;
			case CONNECT:
				// Stops a second socket from being opened when CONNECT arrives while one is live;
				// close leaves socket set but closed, which lets it reopen.
				if (socket == null || socket.isClosed()) {
					open();
				}
				break;
			case SEND:
				// writeShort keeps the low 16 bits of arg1. writeUTF writes a two-byte length and
				// then the bytes, so "bind" goes out as 00 04 followed by four bytes. flush sends
				// the frame at once.
				out.writeShort(msg.arg1);
				out.writeUTF((String) msg.obj);
				out.flush();
				break;
			case CLOSE:
				close();
			}
		} catch (Exception e) {
			PushLogger.error(TAG, "push connection: " + e);
		}
		return true;
	}

	private void open() throws IOException {
		PushSession session = PushSession.getInstance();
		// Host and port are read afresh on every open. The constructor blocks this thread until
		// the socket connects or throws, and on a throw the fields keep the previous socket.
		Socket s = new Socket(session.getHost(), session.getPort());
		socket = s;
		out = new DataOutputStream(s.getOutputStream());
		// The reader gets the local s, not the field, so a later open that replaces socket leaves
		// each reader tied to its own socket.
		new Thread(() -> read(s, session.getContext()), "PushConnectionReader").start();
	}

	private void close() throws IOException {
		if (socket != null) {
			// Leaves socket and out set; CONNECT tells a closed socket by isClosed.
			socket.close();
		}
	}

	private void read(Socket s, Context context) {
		// Only receivers holding this permission get the broadcasts.
		String permission = PushUtils.getBroadcastPermission(context);
		try (DataInputStream in = new DataInputStream(s.getInputStream())) {
			// Loops until the stream throws: EOFException when the server closes, or
			// SocketException after a local close. The try then closes the input stream.
			while (true) {
				Intent intent = new Intent("com.weltetia.jdpush.MSG_APP");
				// A server frame of command 3 with a JSON body becomes bc_app_action_type 3 and
				// bc_app_action_msg holding that JSON.
				intent.putExtra("bc_app_action_type", (int) in.readShort());
				intent.putExtra("bc_app_action_msg", in.readUTF());
				context.sendBroadcast(intent, permission);
			}
		} catch (IOException e) {
			PushLogger.info(TAG, "push connection closed: " + e);
		}
	}
}
