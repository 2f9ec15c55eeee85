/*
 * Stand-in for the phone's sound device: a shadow of SoundPool. Under Robolectric every asset that
 * SoundPool loads gets id 0; here each load gets its own id counting from 1 in its pool, as on the
 * platform, and so does each play's stream. As on the phone, a load completes in the background: its
 * listener hears of it from the main thread, and a play before that is silent and gets no stream.
 * Loads, plays and stops print "sound: ..." as they happen and are kept for the tests.
 */
package com.jaldenix.phone;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowSoundDevice extends ShadowSoundPool {
    /** Every load, play and stop, as printed. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @RealObject
    private SoundPool pool;
    private SoundPool.OnLoadCompleteListener listener;
    private final Set<Integer> loaded = new HashSet<>();
    private int lastSoundId;
    private int lastStreamId;

    private static void record(String event) {
        events.add(event);
        System.out.println("sound: " + event);
    }

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        record("load(" + ++lastSoundId + ")");
        final int soundId = lastSoundId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded.add(soundId);
                if (listener != null) {
                    listener.onLoadComplete(pool, soundId, 0);
                }
            }
        });
        return soundId;
    }

    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected int play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        if (!loaded.contains(soundID)) {
            return 0;
        }
        record("play(" + soundID + ", " + leftVolume + ", " + rightVolume + ", " + loop + ")");
        return ++lastStreamId;
    }

    @Implementation
    protected void stop(int streamID) {
        record("stop(" + streamID + ")");
    }
}
