/*
 * Each test drives one method of the common channel through AppTestBase.call. It then checks the
 * reply value or the side effect the method leaves in Robolectric's shadows: started intents, the
 * vibrator, sensor and package manager state, requested permissions or written files. Device state
 * the method reads is set on a shadow before the call. Several tests call twice, once before and
 * once after changing that state, so both branches of the method are seen.
 */
package com.brataDor.erhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.zip.ZipOutputStream;

/** The calls of "plugin.common_controller_key". */
public class CommonPluginTest extends AppTestBase {
    @Test
    public void oaidAtStartAndImei1RetriedLazily() {
        // Nothing is set up before this call, so a non-empty oaid shows the id was already fetched
        // when the app started.
        assertFalse(((String) call(COMMON, "oaid").value).isEmpty());
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        // The IMEIs are set only after launch, so the imei1 and imei2 answers show they are read
        // when asked rather than kept from start-up.
        telephony.setImei(0, "860000000000001");
        telephony.setImei(1, "860000000000002");
        assertEquals("860000000000001", call(COMMON, "imei1").value);
        assertEquals("860000000000002", call(COMMON, "imei2").value);
    }

    @Test
    public void screenShotSavesTheFlutterFrameAsJpeg() throws Exception {
        // screenShot replies with a file path, not image data, so the test reads and decodes the
        // file itself.
        String path = (String) call(COMMON, "screenShot").value;
        assertTrue(path.endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(Paths.get(path));
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The width must equal the display's widthPixels, so the saved frame is full screen width
        // and not scaled.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, saved.getWidth());
    }

    @Test
    public void jumpAppOpensTheWebPageWithItsTitle() {
        // userId is checked as an extra on the started intent. Title and url are checked by really
        // launching WebViewActivity with that intent.
        call(COMMON, "jumpApp", "url", "https://example.org/help", "title", "Help", "userId", "u1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("u1", intent.getStringExtra("userId"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Help", page.getTitle().toString());
        // WebViewActivity makes the WebView its whole content view, so the WebView is the content
        // frame's first child.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/help", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void vibratorVibrates() {
        assertEquals("success", call(COMMON, "vibrator").value);
        // 100 is the vibration length in milliseconds that the call requested.
        assertEquals(100, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void backToHomeStartsTheLauncher() {
        // The reply here is the Boolean true, while vibrator answers the string success, so the
        // replies on this channel differ in type.
        assertEquals(true, call(COMMON, "backToHome").value);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lightSensorNameOrUnknow() {
        // With no light sensor registered the reply is the fixed string unknow. Once one sensor is
        // added, the reply becomes that sensor's name.
        assertEquals("unknow", call(COMMON, "getHasLightSensorManager").value);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        ((ShadowSensor) org.robolectric.shadow.api.Shadow.extract(light)).setName("ambient light");
        shadowOf(activity.getSystemService(SensorManager.class)).addSensor(light);
        assertEquals("ambient light", call(COMMON, "getHasLightSensorManager").value);
    }

    @Test
    public void blueToothGivesAddressAndName() {
        Map<?, ?> bluetooth = (Map<?, ?>) call(COMMON, "getBlueTooth").value;
        assertTrue(bluetooth.containsKey("blueToothAdress"));
        // Only the presence of the blueToothAdress key is checked, while blueToothName must match
        // the default adapter's name.
        assertEquals(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getName(), bluetooth.get("blueToothName"));
    }

    @Test
    public void isCanCallWhenADialerResolves() {
        // With nothing resolving a dial intent the answer is false. Registering one resolve info
        // for ACTION_DIAL on a tel: uri turns it true.
        assertEquals(false, call(COMMON, "isCanCall").value);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "DialtactsActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")), dialer);
        assertEquals(true, call(COMMON, "isCanCall").value);
    }

    @Test
    public void operatorCpuAndBootTime() throws Exception {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("中国移动");
        // The operator name set on the telephony shadow comes back unchanged.
        assertEquals("中国移动", call(COMMON, "checkMobileOperatingBusiness").value);

        // The expected value is whatever follows the first colon and its spaces on the first line
        // of /proc/cpuinfo. The split limit of 2 keeps any later colons inside the value.
        try (BufferedReader cpuinfo = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            assertEquals(cpuinfo.readLine().split(":\\s+", 2)[1], call(COMMON, "getCpuName").value);
        }

        // Only a lower bound is checked, because the clock had already run for some time before
        // the 90 second advance.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        assertTrue((Long) call(COMMON, "getPhoneBootTime").value >= 90);
    }

    @Test
    public void channelCodeFromTheApkOrEmpty() throws Exception {
        // The app's own APK has no channel, so the reply is the empty string. The temporary zip
        // carries a comment, and that comment becomes the channel code.
        assertEquals("", call(COMMON, "getChannelCode").value);
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.setComment("huawei");
        }
        // Pointing sourceDir at the temporary file is what makes getChannelCode read it instead of
        // the app's APK.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("huawei", call(COMMON, "getChannelCode").value);
    }

    @Test
    public void requestInstallApkOpensSettingsWhenNotAllowed() {
        // Without install permission the reply is false and the unknown-sources settings screen
        // for this package opens. Once installs are allowed the reply is true and nothing is
        // started.
        assertEquals(false, call(COMMON, "requestInstallApk").value);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.brataDor.erhua", settings.getDataString());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call(COMMON, "requestInstallApk").value);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkCommonPermissionRequestsTheMissingOnes() {
        // The reply is true even while permissions are being requested. The request uses code 1001
        // and lists nine permissions, with READ_PHONE_STATE first.
        assertEquals(true, call(COMMON, "checkCommonPermission").value);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertEquals(9, request.requestedPermissions.length);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the handler doesn't know answers notImplemented, not an error.
        assertTrue(call(COMMON, "shareWechat").notImplemented);
    }
}
