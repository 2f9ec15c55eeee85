/*
 * Stand-in for the AIDL interface of KT's Olleh market purchase service (not served by any
 * registry): only the members the app calls.
 */
package com.kt.olleh.manager.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IRemoteInAppPurchaseService extends IInterface {
	Map<String, String> purchase(String packageName, String iv, String itemId) throws RemoteException;

	public static abstract class Stub extends Binder implements IRemoteInAppPurchaseService {
		public static IRemoteInAppPurchaseService asInterface(IBinder binder) {
			return (IRemoteInAppPurchaseService) binder;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
