/*
 * Stand-in for the AIDL interface of SK's T store licence service (ARM), not served by any
 * registry: only the members the app calls.
 */
package com.skt.arm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IArmService extends IInterface {
	int executeArm(String aid) throws RemoteException;

	public static abstract class Stub extends Binder implements IArmService {
		public static IArmService asInterface(IBinder binder) {
			return (IArmService) binder;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
