/*
 * The start: the phone's part in running the game under Robolectric, which stands in for the
 * phone. It sets the phone up, starts the launcher activity, gives the GL view its surface, then
 * plays a script (-Dscript=FILE) line by line and prints what the phone shows:
 *
 *   NAME args...                      calls NativeCall.NAME as the engine would
 *   touch down|up|move|cancel x y...  one MotionEvent to the GL view, a pointer per pair
 *   key CODE                          presses a key on the activity
 *   press yes|no                      presses a button of the dialog on screen
 *   pause / resume                    moves the activity
 *
 * Its name is not a test's, so the plain test command leaves it out.
 */
package com.jaldenix.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jaldenix.NLib.GLSurfaceView;
import com.jaldenix.NLib.NativeCall;
import com.jaldenix.skt.BeatTheMusic_Light.BeatTheMusic_Light;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLContext;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    /** The SIM's line number, as the network gives it. */
    public static final String LINE_NUMBER = "+821012345678";

    /** The activities started within the app, in order. */
    public static final List<android.app.Activity> started = new ArrayList<>();

    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    /** Sets the phone up; the start and the tests share it. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(LINE_NUMBER);
        CarrierApps.install();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Sets the phone up, starts the game and gives its GL view a surface, as the phone's window does. */
    public static ActivityController<BeatTheMusic_Light> start() {
        ShadowNative.reset();
        ShadowSoundDevice.events.clear();
        started.clear();
        setUp();
        ActivityController<BeatTheMusic_Light> game = Robolectric.buildActivity(BeatTheMusic_Light.class).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(GLSurfaceView.getInstance()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, Cocos2dxActivity.screenWidth, Cocos2dxActivity.screenHeight);
        }
        // The GL thread brings the engine up; the game is started once its first frame is drawn.
        for (long end = System.currentTimeMillis() + 5000; ShadowNative.frames.get() == 0 && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        return game;
    }

    /**
     * Runs what the app posted to the main thread, waits (bounded) for its worker threads and starts
     * the activities it asked for within the app, as Android would. Returns the intents sent outside.
     */
    public static List<Intent> settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> outside = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    started.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(android.app.Activity.class), intent).setup().get());
                } else {
                    outside.add(0, intent);
                }
            }
            if (!workersRunning() || System.currentTimeMillis() > end) {
                shadowOf(Looper.getMainLooper()).idle();
                return outside;
            }
            Thread.sleep(10);
        }
    }

    private static boolean workersRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().startsWith("Thread-")) {
                return true;
            }
        }
        return false;
    }

    /** One touch event with a pointer for each x, y pair; for down and up the last pair acts. */
    public static boolean touch(String kind, float... xy) {
        int count = xy.length / 2;
        int action = Arrays.asList("down", "up", "move", "cancel").indexOf(kind);
        if (action <= MotionEvent.ACTION_UP && count > 1) {
            action = (action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
                    | ((count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        }
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        return GLSurfaceView.getInstance().dispatchTouchEvent(event);
    }

    /** Presses a button of the dialog on screen. */
    public static void press(boolean yes) {
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Calls NativeCall.name as the engine would, each word parsed to its parameter's type. */
    public static Object call(String name, String... words) throws Exception {
        for (Method method : NativeCall.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == words.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[words.length];
                for (int i = 0; i < words.length; i++) {
                    args[i] = parse(types[i], words[i]);
                }
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException("NativeCall." + name + " with " + words.length + " parameters");
    }

    private static Object parse(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.decode(word);
        } else if (type == long.class) {
            return Long.decode(word);
        } else if (type == float.class) {
            return Float.parseFloat(word);
        } else if (type == double.class) {
            return Double.parseDouble(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == byte[].class) {
            return word.getBytes(Charset.forName("EUC-KR"));
        }
        return word;
    }

    @Test
    public void run() throws Exception {
        ActivityController<BeatTheMusic_Light> game = start();
        boolean paused = false;
        int dialogs = 0;
        int toasts = 0;
        boolean finished = false;
        boolean vibrating = false;
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        boolean wifiOn = wifi.isWifiEnabled();
        ShadowVibrator vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class));
        report(settle());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher matcher = WORD.matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            String command = words.remove(0);
            Object result = null;
            switch (command) {
                case "touch":
                    float[] xy = new float[words.size() - 1];
                    for (int i = 0; i < xy.length; i++) {
                        xy[i] = Float.parseFloat(words.get(i + 1));
                    }
                    result = touch(words.get(0), xy) ? null : "touch not handled";
                    break;
                case "key":
                    int code = Integer.parseInt(words.get(0));
                    game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                case "press":
                    press(words.get(0).equals("yes"));
                    break;
                case "pause":
                    game.pause();
                    paused = true;
                    break;
                case "resume":
                    game.resume();
                    paused = false;
                    break;
                default:
                    result = call(command, words.toArray(new String[0]));
            }
            List<Intent> outside = settle();
            if (result != null) {
                System.out.println("returned: " + result);
            }
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++) {
                Dialog dialog = shown.get(dialogs);
                CharSequence title = shadowOf(dialog).getTitle();
                CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
                System.out.println("dialog: " + (title != null && title.length() > 0 ? "[" + title + "] " : "") + message);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            report(outside);
            if (vibrator.isVibrating() != vibrating) {
                vibrating = vibrator.isVibrating();
                System.out.println(vibrating ? "vibrator: pattern " + Arrays.toString(vibrator.getPattern()) + ", repeat "
                        + vibrator.getRepeat() : "vibrator: stopped");
            }
            if (wifi.isWifiEnabled() != wifiOn) {
                wifiOn = wifi.isWifiEnabled();
                System.out.println("wifi: " + (wifiOn ? "on" : "off"));
            }
            if (!finished && game.get().isFinishing()) {
                finished = true;
                System.out.println("game: finished");
            }
        }
        System.out.println("frames rendered: " + ShadowNative.frames.get() + ", buffers swapped: " + EGLContext.swapCount.get());
        stop(game, paused);
    }

    private static void report(List<Intent> outside) {
        for (Intent intent : outside) {
            StringBuilder line = new StringBuilder("intent: action=" + intent.getAction() + ", data=" + intent.getData()
                    + ", type=" + intent.getType() + ", component=" + intent.getComponent() + ", flags=0x"
                    + Integer.toHexString(intent.getFlags()) + ", extras={");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String comma = "";
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    line.append(comma).append(key).append('=').append(value instanceof byte[] ? new String((byte[]) value) : value);
                    comma = ", ";
                }
            }
            System.out.println(line.append('}'));
        }
    }

    /** Ends the game's activity, and with it the GL thread. */
    public static void stop(ActivityController<BeatTheMusic_Light> game, boolean paused) {
        (paused ? game : game.pause()).stop().destroy();
    }
}
