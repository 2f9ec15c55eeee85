/*
 * Stand-in for SK's in-app purchase library (IAP), not served by any registry: the listener the
 * app implements.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		Boolean onItemQueryComplete();

		void onItemPurchaseComplete();

		void onDlgPurchaseCancel();

		void onItemUseQuery(ItemUse itemUse);

		void onError(int errorCode);

		void onItemAuthInfo(ItemAuthInfo itemAuthInfo);

		void onDlgError();

		void onError(int errorCode, int subCode);

		void onJuminNumberDlgCancel();

		void onWholeQuery(ItemAuth[] listItemAuth);

		void onTokenReceive(byte[] token);
	}
}
