// Stand-in for the Tencent live player SDK (com.tencent.rtmp.TXLivePlayer): no decoder or audio
// output here. It opens the stream over HTTP and reads it until it ends or is stopped; a stream
// that can't be read is reported with a negative event on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_ERR_NET_DISCONNECT = -2301;
    private static final String TAG = "TXLivePlayer";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private volatile Thread playThread;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /** 0 when the play starts, a negative code for a url that this play type can't take. */
    public int startPlay(String playUrl, int playType) {
        Log.d(TAG, "startPlay " + playUrl + " type=" + playType + " cache=" + config.cacheTime + "s");
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        if (playType == PLAY_TYPE_LIVE_FLV && !playUrl.startsWith("http://") && !playUrl.startsWith("https://")) {
            return -2;
        }
        Thread thread = new Thread(() -> play(playUrl));
        playThread = thread;
        thread.start();
        return 0;
    }

    private void play(String playUrl) {
        int event = PLAY_EVT_PLAY_END;
        String message = "play end";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(playUrl).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                while (playThread == Thread.currentThread() && in.read(buffer) != -1) {
                    // the frames would go to the decoder here
                }
            }
        } catch (IOException e) {
            event = PLAY_ERR_NET_DISCONNECT;
            message = e.toString();
        }
        if (playThread != Thread.currentThread()) {
            return;
        }
        playThread = null;
        Log.d(TAG, "event " + event + " " + message);
        Bundle param = new Bundle();
        param.putString("EVT_MSG", message);
        int code = event;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPlayEvent(code, param);
            }
        });
    }

    public boolean isPlaying() {
        return playThread != null;
    }

    public int stopPlay(boolean clearLastFrame) {
        playThread = null;
        Log.d(TAG, "stopPlay");
        return 0;
    }
}
