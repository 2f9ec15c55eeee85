/*
 * Runs a license check through a bound service. runArmService creates a new instance holding the
 * AID and binds the host Cocos2dx activity to the license package. On connection,
 * ArmServiceConnection calls executeArm with the AID, maps the returned code to a message, shows
 * it in a dialog unless the code is 1, and then unbinds. If binding returns false or throws, the
 * instance unbinds at once; only the exception path shows a dialog.
 */
package com.jaldenix.NLib.LG;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lgt.arm.ArmInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArmService {
	private ArmServiceConnection armCon;
	private ArmInterface service;
	private String AID = "";
	private String resMsg = "";
	/**
	 * Holds the most recent instance; each call to runArmService replaces it with a fresh one.
	 */
	private static ArmService m_TStoreDRM			= null;
	public static void runArmService(String strAID)
	{
		m_TStoreDRM		= new ArmService();
		m_TStoreDRM.AID	= strAID;
		m_TStoreDRM.resMsg	= "";
		m_TStoreDRM.runService();
	}

	// 라이선스 인증을 처리하기 위한 메서드
	private boolean runService() {

		try {
			boolean conRes;
			// Always true for the fresh instance created by runArmService, so each call makes
			// exactly one bind attempt.
			if (armCon == null) {
				armCon = new ArmServiceConnection();
				// Bind the arm service
				Intent armIntent = new Intent(ArmInterface.class.getName());
				armIntent.setPackage("com.lgt.arm");
				conRes = Cocos2dxActivity.m_Activity.bindService(armIntent, armCon,
						android.content.Context.BIND_AUTO_CREATE);
				if (conRes) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resMsg = "연동 프로그램이 설치되어 있지 않습니다.\n휴대폰 업그레이드를 수행해주세요.";
			Cocos2dxActivity.m_Activity.createDialog(-16777215, resMsg) ;
		}

		// 서비스 연결 해제
		releaseService();
		return false;

	}
	
	/**
	 * Unbinds through the host activity that made the binding; clearing armCon makes a second call
	 * do nothing.
	 */
	private void releaseService() {
		// 서비스가 연결되어 있으면 해제
		if (armCon != null) {
			// Unbind the existing arm service
			Cocos2dxActivity.m_Activity.unbindService(armCon);
			armCon = null;
			service = null;
		}
	}

	// ArmService를 호출한 다음을 결과를 처리하기 위한 ServiceConnection 객체
	class ArmServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (service == null) {
				service = ArmInterface.Stub.asInterface(binder);
			}

			try {
				// A result of 1 counts as success; every other value, listed or not, leads to a
				// dialog.
				int m_nResult = service.executeArm(AID);
				// Case labels are int hex constants; for example 0xF0000013 selects the
				// network-settings message, and any unlisted code gets the generic message.
				switch (m_nResult) {
				case 0xF0000004: 
					resMsg = "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자 -> 어플리케이션메뉴에서 com.lgt.arm을 다시 설치해 주세요(4)";			
					break;
				case 0xF0000008: 
					resMsg = "사용권한이 확인되지 않았습니다. 다시 시도해 주세요.(8)";
					break;
				case 0xF0000009: 
					resMsg = "구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요(9)";
					break;
				case 0xF000000A: 
					resMsg = "OZ 스토어 사용권한이 등록되지 않았습니다. 가입 후 이용해주세요(A)";
					break;
				case 0xF000000C: 
					resMsg = "사용권한 확인 시간을 초과하였습니다.다시 시도해주세요(C)";
					break;
				case 0xF000000D: 
					resMsg = "어플리케이션의 사용권한이 등록되지 않았습니다. 고객센터(019114)로 문의하세요(D)";
					break;
				case 0xF000000E: 
					resMsg = "사용권한을 확인할 수 없습니다. 다시 시도해 주세요 (E)";
					break;
				case 0xF0000011: 
					resMsg = "단말의 사용권한을 확인할 수 없습니다.(11)";
					break;
				case 0xF0000012: 
					resMsg = "어플리케이션의 사용권한을 확인할 수 없습니다. 고객센터(019114)로 문의하세요(12)";
					break;
				case 0xF0000013: 
					resMsg = "서비스 연결이 어렵습니다. 네트워크 설정을 WiFi 또는 3G로 설정하시고 잠시 후 다시 시도해주세요(13)";
					break;
				case 0xF0000014: 
					resMsg = "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요 (14)";		
					break;
				default:
					resMsg = "예상치 못한 오류입니다. 다시 시도해 주세요.";
					break;
				}

				if (m_nResult != 1) {
					Cocos2dxActivity.m_Activity.createDialog(-16777215, resMsg) ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				resMsg = "라이선스  인증 서비스 실행에 실패하였습니다.";
				Cocos2dxActivity.m_Activity.createDialog(-16777215, resMsg) ;
			}
			// Unbinds after every check, passed or failed, so each binding serves one executeArm
			// call.
			releaseService();
			return;
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			service = null;
		}
	}
}
