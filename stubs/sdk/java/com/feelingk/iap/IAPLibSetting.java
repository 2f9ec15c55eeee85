/*
 * Stand-in for SK's in-app purchase library (IAP), not served by any registry: its settings.
 */
package com.feelingk.iap;

public class IAPLibSetting {
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
