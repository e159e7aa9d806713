/*
 * Robolectric tests of JDPushService and its message path. Each test starts the service against a
 * local PushServer, waits for "connected", drives it with broadcasts and checks the frames the
 * server records, in order. Pushed frames are also followed through the MSG_APP broadcast and
 * JDPushIntenService to the PushMessageReceiver callbacks, which RecordingReceiver logs.
 */
package com.weltetia.jdpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.weltetia.jdpush.connect.MsgCenterReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class JDPushServiceTest {

	/**
	 * Equals PushUtils.getBroadcastPermission only when the app's package is com.weltetia.jdpush.
	 */
	static final String PERMISSION = "com.weltetia.jdpush.permissions.MSG_BROADCAST";
	static final String MSG_CENTER = "com.weltetia.jdpush.MSG_CENTER";
	private final Application app = RuntimeEnvironment.getApplication();
	private PushServer server;
	private ServiceController<JDPushService> service;

	@Before
	public void setUp() throws Exception {
		server = new PushServer(18866);
		service = Robolectric.buildService(JDPushService.class).create().startCommand(0, 1);
		// The service must have opened its connection before any frame is expected.
		assertEquals("connected", server.next());
	}

	@After
	public void tearDown() throws Exception {
		// Null when a test has already destroyed the service itself.
		if (service != null) {
			service.destroy();
		}
		server.close();
	}

	@Test
	public void serviceRunsInForegroundAndClosesItsConnectionOnDestroy() throws Exception {
		ShadowService shadow = shadowOf(service.get());
		// The service must run in the foreground, with notification id 1 and a notification that
		// has a small icon.
		assertNotNull(shadow.getLastForegroundNotification().getSmallIcon());
		assertEquals(1, shadow.getLastForegroundNotificationId());
		// While running, the MsgCenterReceiver singleton is the only receiver for MSG_CENTER.
		assertEquals(Arrays.asList(MsgCenterReceiver.getInstance()),
				shadowOf(app).getReceiversForIntent(new Intent(MSG_CENTER)));

		// Destroying closes the connection and unregisters the receiver. service is nulled so
		// tearDown does not destroy it twice.
		service.destroy();
		service = null;
		assertEquals("closed", server.next());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(MSG_CENTER)).isEmpty());
	}

	@Test
	public void messageCentreSendsAFrameForEachType() throws Exception {
		// Each type maps to one frame. Type 0 gives command 0 with an empty body whatever the
		// message. Types 1, 2 and 3 give 2012, 2014 and 2016 with the message as body. Type 4
		// gives 2002 with body "0".
		center(0, "x");
		assertEquals("0 ", server.next());
		center(1, "bind");
		assertEquals("2012 bind", server.next());
		center(2, "unbind");
		assertEquals("2014 unbind", server.next());
		center(3, "open");
		assertEquals("2016 open", server.next());
		center(4, "x");
		assertEquals("2002 0", server.next());
		// Screen-on yields the same 2002 "0" frame as type 4.
		send(new Intent("android.intent.action.SCREEN_ON"));
		assertEquals("2002 0", server.next());
	}

	@Test
	public void messageCentreIgnoresOtherPackagesAndMissingType() throws Exception {
		// A message naming another package must be ignored.
		send(new Intent(MSG_CENTER).putExtra("bc_center_action_type", 0)
				.putExtra("bc_center_action_packagename", "com.other.app"));
		// A message with no type extra must be ignored as well.
		send(new Intent(MSG_CENTER).putExtra("bc_center_action_packagename", app.getPackageName()));
		center(1, "bind");
		// The bind frame coming next proves that neither message above sent a frame.
		assertEquals("2012 bind", server.next());
	}

	@Test
	public void networkChangeReconnects() throws Exception {
		// A connectivity change must close the socket and open a new one.
		send(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// The test does not rely on the order in which the server records the close and the new
		// connection, so it compares them as a set.
		assertEquals(new HashSet<>(Arrays.asList("closed", "connected")),
				new HashSet<>(Arrays.asList(server.next(), server.next())));
		// The new connection carries frames.
		center(0, "x");
		assertEquals("0 ", server.next());
	}

	@Test
	public void pushedFrameReachesTheAppReceiver() throws Exception {
		RecordingReceiver receiver = new RecordingReceiver();
		// Registered with PERMISSION, so only MSG_APP broadcasts sent under it arrive, as
		// PushConnection.read sends them.
		app.registerReceiver(receiver, new IntentFilter("com.weltetia.jdpush.MSG_APP"), PERMISSION, null);
		String json = "{\"idMsg\":\"m1\",\"msgBody\":\"hi\"}";
		// The server sends command 3 with a JSON body over the open connection.
		server.push((short) 3, json);
		// The frame is read on the connection's own thread. The test polls for up to five seconds,
		// idling the main looper to deliver the broadcast, until the receiver has started the
		// intent service.
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(app).peekNextStartedService() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Intent started = shadowOf(app).getNextStartedService();
		// Runs the intent service on the intent the receiver started; it calls the receiver back.
		Robolectric.buildIntentService(JDPushIntenService.class, started).create().handleIntent();
		// Type 3 must reach onMessageReceived with the id m1 from idMsg and module -1.
		assertEquals(Arrays.asList("received " + json + " m1 -1"), receiver.calls);
	}

	@Test
	public void intentServiceDispatchesEachType() {
		RecordingReceiver receiver = new RecordingReceiver();
		String m = "{\"idMsg\":\"m2\"}";
		// -1 stands for an intent with no type extra.
		for (int type : new int[] {0, 1, 2, 4, 5, -1}) {
			// Type 4 gets a body that is not JSON.
			Intent intent = new Intent().putExtra("bc_app_action_msg", type == 4 ? "not json" : m);
			// Calls onReceive directly. Each call starts the intent service that the next line
			// runs.
			receiver.onReceive(app, type < 0 ? intent : intent.putExtra("bc_app_action_type", type));
			Robolectric.buildIntentService(JDPushIntenService.class, shadowOf(app).getNextStartedService())
					.create().handleIntent();
		}
		// 0 shown, 1 clicked, 2 status with the message only, 4 deleted with an empty id (hence
		// two spaces), 5 token with the message as client id. The intent with no type adds no
		// call.
		assertEquals(Arrays.asList("shown " + m + " m2 -1", "clicked " + m + " m2 -1", "status " + m,
				"deleted not json  -1", "token " + m), receiver.calls);
	}

	private void center(int type, String message) {
		// Carries this app's package name, without which the service ignores the message.
		send(new Intent(MSG_CENTER).putExtra("bc_center_action_type", type)
				.putExtra("bc_center_action_msg", message)
				.putExtra("bc_center_action_packagename", app.getPackageName()));
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent, PERMISSION);
		// Idles the main looper so the receivers have run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Records each callback as one string in call order, so one assertion checks the whole
	 * sequence.
	 */
	static class RecordingReceiver extends PushMessageReceiver {

		final List<String> calls = new ArrayList<>();

		@Override
		public void onStatusChanged(Context context, String message) {
			calls.add("status " + message);
		}

		@Override
		public void onMessageReceived(Context context, String message, String messageId, int module) {
			calls.add("received " + message + " " + messageId + " " + module);
		}

		@Override
		public void onTokenReceived(String clientId) {
			calls.add("token " + clientId);
		}

		@Override
		public void onNotificationShown(Context context, String message, String messageId, int module) {
			calls.add("shown " + message + " " + messageId + " " + module);
		}

		@Override
		public void onNotificationClicked(Context context, String message, String messageId, int module) {
			calls.add("clicked " + message + " " + messageId + " " + module);
		}

		@Override
		public void onMessageDeleted(Context context, String message, String messageId, int module) {
			calls.add("deleted " + message + " " + messageId + " " + module);
		}
	}
}
