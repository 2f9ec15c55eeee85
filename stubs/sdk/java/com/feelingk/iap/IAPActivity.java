/*
 * Stand-in for SK's in-app purchase library (IAP), not served by any registry. It is a billing
 * service, so it answers "not paid" and never connects to BP_IP: a purchase dialog reports the
 * purchase-handler error 2003, then closes with onDlgError.
 */
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {
	public static final int HND_ERR_ITEMPURCHASE = 2003;

	private IAPLibSetting m_Setting;

	public void IAPLibInit(IAPLibSetting setting) {
		m_Setting = setting;
	}

	public void popPurchaseDlg(String pId) {
		popPurchaseDlg(pId, null);
	}

	public void popPurchaseDlg(String pId, String pName) {
		m_Setting.ClientListener.onError(HND_ERR_ITEMPURCHASE);
		m_Setting.ClientListener.onDlgError();
	}
}
