/*
 * Stand-in for SK's in-app purchase library (IAP), not served by any registry: an item of a whole
 * query.
 */
package com.feelingk.iap.net;

public class ItemAuth {
	public String pId;
	public String pName;
}
