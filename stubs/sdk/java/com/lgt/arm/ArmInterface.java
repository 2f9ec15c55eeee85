/*
 * Stand-in for the AIDL interface of LG U+'s licence service (ARM), not served by any
 * registry: only the members the app calls.
 */
package com.lgt.arm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ArmInterface extends IInterface {
	int executeArm(String aid) throws RemoteException;

	public static abstract class Stub extends Binder implements ArmInterface {
		public static ArmInterface asInterface(IBinder binder) {
			return (ArmInterface) binder;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
