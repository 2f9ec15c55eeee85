/*
 * Drives the licence checks and the item purchases of each carrier through NativeCall and checks
 * what the game shows and tells the native engine. Each test starts a fresh game activity and
 * stops it afterwards. The carrier services bound by CarrierApps refuse licences and answer
 * purchases as unpaid. Some tests rebind or override one of them to reach a paid or missing-app
 * path. Results are read from the latest dialog and from the last recorded native call.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.jaldenix.phone.CarrierApps;
import com.jaldenix.phone.Phone;
import com.jaldenix.phone.ShadowNative;
import com.jaldenix.skt.BeatTheMusic_Light.BeatTheMusic_Light;
import com.skt.arm.aidl.IArmService;

import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CarrierTest {
    private ActivityController<BeatTheMusic_Light> game;

    @Before
    public void start() {
        game = Phone.start();
    }

    @After
    public void stop() {
        Phone.stop(game, false);
    }

    private static String shownMessage() {
        // The message of the most recent dialog, as text.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    private static String lastCall() {
        // The most recent entry in ShadowNative.calls.
        return ShadowNative.calls.get(ShadowNative.calls.size() - 1);
    }

    private static byte[] eucKr(String text) {
        // Item names go to the purchase calls as EUC-KR bytes; ktPurchaseUnpaid expects the same
        // text back in the charge activity's intent.
        return text.getBytes(Charset.forName("EUC-KR"));
    }

    /**
     * A refusal dialog's OK must call the engine's exit and finish the activity, as
     * Cocos2dxActivity's licence-failure dialogs do.
     */
    private void assertRefusedAndOkEndsTheGame(String message) throws Exception {
        Phone.settle();
        assertEquals(message, shownMessage());
        Phone.press(true);
        Phone.settle();
        assertEquals("finsh()", lastCall());
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void skLicenceRefusedEndsTheGame() throws Exception {
        // The bound licence service returns ARM_NOT_PURCHASED, whose refusal message is checked
        // verbatim.
        NativeCall.SK_checkCopyRight("OA00012345");
        assertRefusedAndOkEndsTheGame("상품 구매내역 확인에 실패하였습니다.\n자세한 사항은 고객센터로 문의 바랍니다.(09))");
    }

    @Test
    public void lgLicenceRefusedEndsTheGame() throws Exception {
        NativeCall.LG_checkCopyRight("AID");
        assertRefusedAndOkEndsTheGame("구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요(9)");
    }

    @Test
    public void ktLicenceRefusedEndsTheGame() throws Exception {
        NativeCall.KT_KAFinitialize(true);
        assertRefusedAndOkEndsTheGame("Return : -3\nResult : fail\noutput : 불법 복제 프로그램입니다. ");
    }

    @Test
    public void skLicenceWithoutItsAppShowsTheFailure() throws Exception {
        // Rebinding the licence intent with a null service leaves no service for the check, which
        // must report that it failed to start.
        CarrierApps.bind(new Intent(IArmService.class.getName()), "none", null);
        NativeCall.SK_checkCopyRight("OA00012345");
        assertRefusedAndOkEndsTheGame("TStore 라이선스  인증 서비스 실행에 실패하였습니다.");
    }

    @Test
    public void ktPurchaseUnpaid() throws Exception {
        // The default market answers result "300", so the engine must get itemChargeError with the
        // account-error code.
        NativeCall.KT_Charge("APP", "GAME", "CHARGE", eucKr("아이템"));
        Phone.settle();
        assertEquals("itemChargeError(" + InfoInterface.KT_CHARGE_KHUB_ACCOUNT_ERROR + ")", lastCall());
        assertEquals("KHUB 과금 오류.", shownMessage());
        assertEquals("아이템", com.jaldenix.NLib.KT.ChargeActivity.m_Activity.getIntent().getStringExtra("ItemName"));
        // The charge activity finishes itself after reporting the failure.
        assertTrue(com.jaldenix.NLib.KT.ChargeActivity.m_Activity.isFinishing());
    }

    @Test
    public void ktPurchasePaid() throws Exception {
        // Answering "0" instead of "300" turns the purchase into a paid one.
        CarrierApps.OllehMarket market = new CarrierApps.OllehMarket() {
            @Override
            protected String result() {
                return "0";
            }
        };
        CarrierApps.bind(new Intent(com.kt.olleh.manager.purchase.IRemoteInAppPurchaseService.class.getName())
                .setPackage(CarrierApps.OLLEH_MARKET), CarrierApps.OLLEH_MARKET, market);
        NativeCall.KT_Charge("APP", "GAME", "CHARGE", null);
        Phone.settle();
        // The market decrypts the item id it receives, so this shows that the charge id reached it
        // intact.
        assertEquals("CHARGE", market.itemId);
        assertEquals("itemChargeComplete()", lastCall());
        assertEquals("결제 성공.", shownMessage());
    }

    @Test
    public void ktPurchaseWithoutTheMarketSaysItIsNotInstalled() throws Exception {
        // With the market package gone, the purchase must stop at the install check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(CarrierApps.OLLEH_MARKET);
        NativeCall.KT_Charge("APP", "GAME", "CHARGE", null);
        Phone.settle();
        assertEquals("Olleh마켓 어플이  설치되어 있지 않습니다.", shownMessage());
    }

    @Test
    public void lgPurchaseUnpaid() throws Exception {
        NativeCall.LG_Charge("APP", "GAME", "CHARGE", eucKr("아이템"));
        Phone.settle();
        // The default bill socket answers result 2, and the text expected below is its
        // getLastErrorMsg.
        assertEquals("itemChargeCancel(" + 0xF0010002 + ")", lastCall());
        assertEquals("결제가 이루어지지 않았습니다.", shownMessage());
        assertTrue(lastStarted().isFinishing());
    }

    @Test
    public void lgPurchasePaid() throws Exception {
        CarrierApps.BillSocket socket = new CarrierApps.BillSocket() {
            @Override
            public int readBytes(byte[] buffer) {
                // Writing 1 over the result at bytes 8 to 11 turns the default unpaid answer into
                // a paid one.
                int length = super.readBytes(buffer);
                Util.intToBytes(1, buffer, 8);
                return length;
            }
        };
        CarrierApps.bind(new Intent(com.lguplus.common.bill.IBillSocket.class.getName()), "com.lguplus.common.bill", socket);
        NativeCall.LG_Charge("APP", "GAME", "CHARGE", null);
        Phone.settle();
        assertEquals("itemChargeComplete()", lastCall());
        // The request carries command 101 at bytes 4 to 7 and the 11-digit phone number from byte
        // 12, the same number DeviceTest gets from getPhoneNumber.
        assertEquals(101, Util.bytesToInt(socket.request, 4));
        assertEquals("01012345678", new String(socket.request, 12, 11));
        assertTrue(lastStarted().isFinishing());
    }

    @Test
    public void skPurchaseUnpaid() throws Exception {
        // Its argument order differs from the other carriers' charge calls: item id before game
        // id.
        NativeCall.SK_Charge("APP", "CHARGE", "GAME");
        Phone.settle();
        assertEquals("itemChargeError(" + InfoInterface.SK_IAPLib_HND_ERR_ITEMPURCHASE + ")", lastCall());
        assertTrue(lastStarted().isFinishing());
    }

    private static Activity lastStarted() {
        // The last activity recorded in Phone.started.
        return Phone.started.get(Phone.started.size() - 1);
    }
}
