/*
 * Stand-in for KT's KAF copy-protection library (not served by any registry). It is a licence
 * check, so the stand-in always refuses: Initialize returns -3 (an illegal copy).
 */
package com.kaf;

import android.content.Context;

public class KafManager {
	private static final KafManager s_Instance = new KafManager();

	public static KafManager getInstance() {
		return s_Instance;
	}

	public int Initialize(Context context, int appId) throws IllegalAccessException, GeneralException {
		return -3;
	}
}
