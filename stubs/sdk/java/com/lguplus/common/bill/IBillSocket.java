/*
 * Stand-in for the AIDL interface of LG U+'s bill socket service (not served by any registry):
 * only the members the app calls.
 */
package com.lguplus.common.bill;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillSocket extends IInterface {
	boolean connect(String appId, String address, int port) throws RemoteException;

	void close() throws RemoteException;

	void writeByOffset(byte[] data, int offset, int length) throws RemoteException;

	int readBytes(byte[] buffer) throws RemoteException;

	String getLastErrorMsg() throws RemoteException;

	public static abstract class Stub extends Binder implements IBillSocket {
		public static IBillSocket asInterface(IBinder binder) {
			return (IBillSocket) binder;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
