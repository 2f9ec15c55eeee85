/*
 * Gives native code static access to Android services. It holds the activity handed to initialize,
 * plus a vibrator, a Sound and a BackGroundMusic. Each method forwards to one of these, launches
 * an Intent for store links and purchases, or queries phone and network state. Most methods
 * dereference the fields initialize sets, so it must run first; appExit ends the session and
 * switches off later gc collections.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jaldenix.NLib.KT.ChargeActivity;
import com.jaldenix.NLib.KT.KafManager;
import com.jaldenix.NLib.LG.ArmService;
import com.jaldenix.NLib.Sound.BackGroundMusic;
import com.jaldenix.NLib.Sound.Sound;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCall {
    /**
     * Nanoseconds per millisecond; GLRender divides its wait by this to get the millisecond part
     * for Thread.sleep.
     */
    public static final long NANOSECONDSPERMINISECOND = 1000000;
    public static final long NANOSECONDSPERSECOND = 1000000000;
    static final String TAG = "NativeCall";
    private static Cocos2dxActivity m_Activity;
    public static boolean s_bGC = true;
    /**
     * Frame interval in nanoseconds, read by GLRender; the default is about 1/60 s.
     */
    public static long animationInterval = 16666666;
    private static Vibrator vibrator = null;
    private static Sound sound = null;
    private static BackGroundMusic bgm = null;

    public static void initialize(Cocos2dxActivity act) {
        // Resets the gc switch, so a new session after appExit triggers collections again.
        s_bGC = true;
        m_Activity = act;
        vibrator = (Vibrator) m_Activity.getSystemService(Context.VIBRATOR_SERVICE);
        sound = new Sound();
        bgm = new BackGroundMusic();
        System.gc();
    }

    public static void setAnimationInterval(double interval) {
        // The interval arrives in seconds and is truncated to whole nanoseconds: 1/30.0 becomes
        // 33333333.
        animationInterval = (long) (NANOSECONDSPERSECOND * interval);
    }

    public static void appExit() {
        m_Activity.finish();
        System.gc();
        // Cleared after the final collection, so later gc calls from native code only log.
        s_bGC = false;
        Native.finsh();
    }

    public static void gc() {
        if (s_bGC) {
            System.gc();
        }
        // Logs on every call, even when collection is switched off.
        Log.e(TAG, "GC");
    }

    public static String getPhoneNumber() {
        TelephonyManager telNumberMgr = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Replaces every "+82" in the number with "0", so a number given with that prefix comes
        // back starting with 0 instead.
        return telNumberMgr.getLine1Number().replace("+82", "0");
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOSVerSion() {
        return "Android " + Build.VERSION.SDK;
    }

    public static boolean getNetworkInfo(int type) {
        ConnectivityManager conMan = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type 0 is the mobile network; any other type is queried as Wi-Fi.
        NetworkInfo netInfo = conMan.getNetworkInfo(type == 0 ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI);
        return netInfo.isConnected();
    }

    public static void setWifiEnabled(int isEnabled) {
        WifiManager wifiManager = (WifiManager) m_Activity.getSystemService(Context.WIFI_SERVICE);
        // Only 1 turns Wi-Fi on; every other value turns it off.
        wifiManager.setWifiEnabled(isEnabled == 1);
    }

    public static void KT_KAFinitialize(boolean bCopyRight) {
        // The flag goes to KafManager as 1 or 0.
        int __bCopy = bCopyRight ? 1 : 0;
        KafManager.kafInitialize(__bCopy);
    }

    public static void KT_Link(String CONNTENT_TYPE, String P_TYPE, String PID, boolean IS_ADULT) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
        intent.putExtra("CONTENT_TYPE", CONNTENT_TYPE);
        intent.putExtra("P_TYPE", P_TYPE);
        intent.putExtra("P_ID", PID);
        intent.putExtra("N_ID", "");
        // The IS_ADULT extra is present only for adult content; otherwise the key is absent rather
        // than false.
        if (IS_ADULT) {
            intent.putExtra("IS_ADULT", "IS_ADULT");
        }
        m_Activity.startActivity(intent);
    }

    public static void KT_Charge(String AppID, String GameID, String ChargeID, byte[] itemNameArr) {
        String ItemName = null;
        if (itemNameArr != null) {
            try {
                // Item names arrive as EUC-KR bytes. If the array is null or the charset is
                // unsupported, ItemName stays null and is still sent as the extra.
                ItemName = new String(itemNameArr, "euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Only ChargeID and ItemName reach the activity here; AppID and GameID are accepted but
        // not forwarded.
        Intent intent = new Intent(m_Activity, ChargeActivity.class);
        intent.putExtra("ChargeID", ChargeID);
        intent.putExtra("ItemName", ItemName);
        m_Activity.startActivity(intent);
    }

    public static void LG_checkCopyRight(String aid) {
        ArmService.runArmService(aid);
    }

    public static void LG_Charge(String AppID, String GameID, String ChargeID, byte[] itemNameArr) {
        String ItemName = null;
        if (itemNameArr != null) {
            try {
                ItemName = new String(itemNameArr, "euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.d("JaldenixDebug", "LG_Charge: " + AppID + ", " + GameID + ", " + ChargeID + ", " + ItemName);
        Intent intent = new Intent(m_Activity, com.jaldenix.NLib.LG.ChargeActivity.class);
        intent.putExtra("AppID", AppID);
        intent.putExtra("GameID", GameID);
        intent.putExtra("ChargeID", ChargeID);
        intent.putExtra("ItemName", ItemName);
        m_Activity.startActivity(intent);
    }

    public static void SK_checkCopyRight(String aid) {
        com.jaldenix.NLib.SK.ArmService.runArmService(aid);
    }

    public static void SK_Link(String PID) {
        Intent newintent = new Intent();
        newintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newintent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        newintent.setAction("COLLAB_ACTION");
        // The collaboration URI is the bytes of PRODUCT_VIEW/<PID>/0, so PID 123 is sent as
        // PRODUCT_VIEW/123/0.
        newintent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + PID + "/0").getBytes());
        newintent.putExtra("com.skt.skaf.COL.REQUESTER", "A00Z00040");
        m_Activity.startActivity(newintent);
    }

    /**
     * Takes ChargePID before GameID, unlike the KT and LG charge methods, which take GameID then
     * ChargeID, so callers must match this order.
     */
    public static void SK_Charge(String AppID, String ChargePID, String GameID, byte[] itemNameArr) {
        String ItemName = null;
        if (itemNameArr != null) {
            try {
                ItemName = new String(itemNameArr, "euc-kr");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(m_Activity, com.jaldenix.NLib.SK.ChargeActivity.class);
        intent.putExtra("AppID", AppID);
        intent.putExtra("ChargePID", ChargePID);
        intent.putExtra("GameID", GameID);
        intent.putExtra("ItemName", ItemName);
        m_Activity.startActivity(intent);
    }

    public static void SK_Charge(String AppID, String ChargePID, String GameID) {
        // Passes no item name, so the ItemName extra is null.
        SK_Charge(AppID, ChargePID, GameID, null);
    }

    public static void WebLink(String uri) {
        Intent startWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        m_Activity.startActivity(startWeb);
    }

    public static void playVibrator(int ms) {
        // The pattern is 0 ms off then ms on, and repeat index 1 keeps replaying the on step, so
        // the vibration continues until stopVibrator cancels it.
        long[] pattern = {0, ms};
        vibrator.vibrate(pattern, 1);
    }

    public static void stopVibrator() {
        vibrator.cancel();
    }

    public static void glSwap() {
        // Uses the most recently constructed GLSurfaceView; before one exists, getInstance returns
        // null.
        GLSurfaceView.getInstance().swap();
    }

    public static void closeLoadingBar() {
        // Goes through Cocos2dxActivity's own static activity field rather than the one kept here.
        Cocos2dxActivity.m_Activity.closeDialog(InfoInterface.DIALOG_PROGRESS);
    }

    public static void showLoadingBar() {
        Cocos2dxActivity.m_Activity.createDialog(InfoInterface.DIALOG_PROGRESS, "Loading...");
    }

    public static void showExitDialog() {
        Cocos2dxActivity.m_Activity.createDialog(InfoInterface.DIALOG_EXIT, "");
    }

    public static boolean loadBGM(String filePath) {
        return bgm.loadBackgroundMusic(filePath);
    }

    public static void playBGM(boolean isLoop) {
        bgm.playBackgroundMusic(isLoop);
    }

    public static void playBGM(String filePath, boolean isLoop) {
        bgm.playBackgroundMusic(filePath, isLoop);
    }

    public static void stopBGM() {
        // Releases the music player right after stopping it, unlike pauseBGM, which only calls
        // pauseBackgroundMusic.
        bgm.stopBackgroundMusic();
        bgm.release();
    }

    public static void setBGMVolume(float volume) {
        bgm.setBackgroundVolume(volume);
    }

    public static float getBGMVolume() {
        return bgm.getBackgroundVolume();
    }

    public static boolean pauseBGM() {
        return bgm.pauseBackgroundMusic();
    }

    public static boolean resumeBGM() {
        return bgm.resumeBackgroundMusic();
    }

    public static boolean isBGMPlaying() {
        return bgm.isBackgroundMusicPlaying();
    }

    public static int loadSound(String filename) {
        return sound.preloadSound(filename);
    }

    public static float getVolumeSound() {
        return sound.getSoundVolume();
    }

    public static void playSound(String filename, boolean bLoop) {
        sound.playSound(filename, bLoop);
    }

    public static void setVolumeSound(float volume) {
        sound.setSoundVolume(volume);
    }

    public static void stopSound(String filename) {
        sound.stopSound(filename);
    }

    public static boolean unloadSound(String filename) {
        return sound.unloadSound(filename);
    }

    public static void releaseSoundAll() {
        sound.release();
    }

    public static void loadPlayStop(String filename) {
        // This only stops the named sound, doing the same as stopSound.
        sound.stopSound(filename);
    }

    public static void loadPlaySound(String filename, float volume, boolean bLoop) {
        sound.loadPlaySound(filename, volume, bLoop);
    }
}
