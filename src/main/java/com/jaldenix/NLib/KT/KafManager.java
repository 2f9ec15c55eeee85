/*
 * Initializes the library singleton with the host Cocos2dx activity and an app id, builds a text
 * from its return code, and shows that text in a dialog on the host activity for any nonzero
 * return. The static m_strResult keeps the last text across calls.
 */
package com.jaldenix.NLib.KT;

import android.util.Log;

import com.kaf.GeneralException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class KafManager {

	static String m_strResult	= null;
	public static void kafInitialize(int nAppID) {
		com.kaf.KafManager kaf = com.kaf.KafManager.getInstance();
		try {
			int nRet = kaf.Initialize(Cocos2dxActivity.m_Activity, nAppID);
			if (nRet == 0) {
				m_strResult = "Return : " + nRet + "\n" + "Result : 초기화 성공";
			} else if (nRet == -1) {
				m_strResult = "Return : " + nRet + "\n" + "Result : 초기화 실패";
			} else if (nRet == -2) {
				m_strResult = "Return : " + nRet + "\n" + "Result : fail"
						+ "\n" + "output : USIM을 장착 후 프로그램을 실행 해 주세요";
			} else if (nRet == -3) {
				m_strResult = "Return : " + nRet + "\n" + "Result : fail"
						+ "\n" + "output : 불법 복제 프로그램입니다. ";
			} else if (nRet == -4) {
				m_strResult += "초기화가 정상적으로 이루어지지 않았습니다.\n잠시후에 다시 시작하여 주십시요.";
			} else if (nRet == -5) {
				m_strResult += "NoDialog";
			}

			// Any nonzero return shows the dialog; for codes not listed above, m_strResult keeps
			// the text it already had.
			if (nRet != 0) {
				Cocos2dxActivity.m_Activity.createDialog(-16777214, m_strResult);
			}
			
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("JaldenixDebug", "IllegalAccessException: " + e.getMessage());
			m_strResult = "IllegalAccessException";
		} catch (GeneralException e) {
			e.printStackTrace();
			Log.e("JaldenixDebug", "GeneralException" + e.getMessage());
			m_strResult = "GeneralException";
		}
	}

}
