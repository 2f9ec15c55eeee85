/*
 * Runs the game activity end to end: start-up hands the engine its paths and screen size, the GL
 * thread draws frames, and touches and keys reach the engine. It also covers pause and resume, the
 * exit dialog and the loading bar. Progress is measured by counting frames and EGL swaps across
 * real sleeps, since rendering runs on its own thread. Each test starts a fresh game and stops it
 * afterwards.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;

import com.jaldenix.phone.Phone;
import com.jaldenix.phone.ShadowNative;
import com.jaldenix.skt.BeatTheMusic_Light.BeatTheMusic_Light;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLContext;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private ActivityController<BeatTheMusic_Light> game;

    @Before
    public void start() {
        game = Phone.start();
    }

    @After
    public void stop() {
        Phone.stop(game, false);
    }

    private static int framesIn(long millis) throws InterruptedException {
        // Frames drawn while the test thread sleeps for the given time; only a rough count, since
        // the GL thread runs on its own.
        int before = ShadowNative.frames.get();
        Thread.sleep(millis);
        return ShadowNative.frames.get() - before;
    }

    @Test
    public void startHandsTheEngineItsPathsAndScreenThenRendersFrames() throws Exception {
        BeatTheMusic_Light activity = game.get();
        assertSame(activity, Cocos2dxActivity.m_Activity);
        // setFullpaths must be the first native call, since Cocos2dxActivity makes it before
        // creating the GL view.
        assertEquals("setFullpaths(" + activity.getApplicationInfo().sourceDir + ", " + activity.getFilesDir().getAbsolutePath() + ")",
                ShadowNative.calls.get(0));
        assertTrue(Cocos2dxActivity.screenWidth > 0 && Cocos2dxActivity.screenHeight > 0);
        assertTrue(ShadowNative.calls.contains("initialize(" + Cocos2dxActivity.screenWidth + ", " + Cocos2dxActivity.screenHeight + ")"));

        int swaps = EGLContext.swapCount.get();
        int frames = framesIn(200);
        assertTrue(frames > 0);
        // Each drawn frame presents at least one buffer, so swaps must keep up with frames.
        assertTrue(EGLContext.swapCount.get() - swaps >= frames);

        NativeCall.setAnimationInterval(0.1);
        // 0.1 s is kept in nanoseconds: 0.1 × 1,000,000,000 = 100,000,000.
        assertEquals(100000000L, NativeCall.animationInterval);
        // This first window lets frames paced by the earlier interval pass before measuring.
        framesIn(100);
        // 500 ms at one frame per 100 ms is about 5 frames; 6 leaves room for a frame at the edge.
        assertTrue(framesIn(500) <= 6);
    }

    @Test
    public void touchesReachTheEngine() {
        Phone.touch("down", 10, 20);
        Phone.touch("down", 10, 20, 30, 40);
        Phone.touch("move", 11, 21, 31, 41);
        Phone.touch("up", 11, 21, 31, 41);
        Phone.touch("up", 11, 21);
        Phone.touch("cancel", 12, 22);
        // Each touch reports the pointer count and, for a single pointer, its index; moves and
        // cancels pass every pointer's x and y in arrays.
        assertEquals(Arrays.asList("touchesBegin(1, 0, 10.0, 20.0)", "touchesBegin(2, 1, 30.0, 40.0)",
                "touchesMoveArray(2, [11.0, 31.0], [21.0, 41.0])", "touchesEnd(2, 1, 31.0, 41.0)",
                "touchesEnd(1, 0, 11.0, 21.0)", "touchesCancelArray(1, [12.0], [22.0])"),
                ShadowNative.calls.subList(ShadowNative.calls.size() - 6, ShadowNative.calls.size()));

        int before = ShadowNative.calls.size();
        // A move with six pointers is refused and reaches the engine not at all.
        assertFalse(Phone.touch("move", 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6));
        assertEquals(before, ShadowNative.calls.size());
    }

    @Test
    public void keysReachTheEngineAndBackIsConsumed() {
        BeatTheMusic_Light activity = game.get();
        // Every key is passed to the engine as keyBegin with its key code, 82 for menu and 4 for
        // back.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowNative.calls.containsAll(Arrays.asList("keyBegin(82)", "keyBegin(4)")));
        // Back is consumed, so the activity does not finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pauseStopsTheEngineAndTheGlThreadUntilResume() throws Exception {
        game.pause();
        assertEquals("onPause()", ShadowNative.calls.get(ShadowNative.calls.size() - 1));
        // This wait lets a frame in progress at pause time finish before measuring.
        framesIn(300);
        // Paused, the GL thread waits and draws nothing.
        assertEquals(0, framesIn(200));
        game.resume();
        assertEquals("onResume()", ShadowNative.calls.get(ShadowNative.calls.size() - 1));
        assertTrue(framesIn(200) > 0);
    }

    @Test
    public void exitAsksAndYesEndsTheGame() throws Exception {
        NativeCall.showExitDialog();
        Phone.settle();
        assertEquals("게임을 종료하시겠습니까?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The negative button has no listener, so the engine is not told to exit and the game
        // keeps running.
        Phone.press(false);
        Phone.settle();
        assertFalse(game.get().isFinishing());
        assertFalse(ShadowNative.calls.contains("finsh()"));

        NativeCall.showExitDialog();
        Phone.settle();
        // The positive button calls the exit, which the engine records as finsh() and which
        // finishes the activity.
        Phone.press(true);
        Phone.settle();
        assertTrue(game.get().isFinishing());
        assertTrue(ShadowNative.calls.contains("finsh()"));
    }

    @Test
    public void loadingBarShowsAndCloses() throws Exception {
        NativeCall.showLoadingBar();
        Phone.settle();
        Dialog bar = ShadowDialog.getLatestDialog();
        // The loading bar is the progress dialog, a kind of AlertDialog, which is why the cast
        // holds.
        assertEquals("Loading...", shadowOf((AlertDialog) bar).getMessage());
        assertTrue(bar.isShowing());
        NativeCall.closeLoadingBar();
        Phone.settle();
        assertFalse(bar.isShowing());
    }
}
