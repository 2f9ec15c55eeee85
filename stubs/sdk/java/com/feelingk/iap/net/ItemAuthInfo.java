/*
 * Stand-in for SK's in-app purchase library (IAP), not served by any registry: an item's
 * authorisation.
 */
package com.feelingk.iap.net;

public class ItemAuthInfo {
	public int pCount;
	public byte[] pExpireDate;
	public byte[] pToken;
}
