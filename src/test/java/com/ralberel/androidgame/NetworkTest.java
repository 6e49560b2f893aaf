/*
 * Runs the game's TCP client against a loopback ServerSocket: connect, send, receive, disconnect,
 * reconnect, and a refused connect. Bytes are taken through Mygame123.GetFileStream_socket, which
 * hands each arrival over once and returns null when nothing is waiting.
 */
package com.ralberel.androidgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// JOBS.md 12: the game's TCP connection, against a server that the test opens on 127.0.0.1
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	@Test
	public void connectSendReceiveAndDisconnect() throws Exception {
		Host.launchGame();
		Mygame123 gm = MyApp.gm;
		// Port 0 picks a free port; a backlog of 1 is enough for one client at a time.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			gm.NetConnect(5, "127.0.0.1", server.getLocalPort());
			try (Socket peer = server.accept()) {
				assertTrue(Host.idleUntil(() -> !Host.gameCalls("nativeOnConneted 5 true").isEmpty(), 5000));
				// The game hears of the connect twice: once as nativeOnConneted and once as result
				// 2.
				assertEquals(1, Host.gameCalls("NetConnectResult 5 2").size());
				// Both -10 and -20 answer 1 while connected.
				assertEquals(1, gm.setsoundvalume(-10, 0));
				assertEquals(1, gm.setsoundvalume(-20, 0));

				assertEquals(5, gm.SendBuffer(0, "hello".getBytes()));
				InputStream in = peer.getInputStream();
				byte[] got = new byte[5];
				// read may return fewer bytes than asked for, so it loops until all five are in.
				for (int n = 0; n < 5;)
					n += in.read(got, n, 5 - n);
				assertEquals("hello", new String(got));

				OutputStream out = peer.getOutputStream();
				out.write("abc".getBytes());
				out.flush();
				// what arrived is handed over once
				assertTrue(Host.idleUntil(() -> (taken = Mygame123.GetFileStream_socket(0)) != null, 5000));
				// taken is a static field because the lambda cannot assign a local.
				assertEquals("abc", new String(taken));
				// A second take finds nothing.
				assertNull(Mygame123.GetFileStream_socket(0));
			}
			// Port 0 cannot be connected to, so this only drops the current socket; sending
			// afterwards returns 0 and sets sendFailed.
			gm.NetConnect(5, "127.0.0.1", 0);
			assertEquals(0, gm.setsoundvalume(-10, 0));
			assertEquals(0, gm.SendBuffer(0, "x".getBytes()));
			assertTrue(MyNet.sendFailed);

			// a new connection hands over nothing that the one before left behind
			gm.NetConnect(5, "127.0.0.1", server.getLocalPort());
			try (Socket peer = server.accept()) {
				// The peer writes bye! and closes at once; the wait below ends when the client has
				// seen the close and cleared its socket.
				peer.getOutputStream().write("bye!".getBytes());
			}
			assertTrue(Host.idleUntil(() -> Host.gameCalls("nativeOnConneted 5 true").size() == 2 && myfuns.app.mynet.socket == null, 5000));
			// Nothing took bye!, so it is still in the receive buffer until this connect empties
			// it; the take below shows that it was dropped.
			gm.NetConnect(5, "127.0.0.1", server.getLocalPort());
			try (Socket peer = server.accept()) {
				assertTrue(Host.idleUntil(() -> Host.gameCalls("nativeOnConneted 5 true").size() == 3, 5000));
				assertNull(Mygame123.GetFileStream_socket(0));
			}
		}
		// getsocketbuffer 0 and 1 give the package name and url00 as bytes.
		assertArrayEquals(MyApp.actv.getPackageName().getBytes(), gm.getsocketbuffer(0));
		assertArrayEquals(myfuns.app.url00.getBytes(), gm.getsocketbuffer(1));
	}

	private static byte[] taken;

	@Test
	public void refusedConnectionReportsFailure() throws Exception {
		Host.launchGame();
		int port;
		// Opened and closed at once to find a port on which nothing listens.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		MyApp.gm.NetConnect(6, "127.0.0.1", port);
		// A refusal shows up as result 4 and a false nativeOnConneted.
		assertTrue(Host.idleUntil(() -> !Host.gameCalls("NetConnectResult 6 4").isEmpty(), 5000));
		assertEquals(1, Host.gameCalls("nativeOnConneted 6 false").size());
	}
}
