/*
 * These tests play the TX channel from Dart and check three things: the replies, the events native
 * code sends back, and the TRTCCloud and TXLivePlayer logs. join fills in every joinChannel
 * argument, and isOwner decides whether the user publishes. Room-bound calls such as setMute and
 * setMixed answer false until a join has entered a room. The last test pins how method names are
 * matched against TXController's handlers.
 */
package com.brataDor.erhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The calls of "plugin.tx_cloud_controller_key" and TXController's dispatch. */
public class TXControllerTest extends AppTestBase {
    /**
     * roomId 1234 comes back to Dart as the string 1234 in onEnterRoomSussces. streamId and
     * recordId show up in the first TRTCCloud log only for an owner.
     */
    private DartExecutor.Reply join(boolean isOwner) {
        return call(TX, "joinChannel", "isOwner", isOwner, "txUserId", "u1", "txUserSig", "sig", "roomId", 1234,
                "streamId", "s1", "recordId", "r1", "quality", 2, "txSDKAPPID", 1400000001);
    }

    @Test
    public void initAndReleaseReplyAndAJoinAfterEitherEnters() {
        // releaseTXCloudSDK doesn't stop a later join: each join still sends one enter event, so
        // the list grows to two entries.
        assertEquals(true, call(TX, "initTXCloudSDK").value);
        assertEquals(true, join(false).value);
        assertEquals(Collections.singletonList("1234"), sentToDart("onEnterRoomSussces"));

        assertEquals(true, call(TX, "releaseTXCloudSDK").value);
        join(false);
        assertEquals(Arrays.asList("1234", "1234"), sentToDart("onEnterRoomSussces"));
    }

    @Test
    public void joinAsOwnerPublishesAndLeaveExits() {
        assertEquals(true, join(true).value);
        assertEquals(Collections.singletonList("1234"), sentToDart("onEnterRoomSussces"));
        // Only an owner publishes, and it publishes the streamId it joined with.
        assertTrue(messages("TRTCCloud").contains("startPublishing s1"));
        assertTrue(messages("TRTCCloud").get(0).contains("streamId=s1 recordId=r1"));

        assertEquals(true, call(TX, "leaveChannel").value);
        // The exit event carries an empty string as its argument.
        assertEquals(Collections.singletonList(""), sentToDart("onExitRoomSussces"));
    }

    @Test
    public void joinAsListenerDoesNotPublish() {
        join(false);
        assertEquals(Collections.singletonList("1234"), sentToDart("onEnterRoomSussces"));
        assertFalse(messages("TRTCCloud").contains("startPublishing s1"));
        assertTrue(messages("TRTCCloud").get(0).contains("streamId=null recordId=null"));
    }

    @Test
    public void aFailedEntrySendsNoEnterEvent() {
        // joinChannel answers true even when entry fails, as with an empty txUserSig here. Success
        // shows only in the enter event, which never comes.
        assertEquals(true, call(TX, "joinChannel", "isOwner", false, "txUserId", "u1", "txUserSig", "", "roomId", 1234,
                "streamId", "", "recordId", "", "quality", 2, "txSDKAPPID", 1400000001).value);
        assertEquals(Collections.emptyList(), sentToDart("onEnterRoomSussces"));
    }

    @Test
    public void setMixedStartsOnceUntilStoppedOrLeft() {
        Object[] start = {"streamId", "mix1", "isStartMixed", true, "audioSampleRate", 48000, "audioBitrate", 64, "audioChannels", 1};
        // Before any room exists, setMixed answers false.
        assertEquals(false, call(TX, "setMixed", start).value);
        join(true);
        ShadowLog.clear();
        // Two starts in a row log a single mix line, so a mix already running isn't started again.
        // Stopping it logs mix stopped and still answers true.
        assertEquals(true, call(TX, "setMixed", start).value);
        assertEquals(true, call(TX, "setMixed", start).value);
        assertEquals(true, call(TX, "setMixed", "streamId", "mix1", "isStartMixed", false, "audioSampleRate", 48000,
                "audioBitrate", 64, "audioChannels", 1).value);
        assertEquals(Arrays.asList("mix mix1 mode=2 48000Hz 64kbps 1ch", "mix stopped"), messages("TRTCCloud"));

        // A mix left running at leaveChannel is cleared, so after rejoining, the first start logs
        // the mix line again.
        call(TX, "setMixed", start);
        call(TX, "leaveChannel");
        join(true);
        ShadowLog.clear();
        call(TX, "setMixed", start);
        assertEquals(Collections.singletonList("mix mix1 mode=2 48000Hz 64kbps 1ch"), messages("TRTCCloud"));
    }

    @Test
    public void setMuteNeedsARoom() {
        // setMute answers false with no room, and true after a join, where it logs muteLocalAudio
        // with the flag.
        assertEquals(false, call(TX, "setMute", "isMute", true).value);
        join(false);
        assertEquals(true, call(TX, "setMute", "isMute", true).value);
        assertTrue(messages("TRTCCloud").contains("muteLocalAudio true"));
    }

    @Test
    public void playCdnRetriesAfterAFailedStartAndReportsAStreamThatFails() throws Exception {
        // An rtmp url fails to start and answers false. The http call after it still answers true,
        // so a failed start doesn't block the next one.
        assertEquals(false, call(TX, "playCdn", "playUrl", "rtmp://live.example.org/a.flv", "groupId", "g1").value);

        // Binding port 0 and closing the socket leaves a local port with nothing listening, so the
        // player starts but the stream later fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(true, call(TX, "playCdn", "playUrl", "http://127.0.0.1:" + closedPort + "/live.flv", "groupId", "g1").value);
        // By this point the two playCdn calls have left two TXLivePlayer messages.
        assertEquals(2, messages("TXLivePlayer").size());
        // A play for g2 while g1 still plays answers true, but the last longyee log holds the
        // already-playing message and only g1's failure reaches Dart.
        assertEquals(true, call(TX, "playCdn", "playUrl", "http://127.0.0.1:" + closedPort + "/other.flv", "groupId", "g2").value);
        List<String> appLogs = messages("longyee");
        assertTrue(appLogs.get(appLogs.size() - 1).contains("已在播放中"));
        // The failure arrives asynchronously, so the looper runs for up to 250 rounds of 20 ms,
        // about five seconds.
        for (int i = 0; i < 250 && sentToDart("onCdnPlayFail").isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Collections.singletonList("g1"), sentToDart("onCdnPlayFail"));
        assertEquals(true, call(TX, "stopCdn").value);
    }

    @Test
    public void dispatchRules() {
        // SETMUTE answers false, as setMute does with no room, so names match regardless of case.
        // onMethodCall itself, a blank name and startLocalAudio are not dispatched and answer
        // notImplemented.
        assertEquals(false, call(TX, "SETMUTE", "isMute", false).value);
        assertTrue(call(TX, "onMethodCall").notImplemented);
        assertTrue(call(TX, " ").notImplemented);
        assertTrue(call(TX, "startLocalAudio").notImplemented);
        // joinChannel with no arguments replies with an error, which the Reply shows as error:
        // err.
        assertEquals("error: err", call(TX, "joinChannel").error);
    }
}
