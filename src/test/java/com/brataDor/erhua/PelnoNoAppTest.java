/*
 * Each test starts from the MainActivity that AppTestBase launched and checks what the application
 * does around it. At start it creates the high-importance chatMsg channel and registers the
 * plugins. initPush picks a push vendor from the device maker. The chat notification is posted
 * only in the background and routes to Dart on tap. The manifest declares the push broadcast
 * receiver. Device maker and foreground state are set through Robolectric shadows before each
 * call.
 */
package com.brataDor.erhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.brataDor.erhua.receiver.VivoPushMessageReceiverImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The start, push registration, the chat notification and the vivo receiver. */
public class PelnoNoAppTest extends AppTestBase {
    @Test
    public void startCreatesTheChatChannelAndRegistersThePlugins() {
        // The application object is a PelnoNoApp, so the chat channel checked next was created
        // before the activity's first call.
        assertTrue(activity.getApplication() instanceof PelnoNoApp);
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                activity.getSystemService(NotificationManager.class).getNotificationChannel("chatMsg").getImportance());
        // The TX plugin's registry is the activity itself, because MainActivity passes this when
        // creating it.
        assertEquals(activity, MainActivity.txCloudClientPlugin.getRegistry());
        // done only shows that each channel has a handler that replied. The image channel with no
        // bytes answers -1.
        assertTrue(call(COMMON, "oaid").done);
        assertTrue(call(TX, "setMute", "isMute", true).done);
        assertEquals(-1, call("flutter_commons/imagePlugin", "decodeImageWidth").value);
    }

    @Test
    public void initPushRegistersTheDevicesVendorAndUploadsItsToken() throws Exception {
        // Each row holds a maker, the only vendor log tag expected and the prefix of the token
        // upload logged under V2TIMOfflinePush. A null tag means no vendor SDK logs anything, and
        // a null prefix means no upload is expected, as in the second and last rows.
        String[][] cases = {
                {"HUAWEI", "HmsInstanceId", "businessID=" + PushKey.huaweiId + " token="},
                {"Xiaomi", "MiPush", null},
                {"OPPO", "HeytapPush", "businessID=" + PushKey.oppoId + " token="},
                {"vivo", "VivoPush", "businessID=" + PushKey.vivoId + " token="},
                {"Google", null, null}};
        for (String[] vendor : cases) {
            ShadowBuild.setManufacturer(vendor[0]);
            // Logs are cleared per maker, so the tags found belong to this initPush alone. The
            // maker is changed after launch, so it is read when initPush runs.
            ShadowLog.clear();
            // initPush answers true for every maker, even one without a vendor push.
            assertEquals(true, call(COMMON, "initPush").value);
            List<String> uploads = messages("V2TIMOfflinePush");
            // The loop polls at most 100 times with 20 ms waits, about two seconds, and only while
            // an upload is expected and none has been logged yet.
            for (int i = 0; i < 100 && vendor[2] != null && uploads.isEmpty(); i++) {
                Thread.sleep(20); // Huawei's token comes on a thread of its own
                uploads = messages("V2TIMOfflinePush");
            }
            List<String> vendorLogs = new ArrayList<>();
            for (String tag : new String[]{"HmsInstanceId", "MiPush", "HeytapPush", "VivoPush"}) {
                if (!messages(tag).isEmpty()) {
                    vendorLogs.add(tag);
                }
            }
            // Exactly one vendor tag, or none, may appear, so initPush registers with a single
            // vendor chosen from the maker.
            assertEquals(vendor[0], vendor[1] == null ? Collections.emptyList() : Collections.singletonList(vendor[1]), vendorLogs);
            if (vendor[2] == null) {
                assertEquals(vendor[0], Collections.emptyList(), uploads);
            } else {
                // The upload must start with the business id from PushKey and carry more than
                // eight characters of token after token=.
                assertTrue(vendor[0], uploads.get(0).startsWith(vendor[2]) && uploads.get(0).length() > vendor[2].length() + 8);
            }
        }
    }

    @Test
    public void showNotificationPostsInTheBackgroundAndItsTapRoutesToDart() {
        // While the activity is in the foreground the call posts nothing.
        call(COMMON, "showNotification", "msgType", "text", "content", "hello", "Name", "Li", "router", "/chat/7");
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(notifications).size());

        sendToBackground(controller);
        // After sendToBackground makes AppUtils.isBackground true, the same call answers true and
        // posts notification id 1, with Name as the title and content as the text.
        assertEquals(true, call(COMMON, "showNotification", "msgType", "text", "content", "hello", "Name", "Li",
                "router", "/chat/7").value);
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Li", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", posted.extras.getString(Notification.EXTRA_TEXT));

        // The tap intent is taken from the content PendingIntent and used to create
        // NotificationLaunchActivity directly. On create, that activity sends the router extra to
        // Dart, starts MainActivity and finishes.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        ActivityController<NotificationLaunchActivity> launch = Robolectric.buildActivity(NotificationLaunchActivity.class, tap).create();
        // The looper has to run before the router call appears among the messages Dart received.
        idle();
        assertEquals(Collections.singletonList("/chat/7"), sentToDart("router"));
        assertEquals(MainActivity.class.getName(), shadowOf(launch.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.get().isFinishing());
    }

    @Test
    public void chatMessageTextFollowsTheMessageType() {
        sendToBackground(controller);
        // Each row holds msgType, callType and the expected text. voice and img put Name before a
        // label, call rows ignore content and pick a label by callType, with noreply and busy
        // sharing one, and text shows content unchanged.
        String[][] cases = {
                {"voice", null, "Li [语音]"},
                {"img", null, "Li [图片]"},
                {"call", "connect", "[通话] 通话结束 "},
                {"call", "reject", "[通话] 已拒绝"},
                {"call", "cancel", "[通话] 对方已取消"},
                {"call", "noreply", "[通话] 未接通"},
                {"call", "busy", "[通话] 未接通"},
                {"text", null, "hello"}};
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        for (String[] message : cases) {
            // Every post reuses id 1, so each row reads the notification that replaced the
            // previous one.
            call(COMMON, "showNotification", "msgType", message[0], "callType", message[1], "content", "hello",
                    "Name", "Li", "router", "/chat/7");
            assertEquals(message[2], shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        }
    }

    @Test
    public void vivoReceiverIsDeclaredForThePushBroadcast() {
        // Querying receivers for this action within the app's own package finds the manifest
        // declaration without sending a broadcast.
        Intent push = new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(activity.getPackageName());
        assertEquals(VivoPushMessageReceiverImpl.class.getName(),
                activity.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
    }
}
