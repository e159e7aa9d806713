/*
 * Robolectric tests of the Huawei and Getui channels. Each test starts JDPushService against a
 * local PushServer and feeds the vendor receiver or service the intents that the stubs dispatch.
 * It then checks the frames the server records, the tokens PushMessageUtils keeps and the
 * notifications posted. The server reports a frame as its command number, a space and its body.
 */
package com.jd.lib.push;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.igexin.sdk.GTIntentService;
import com.jd.lib.push.broadcastReceiver.HWMessageCenterReceiver;
import com.jd.lib.push.service.GMTIntentService;
import com.jd.lib.push.utils.PushMessageUtils;
import com.weltetia.common.InitApplication;
import com.weltetia.common.utils.CommonUtil;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdpush.JDPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class VendorChannelTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's shadowed manager, used to post, look up and count notifications.
	 */
	private final NotificationManager manager =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private PushServer server;
	private ServiceController<JDPushService> service;

	@Before
	public void setUp() throws Exception {
		// Must come first: the preferences in CommonUtil and the version code in PushMessageUtils
		// both read JdSdk's application.
		InitApplication.instance(app);
		server = new PushServer(18866);
		service = Robolectric.buildService(JDPushService.class).create().startCommand(0, 1);
		// The service must have opened its connection before any frame is expected.
		assertEquals("connected", server.next());
	}

	@After
	public void tearDown() throws Exception {
		service.destroy();
		server.close();
		// UserUtil keeps one static helper for the whole run, so the pin a test sets is cleared
		// here.
		UserUtil.getWJLoginHelper().setPin(null);
	}

	@Test
	public void huaweiTokenRegistersWhenNewAndUnbindsGetui() throws Exception {
		// Seeds a channel 5 token, which also stores the version code, so the Huawei token has one
		// other channel to unbind.
		PushMessageUtils.saveMIRegId(app, "g1", 5);
		UserUtil.getWJLoginHelper().setPin("pin1");
		ShadowBuild.setManufacturer("HUAWEI");
		huawei(new Intent(PushEventReceiver.ACTION_TOKEN).putExtra("token", "h1"));
		// Notifications are on, so NotificationUtil's "1" goes out as the number 1.
		assertEquals("2012 {\"channel\":2,\"token\":\"h1\",\"openPush\":1}", server.next());
		assertEquals("2012 {\"channel\":2,\"pin\":\"pin1\",\"token\":\"h1\"}", server.next());
		// After register and bind, the saved channel 5 token is unbound and its key removed, as
		// reportUnbind does for every channel but the new one.
		assertEquals("2014 {\"channel\":5,\"token\":\"g1\"}", server.next());
		assertEquals("", PushMessageUtils.getMIRegId(app, 5));

		// A token already registered and an empty token are both expected to send nothing.
		huawei(new Intent(PushEventReceiver.ACTION_TOKEN).putExtra("token", "h1"));
		huawei(new Intent(PushEventReceiver.ACTION_TOKEN).putExtra("token", ""));
		assertNothingSent();

		// Only the notification switch changed, yet a registration of the same token is expected,
		// now with openPush 0.
		shadowOf(manager).setNotificationsEnabled(false);
		huawei(new Intent(PushEventReceiver.ACTION_TOKEN).putExtra("token", "h1"));
		assertEquals("2012 {\"channel\":2,\"token\":\"h1\",\"openPush\":0}", server.next());
	}

	@Test
	public void huaweiMessageShowsANotificationOnlyForJson() {
		byte[] json = "{\"MSGID\":\"7\",\"MSG\":\"hello\"}".getBytes(UTF_8);
		huawei(new Intent(PushEventReceiver.ACTION_MSG).putExtra("msg", json));
		// The tag is "2" and the id is the hashCode of "7", the MSGID in the payload; the text
		// comes from MSG.
		assertEquals("hello", shadowOf(shadowOf(manager).getNotification("2", "7".hashCode())).getContentText());

		int shown = shadowOf(manager).size();
		// Calls the receiver directly: bytes that are not JSON give false and post nothing, so the
		// count is unchanged.
		assertFalse(new HWMessageCenterReceiver().onPushMsg(app, "not json".getBytes(UTF_8), new Bundle()));
		assertEquals(shown, shadowOf(manager).size());
	}

	@Test
	public void huaweiEventCancelsTheNotificationItNames() {
		// Each value of the stubbed Event enum must cancel the notification whose id is in
		// pushNotifyId.
		for (PushReceiver.Event event : PushReceiver.Event.values()) {
			manager.notify(42, new Notification());
			huawei(new Intent(PushEventReceiver.ACTION_EVENT).putExtra("event", event.name())
					.putExtra("pushNotifyId", 42));
			assertNull(shadowOf(manager).getNotification(42));
		}
		manager.notify(0, new Notification());
		// With no pushNotifyId extra, notification 0 must survive, so a missing id is not taken as
		// 0.
		huawei(new Intent(PushEventReceiver.ACTION_EVENT).putExtra("event", "NOTIFICATION_OPENED"));
		assertNotNull(shadowOf(manager).getNotification(0));
	}

	@Test
	public void getuiClientIdRegistersWhenNewOrTheVersionChanged() throws Exception {
		UserUtil.getWJLoginHelper().setPin("pin1");
		getui(new Intent(GTIntentService.ACTION_CLIENT_ID).putExtra("clientid", "g1"));
		assertEquals("2012 {\"channel\":5,\"token\":\"g1\",\"openPush\":1}", server.next());
		assertEquals("2012 {\"channel\":5,\"pin\":\"pin1\",\"token\":\"g1\"}", server.next());
		// The client id is kept under channel 5.
		assertEquals("g1", PushMessageUtils.getMIRegId(app, 5));

		// A repeated and an empty client id are both expected to send nothing.
		getui(new Intent(GTIntentService.ACTION_CLIENT_ID).putExtra("clientid", "g1"));
		getui(new Intent(GTIntentService.ACTION_CLIENT_ID).putExtra("clientid", ""));
		assertNothingSent();

		// Raising the installed version code makes it differ from the code stored when g1 was
		// saved. The same id is then expected to register again.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		getui(new Intent(GTIntentService.ACTION_CLIENT_ID).putExtra("clientid", "g1"));
		assertEquals("2012 {\"channel\":5,\"token\":\"g1\",\"openPush\":1}", server.next());
	}

	@Test
	public void getuiMessageIsShownOnlyAfterConsent() {
		Intent message = new Intent(GTIntentService.ACTION_MESSAGE)
				.putExtra("payload", "{\"MSGID\":\"8\",\"MSG\":\"hi\"}".getBytes(UTF_8));
		int before = shadowOf(manager).size();
		// Nothing is shown while the hasInitTip flag is unset.
		getui(message);
		assertEquals(before, shadowOf(manager).size());

		// Sets hasInitTip in the same preferences file that PushMessageUtils uses.
		CommonUtil.getJdSharedPreferences().edit().putBoolean("hasInitTip", true).apply();
		// A message intent with no payload still adds no notification.
		getui(new Intent(GTIntentService.ACTION_MESSAGE));
		assertEquals(before, shadowOf(manager).size());
		getui(message);
		// The tag is "6" and the id is the hashCode of "8", the payload's MSGID.
		assertEquals("hi", shadowOf(shadowOf(manager).getNotification("6", "8".hashCode())).getContentText());
	}

	@Test
	public void getuiOnlineStateAndCommandResultAreLogged() {
		getui(new Intent(GTIntentService.ACTION_ONLINE).putExtra("online", true));
		getui(new Intent(GTIntentService.ACTION_COMMAND).putExtra("action", 10009));
		String logged = ShadowLog.getLogsForTag("GMTIntentService").toString();
		// ShadowLog's item text carries each message as msg='...'; both callbacks must have logged
		// under the tag GMTIntentService.
		assertTrue(logged, logged.contains("msg='true'") && logged.contains("msg='onReceiveCommandResult -> 10009'"));
	}

	private void huawei(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper runs the registered receivers before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void getui(Intent intent) {
		// The stub service dispatches by the intent's action on handleIntent, here on the test
		// thread.
		Robolectric.buildIntentService(GMTIntentService.class, intent).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A heartbeat asked for now is the next frame only when nothing else was sent before it
	private void assertNothingSent() throws Exception {
		// A type 0 message from this app's package with no body, which the service sends as a
		// frame of its own.
		huawei(new Intent("com.weltetia.jdpush.MSG_CENTER").putExtra("bc_center_action_type", 0)
				.putExtra("bc_center_action_packagename", app.getPackageName()));
		// Command 0 with an empty body; any frame sent before it would have come first.
		assertEquals("0 ", server.next());
	}
}
