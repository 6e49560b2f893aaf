/*
 * Plain-socket TCP client for the game. startConnect closes any old socket, empties the receive
 * buffer, connects with a ten-second timeout and posts the outcome to MyApp.myHandler. poll is
 * then called over and over to append incoming bytes to recvBuffer, growing it as needed, while
 * send writes whole buffers. The socket field is volatile and every method copies it to a local
 * first, so a disconnect from another thread cannot make it null partway through a call.
 * recvBuffer is also the lock for its own contents.
 */
package com.ralberel.androidgame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The game's TCP client. The poll thread opens the connection when one is requested and moves the
 * bytes that arrive into recvBuffer, where myfuns.takeNetBuffer takes them.
 */
public class MyNet {
	/**
	 * The ConnectivityManager type of the network isNetworkAvailable last found connected, or -1.
	 */
	static int netType = -1;
	/**
	 * 1 when isNetworkAvailable last found a connected network, 0 otherwise.
	 */
	static int netState = 0;
	static boolean sendFailed = false;

	MyApp app;
	String ip;
	int port;
	int formidx;
	/**
	 * Volatile so that a request made on one thread is seen by the poll thread.
	 */
	volatile boolean connectRequested = false;
	int connectMode = 0;
	volatile Socket socket = null;
	final RecvBuffer recvBuffer = new RecvBuffer();
	final NetPollThread netThread = new NetPollThread(this);

	/**
	 * Bytes in data[0, length) have been received and not yet taken; the rest of the array is free
	 * space.
	 */
	static final class RecvBuffer {
		byte[] data = new byte[64 * 1024];
		int length = 0;
	}

	// asks for the active network; keeps its type and whether there is one
	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts the same as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			netType = info.getType();
			netState = 1;
			return true;
		}
		netType = -1;
		netState = 0;
		return false;
	}

	// opens the socket to ip:port with an empty recvBuffer and posts the result (msgId 3)
	final void startConnect() {
		// Dropping the old socket and its unread bytes first means nothing from an earlier
		// connection can be handed over after this one opens.
		disconnect();
		synchronized (recvBuffer) {
			recvBuffer.length = 0;
		}
		boolean connected = false;
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(ip, port), 10000);
			// A 10 ms read timeout keeps each poll from blocking: a read with nothing waiting
			// throws SocketTimeoutException after about 10 ms.
			s.setSoTimeout(10);
			// Published only after connect succeeds, so other threads never see a socket that is
			// still connecting.
			socket = s;
			connected = true;
		} catch (IOException e) {
			Log.d("gamedev", "connect failed " + ip + ":" + port + " " + e);
		}
		// Posted whether or not the connect worked; connected=false is how the game learns of a
		// refusal or a timeout.
		Message msg = MyApp.myHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msgId", 3);
		b.putBoolean("connected", connected);
		b.putInt("formidx", formidx);
		msg.setData(b);
		MyApp.myHandler.sendMessage(msg);
	}

	// moves what has arrived behind the bytes not yet taken; disconnects when the peer has closed
	final void poll() {
		// Local copy, so a disconnect on another thread cannot make it null in the middle of this
		// call.
		Socket s = socket;
		if (s == null)
			return;
		try {
			InputStream in = s.getInputStream();
			synchronized (recvBuffer) {
				// The buffer grows only when full, and then by doubling: 64 KiB becomes 128 KiB
				// with the unread bytes kept at the front, so the read below always has free
				// space.
				if (recvBuffer.length == recvBuffer.data.length) {
					byte[] bigger = new byte[recvBuffer.data.length * 2];
					System.arraycopy(recvBuffer.data, 0, bigger, 0, recvBuffer.length);
					recvBuffer.data = bigger;
				}
				// The read runs while holding the lock, so a taker waits at most about the 10 ms
				// timeout; it fills at most the free space after length.
				int count = in.read(recvBuffer.data, recvBuffer.length, recvBuffer.data.length - recvBuffer.length);
				// -1 means the peer closed its side.
				if (count < 0) {
					disconnect();
					return;
				}
				recvBuffer.length += count;
			}
		} catch (SocketTimeoutException e) {
			// nothing has arrived
		} catch (IOException e) {
			// Any other read error ends the connection; bytes already in recvBuffer stay there for
			// the taker.
			disconnect();
		}
	}

	// writes the bytes; the count sent, 0 on failure
	final int send(byte[] buf) {
		Socket s = socket;
		// With no socket or no buffer it returns 0 without touching any stream.
		if (s == null || buf == null)
			return 0;
		try {
			OutputStream out = s.getOutputStream();
			out.write(buf);
			out.flush();
			// Reports the full length because write returns only after sending everything or
			// throwing.
			return buf.length;
		} catch (IOException e) {
			return 0;
		}
	}

	final void disconnect() {
		Socket s = socket;
		// Cleared before closing so other threads stop seeing a socket at once; a second call
		// finds null and does nothing.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	final boolean isConnected() {
		Socket s = socket;
		// A socket that was connected once still reports isConnected after closing, so isClosed is
		// checked too.
		return s != null && s.isConnected() && !s.isClosed();
	}
}
