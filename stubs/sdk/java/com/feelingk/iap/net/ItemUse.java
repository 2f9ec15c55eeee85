/*
 * Stand-in for SK's in-app purchase library (IAP), not served by any registry: an item's use.
 */
package com.feelingk.iap.net;

public class ItemUse {
	public String pId;
	public String pName;
	public int pCount;
}
