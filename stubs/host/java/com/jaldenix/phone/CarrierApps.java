/*
 * Stand-ins for the carriers' apps on the phone, which no registry serves:
 * - SK T store's licence service (IArmService) and LG U+'s (ArmInterface, package com.lgt.arm):
 *   licence servers, so they always refuse (0xF0000009, no purchase on record).
 * - LG U+'s bill socket (IBillSocket): a billing service, so it answers "not paid" (result 2) and
 *   never connects to the address it is given.
 * - KT's Olleh market (com.kt.olleh.storefront, version 2010) and its purchase service: a billing
 *   service, so it answers "not paid" (300, KHUB_ACCOUNT_ERROR).
 */
package com.jaldenix.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.jaldenix.NLib.Util;
import com.kt.olleh.manager.purchase.AES;
import com.kt.olleh.manager.purchase.IRemoteInAppPurchaseService;
import com.lgt.arm.ArmInterface;
import com.lguplus.common.bill.IBillSocket;
import com.skt.arm.aidl.IArmService;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

public class CarrierApps {
    public static final int ARM_NOT_PURCHASED = 0xF0000009;
    public static final String OLLEH_MARKET = "com.kt.olleh.storefront";

    /** Installs the carriers' apps on the phone. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo market = new PackageInfo();
        market.packageName = OLLEH_MARKET;
        market.versionCode = 2010;
        market.applicationInfo = new ApplicationInfo();
        market.applicationInfo.packageName = OLLEH_MARKET;
        shadowOf(app.getPackageManager()).installPackage(market);

        bind(new Intent(IArmService.class.getName()), "com.skt.skaf.OA00018282", new IArmService.Stub() {
            public int executeArm(String aid) {
                return ARM_NOT_PURCHASED;
            }
        });
        bind(new Intent(ArmInterface.class.getName()).setPackage("com.lgt.arm"), "com.lgt.arm", new ArmInterface.Stub() {
            public int executeArm(String aid) {
                return ARM_NOT_PURCHASED;
            }
        });
        bind(new Intent(IBillSocket.class.getName()), "com.lguplus.common.bill", new BillSocket());
        bind(new Intent(IRemoteInAppPurchaseService.class.getName()).setPackage(OLLEH_MARKET), OLLEH_MARKET, new OllehMarket());
    }

    /** Answers the binding of this intent with the service, as the app of that package would. */
    public static void bind(Intent intent, String pkg, IBinder service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(pkg, pkg + ".Service"), service);
    }

    public static class BillSocket extends IBillSocket.Stub {
        public String appId, address;
        public int port;
        public byte[] request;

        public boolean connect(String appId, String address, int port) {
            this.appId = appId;
            this.address = address;
            this.port = port;
            return true;
        }

        public void close() {
        }

        public void writeByOffset(byte[] data, int offset, int length) {
            request = Arrays.copyOfRange(data, offset, offset + length);
        }

        /** The answer: its length, the request's command, and the result (2: not paid). */
        public int readBytes(byte[] buffer) {
            Util.intToBytes(12, buffer, 0);
            Util.intToBytes(Util.bytesToInt(request, 4), buffer, 4);
            Util.intToBytes(2, buffer, 8);
            return 12;
        }

        public String getLastErrorMsg() {
            return "결제가 이루어지지 않았습니다.";
        }
    }

    public static class OllehMarket extends IRemoteInAppPurchaseService.Stub {
        public String itemId;

        public Map<String, String> purchase(String packageName, String iv, String itemId) {
            try {
                this.itemId = new AES(packageName, iv).decrypt(itemId);
                String resultIv = String.valueOf(System.nanoTime());
                Map<String, String> answer = new HashMap<String, String>();
                answer.put("iv", resultIv);
                answer.put("result", new AES(packageName, resultIv).encrypt(result()));
                return answer;
            } catch (GeneralSecurityException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** The purchase's result code: 300, KHUB_ACCOUNT_ERROR (not paid). */
        protected String result() {
            return "300";
        }
    }
}
