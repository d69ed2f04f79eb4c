package com.brataDor.erhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the chat notification: hands its router to Dart and brings MainActivity back.
 */
public class NotificationLaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.commonPlugin != null) {
            MainActivity.commonPlugin.sendMsgToInvokeMethod("router", getIntent().getStringExtra("router"));
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
