/*
 * Runs a license check through a bound AIDL service and reports any failure in the game's dialog.
 * runArmService replaces the static instance with a new one for the given application ID and binds
 * the service through the game's main activity. When the binding connects, the callback calls
 * executeArm with that ID, maps known failure codes to Korean messages, shows a dialog for any
 * result other than 1, and then unbinds.
 */
package com.jaldenix.NLib.SK;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.skt.arm.aidl.IArmService;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArmService {
	/**
	 * Holds the latest instance so its connection stays reachable while the bind is pending; each
	 * call to runArmService replaces it.
	 */
	private static ArmService m_TStoreDRM	= null;
	private IArmService service;
    private ArmServiceConnection armCon;

    private String AID		= "";
	private	String resMsg	= "";
	
    public static void runArmService(String aid) {
    	m_TStoreDRM		= new ArmService();
    	m_TStoreDRM.AID	= aid;
    	m_TStoreDRM.resMsg	= "";
    	m_TStoreDRM.runService();	
    }
    
    private boolean runService() {
		try	{
			if (armCon == null) {
				armCon = new ArmServiceConnection();
				// Binding goes through the game activity, which supplies the Context that this
				// class lacks.
				boolean bool = Cocos2dxActivity.m_Activity.bindService(new Intent(IArmService.class.getName()), armCon, Context.BIND_AUTO_CREATE);
				
				if (bool) {
					return true;
				}
			}
		}
		catch (Exception e)  {
			e.printStackTrace();
			
			resMsg = "TStore 라이선스  인증 서비스 실행에 실패하였습니다.";
			Cocos2dxActivity.m_Activity.createDialog(0xFF000001, resMsg);
		}
		
		// Reached when binding is refused or throws; unbinds and clears the proxy.
		releaseService();
		
		return false;
	}
 
	private void releaseService()
	{
		if (armCon != null) {
			Cocos2dxActivity.m_Activity.unbindService(armCon);
			armCon	= null;
			service	= null;
		}		
	}
    
    
    class ArmServiceConnection implements ServiceConnection {
    	public void onServiceDisconnected(ComponentName name) {
    		service = null;
    	}

		public void onServiceConnected(ComponentName name, IBinder boundService) {    		
	  		// Reuses an existing proxy if the callback fires again.
	  		if(service == null){
	  			service = IArmService.Stub.asInterface(boundService);
	  		}
	  		
	  		try	{
	  			int		m_nResult = service.executeArm(AID);
	  				  			
	  			// Each listed code sets a message that ends with the code's low byte in
	  			// parentheses.
	  			switch(m_nResult){
				case 0xF0000004:
					resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.(04)";
					break;
				case 0xF0000008:
					resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.(08)";
					break;
				case 0xF0000009:
					resMsg = "상품 구매내역 확인에 실패하였습니다.\n자세한 사항은 고객센터로 문의 바랍니다.(09))";
					break;
				case 0xF000000A:
					resMsg = "Tstore 미가입된 단말입니다.\n가입 후 이용을 해주시기 바랍니다.(0A)";
					break;
				case 0xF000000C:
					resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.(0C)";
					break;
				case 0xF000000D:
					resMsg = "어플리케이션의 라이선스 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다.(0D)";
					break;
				case 0xF000000E:
					resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.(0E)";
					break;
				case 0xF0000011:
					resMsg = "핸드폰 번호를 확인할 수 없습니다." +
							 "\nUSIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다. (11)";
					break;
				case 0xF0000012:
					resMsg = "어플리케이션의 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다.(12)";
					break;
				case 0xF0000013:
					resMsg = "핸드폰에서 데이타통싞(3G, WIFI)이 되고 있지 않습니다.\n핸드폰의 데이터 통싞 설정부분을 확인 후 재 실행을 해 주십시요. (13)";
					break;
				case 0xF0000014:
					resMsg = "Tstore 전용프로그램이 설치 되어 있지 않습니다.\nTstore 전용프로그램을 설치하싞 후 재 실행을 해 주십시요. (14)";
					break;
					
				// Codes not listed leave resMsg empty, as set in runArmService, so their dialog
				// shows no text.
				default:
					break;
	  			}
	
				// Only a result of 1 is treated as success; every other value opens the dialog.
				if (m_nResult != 1) {
					Cocos2dxActivity.m_Activity.createDialog(0xFF000001, resMsg);
				}
			}
	  		catch (Exception e) {
	  			e.printStackTrace();
	  			resMsg = "TStore 라이선스  인증 서비스 실행에 실패하였습니다.";
	  			Cocos2dxActivity.m_Activity.createDialog(0xFF000001, resMsg);
	  			// The exception path unbinds here and returns early, so the release below runs
	  			// only after a normal result.
	  			releaseService();
	  			return;
	  		}

	  		// One check per binding: the service is unbound as soon as the result is handled,
	  		// which also clears the proxy.
	  		releaseService();
    	}
	};
}
