/*
 * Stand-in for the phone's sound device: a shadow of SoundPool. Under Robolectric every asset that
 * SoundPool loads gets id 0; here each load gets its own id counting from 1 in its pool, as on the
 * platform, and so does each play's stream. Loads, plays and stops print "sound: ..." as they
 * happen and are kept for the tests.
 */
package com.jaldenix.phone;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowSoundDevice extends ShadowSoundPool {
    /** Every load, play and stop, as printed. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private int lastSoundId;
    private int lastStreamId;

    private static void record(String event) {
        events.add(event);
        System.out.println("sound: " + event);
    }

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        record("load(" + ++lastSoundId + ")");
        return lastSoundId;
    }

    @Implementation
    protected int play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        record("play(" + soundID + ", " + leftVolume + ", " + rightVolume + ", " + loop + ")");
        return ++lastStreamId;
    }

    @Implementation
    protected void stop(int streamID) {
        record("stop(" + streamID + ")");
    }
}
