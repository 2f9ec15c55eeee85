/*
 * Exercises the device features that NativeCall exposes: sound effects, background music,
 * vibration, phone and network facts, and links to other apps. Sound effects are checked through
 * the ordered list of sound-device events. Music, vibration and Wi-Fi are checked through their
 * state. Links are checked through the next intent the application started. Each test runs on a
 * fresh game activity.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;

import com.jaldenix.phone.Phone;
import com.jaldenix.phone.ShadowSoundDevice;
import com.jaldenix.skt.BeatTheMusic_Light.BeatTheMusic_Light;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * An asset that loads; "missing.ogg" is one that does not.
     */
    private static final String SE = "se_endless_page.ogg";
    private static final String BGM = "bgm_scene.ogg";

    private ActivityController<BeatTheMusic_Light> game;
    private Application app;

    @Before
    public void start() {
        game = Phone.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        Phone.stop(game, false);
    }

    @Test
    public void soundEffects() {
        assertEquals(1, NativeCall.loadSound(SE));
        // Loading the same file again returns the same id, 1, and adds no second load event.
        assertEquals(1, NativeCall.loadSound(SE));
        // A failed load returns -1 both times, and so does a repeat.
        assertEquals(-1, NativeCall.loadSound("missing.ogg"));
        assertEquals(-1, NativeCall.loadSound("missing.ogg"));
        // Idling the main looper lets the pending load complete before playing.
        shadowOf(Looper.getMainLooper()).idle();
        NativeCall.playSound("missing.ogg", false);
        NativeCall.setVolumeSound(0.8f);
        // In the expected events, a looping play carries -1 and a single play 0, each at the 0.8
        // volume just set.
        NativeCall.playSound(SE, true);
        NativeCall.playSound(SE, false);
        NativeCall.stopSound(SE);
        assertFalse(NativeCall.unloadSound("missing.ogg"));
        // Loads complete in the background: loadPlaySound plays a new file once it has loaded.
        NativeCall.loadPlaySound(BGM, 5, true);
        shadowOf(Looper.getMainLooper()).idle();
        NativeCall.loadPlayStop(BGM);
        NativeCall.loadPlaySound(BGM, 10, false);
        // The volumes 5 and 10 given to loadPlaySound appear as 0.5 and 1.0. The missing file's
        // play and its failed unload leave no events.
        assertEquals(Arrays.asList("load(1)", "play(1, 0.8, 0.8, -1)", "play(1, 0.8, 0.8, 0)", "stop(2)",
                "load(2)", "play(2, 0.5, 0.5, -1)", "stop(3)", "play(2, 1.0, 1.0, 0)"), ShadowSoundDevice.events);

        assertTrue(NativeCall.unloadSound(SE));
        NativeCall.releaseSoundAll();
        // After releaseSoundAll the ids restart from 1 and the volume is back at 0.5.
        ShadowSoundDevice.events.clear();
        assertEquals(1, NativeCall.loadSound(SE));
        shadowOf(Looper.getMainLooper()).idle();
        NativeCall.playSound(SE, false);
        // Stopped before its load completes, a looping sound never starts.
        NativeCall.loadPlaySound(BGM, 5, true);
        NativeCall.loadPlayStop(BGM);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the load of BGM appears: it was stopped before the looper ran, so neither a play
        // nor a stop follows.
        assertEquals(Arrays.asList("load(1)", "play(1, 0.5, 0.5, 0)", "load(2)"), ShadowSoundDevice.events);
    }

    @Test
    public void backgroundMusic() {
        assertFalse(NativeCall.loadBGM("missing.ogg"));
        assertTrue(NativeCall.loadBGM(BGM));
        // Resume needs an earlier pause, so it fails on a track that was only loaded.
        assertFalse(NativeCall.resumeBGM());
        NativeCall.playBGM(true);
        assertTrue(NativeCall.isBGMPlaying());
        assertTrue(NativeCall.pauseBGM());
        // Already paused, so not playing and the second pause fails.
        assertFalse(NativeCall.pauseBGM());
        assertFalse(NativeCall.isBGMPlaying());
        assertTrue(NativeCall.resumeBGM());
        assertTrue(NativeCall.isBGMPlaying());
        NativeCall.setBGMVolume(0.25f);
        assertEquals(0.25f, NativeCall.getBGMVolume(), 0);

        NativeCall.stopBGM();
        assertFalse(NativeCall.isBGMPlaying());
        NativeCall.playBGM(true);
        // A stopped player does not start again from playBGM(true).
        assertFalse(NativeCall.isBGMPlaying());
        // Given with a path, playBGM starts the track again, as the next assertion checks.
        NativeCall.playBGM(BGM, false);
        assertTrue(NativeCall.isBGMPlaying());
    }

    @Test
    public void vibration() {
        ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
        NativeCall.playVibrator(300);
        assertTrue(vibrator.isVibrating());
        // A 300 ms vibration becomes the pattern {0, 300}: no delay, then 300 ms on, with repeat
        // index 1.
        assertArrayEquals(new long[] {0, 300}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());
        NativeCall.stopVibrator();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void deviceFacts() {
        assertEquals("01012345678", NativeCall.getPhoneNumber());
        // The phone's mobile network is connected, its Wi-Fi not.
        assertTrue(NativeCall.getNetworkInfo(0));
        assertFalse(NativeCall.getNetworkInfo(1));
        // Type 6 is reported as not connected either.
        assertFalse(NativeCall.getNetworkInfo(6));
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // 1 turns Wi-Fi on and 2 turns it off.
        NativeCall.setWifiEnabled(1);
        assertTrue(wifi.isWifiEnabled());
        NativeCall.setWifiEnabled(2);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void links() throws Exception {
        // A web link opens with ACTION_VIEW on the given URI.
        NativeCall.WebLink("http://www.example.com/");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.example.com/"), web.getData());

        NativeCall.KT_Link("1", "2", "PID1", false);
        Intent kt = shadowOf(app).getNextStartedActivity();
        assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", kt.getType());
        assertEquals("PID1", kt.getStringExtra("P_ID"));
        // The adult extra is set only when the last argument is true, and its value is its own
        // key.
        assertNull(kt.getStringExtra("IS_ADULT"));
        NativeCall.KT_Link("1", "2", "PID2", true);
        assertEquals("IS_ADULT", shadowOf(app).getNextStartedActivity().getStringExtra("IS_ADULT"));

        NativeCall.SK_Link("PID3");
        Intent sk = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040"), sk.getComponent());
        assertEquals("COLLAB_ACTION", sk.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, sk.getFlags());
        // The product id is sent inside a byte-array URI extra, between a fixed prefix and suffix.
        assertEquals("PRODUCT_VIEW/PID3/0", new String(sk.getByteArrayExtra("com.skt.skaf.COL.URI")));
    }
}
