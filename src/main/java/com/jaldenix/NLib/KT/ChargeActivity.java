/*
 * Runs one in-app purchase and reports how it ended. onCreate reads the charge id and item name
 * from the launching intent's extras, finds which of two market packages is installed, shows a
 * progress dialog and binds the host Cocos2dx activity to that package's purchase service. When
 * the binding connects, ChargeServiceConnection starts a background thread on the static
 * m_Activity, and chargeRun encrypts the item id, calls purchase, decrypts the returned code and
 * maps it to a message. The outcome goes to Native and to a dialog on the host activity after this
 * activity finishes. Since the host activity owns the binding, releaseService unbinds through it
 * too.
 */
package com.jaldenix.NLib.KT;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.kt.olleh.manager.purchase.AES;
import com.kt.olleh.manager.purchase.IRemoteInAppPurchaseService;
import com.jaldenix.NLib.Native;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChargeActivity extends Activity implements Runnable
{
	/**
	 * Assigned by the connection callback on the main thread and read by chargeRun on the
	 * background thread.
	 */
	private IRemoteInAppPurchaseService	m_service;
	private ChargeServiceConnection		m_ServiceConnection;
	/**
	 * Set in onCreate and used as the Runnable for the purchase thread, so it must refer to the
	 * instance that started the binding.
	 */
	public static ChargeActivity		m_Activity;
	public ChargeActivity() {
	}

	private String	m_ItemName;
	private String	m_ChargeID;
	/**
	 * Holds whichever market package was found, so the service intent is sent only to that
	 * package.
	 */
	private String	m_MarketPackage	= null;
	/**
	 * Starts at GENERAL_ERROR and keeps it when the decrypted result is null or not a number,
	 * because parseInt falls back to this value.
	 */
	private int		m_ResultCode	= GENERAL_ERROR;
	private ProgressDialog	m_ProgressDialog	= null;
	
	// Result Code
	public static final int SUCCESS					= 0;
	/**
	 * Codes the decrypted purchase result can carry; chargeRun's switch gives each its own message
	 * and native code.
	 */
	public static final int INPUT_PARAM_ERROR		= 100;
	public static final int USER_ACCREDIT_ERROR		= 200;
	public static final int KHUB_ACCOUNT_ERROR		= 300;
	public static final int NOT_OLLEHMARKET_APP		= 800;
	public static final int NETWORK_ERROR			= 900;
	public static final int NETWORK_NON_WIFI		= 901;
	public static final int ACCOUNT_FAIL			= 998;
	public static final int GENERAL_ERROR			= 999;
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		m_ItemName		= null;
		m_ChargeID		= null;

		Bundle bundle	= getIntent().getExtras();
		// Without extras there is no charge id, so the activity closes at once with no dialog and
		// no native callback.
		if (null != bundle) {
			m_ChargeID = bundle.getString("ChargeID");
			m_ItemName = bundle.getString("ItemName");
		}
		else {
			finish();
			return;
		}

		LinearLayout		pLinearLayout;
		pLinearLayout		= new LinearLayout(this);
		setContentView(pLinearLayout);

		m_Activity		= this;
		// The lookup tries the first market package and falls back to the second only when the
		// first is missing.
		PackageManager pm = Cocos2dxActivity.m_Activity.getPackageManager();
		PackageInfo	package_info;
		try {
			package_info = pm.getPackageInfo("com.kt.olleh.storefront", 0);
		} catch (NameNotFoundException e) {
			try {
				package_info = pm.getPackageInfo("com.kt.olleh.istore", 0);
			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
				finish();
				// Neither package is present, so no binding is attempted and the user sees a
				// not-installed message on the host activity.
				Cocos2dxActivity.m_Activity.createDialog(-16777213, 
														 "Olleh마켓 어플이  설치되어 있지 않습니다.");
				return;
			}
			// Reached only when the fallback package was found; the first lookup's exception is
			// just printed.
			e.printStackTrace();
		}
		m_MarketPackage = package_info.packageName;
		int oneStoreVersion = package_info.versionCode;
		// Only market builds with version code 2010 or higher get the dialog and the service
		// binding.
		if (oneStoreVersion >= 2010) {
			m_ProgressDialog = ProgressDialog.show(this,
												   m_ItemName,
												   "결제를 요청중입니다.",
												   true, false);
			// The return value is not needed here because runService itself finishes the activity
			// and shows a dialog on failure.
			runService();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Unbinds through the host activity, which made the binding; clearing both fields makes a
	 * second call do nothing.
	 */
	public void releaseService() {
		if (null != m_ServiceConnection) {
			Cocos2dxActivity.m_Activity.unbindService(m_ServiceConnection);
			m_ServiceConnection = null;
			m_service = null;
		}
	}

	/**
	 * Returns true only when a new binding request succeeds. If bindService returns false, throws
	 * (result set to ACCOUNT_FAIL) or a connection already exists, it falls through to finish the
	 * activity and show a dialog holding the item name.
	 */
	private boolean runService() {
		try {
			boolean is_connected;
			if (m_ServiceConnection == null) {
				m_ServiceConnection = new ChargeServiceConnection();
				Intent service_intent = new Intent(IRemoteInAppPurchaseService.class
						.getName());
				// Makes the intent explicit so it binds only to the market package found in
				// onCreate.
				service_intent.setPackage(m_MarketPackage);
				is_connected = 
					Cocos2dxActivity.m_Activity.bindService(
							service_intent, m_ServiceConnection,
							Context.BIND_AUTO_CREATE);
				if (is_connected) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			m_ResultCode		= ACCOUNT_FAIL;
		}
		finish();
		Cocos2dxActivity.m_Activity.createDialog(-16777213, m_ItemName);
		
		return false;
	}

	/**
	 * Its callbacks arrive on the main thread, so the blocking purchase call is handed to a
	 * separate thread.
	 */
	class ChargeServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			
			if (m_service == null) {
				m_service = IRemoteInAppPurchaseService.Stub.asInterface(binder);
			}
			// 백그라운드 스레드 생성 후 실행
			Thread thread = new Thread(m_Activity);
			thread.start();
		}

		public void onServiceDisconnected(ComponentName componentName) {
			m_service = null;
		}
	}
	
	// 백그라운드에서 처리하기 위한 스레드
	@Override
	public void run() {
		chargeRun();
	}

	/**
	 * Encrypts the item id, calls the service, decrypts its reply into m_ResultCode, then maps the
	 * code to a message, notifies Native and closes the activity.
	 */
	private void chargeRun() {
		String itemId	= m_ChargeID;

		String pkgname	= getPackageName();
		try {
			// The current time in milliseconds, as a decimal string, serves as the IV and is sent
			// to the service next to the encrypted id.
			String iv		= String.valueOf(System.currentTimeMillis());
			AES aes			= new AES(pkgname, iv);
			
			String result_iv = null;
			String result	= null;
			Map<String, String> result_map;
			String en_itemId	= aes.encrypt(itemId);

			result_map = m_service.purchase(pkgname, iv, en_itemId);

			result_iv		= result_map.get("iv");
			// The reply carries its own IV, so a new AES instance built from it is needed to
			// decrypt the result.
			aes				= new AES(pkgname, result_iv);
			result			= aes.decrypt(result_map.get("result"));
			// The result is decrypted again and parsed; for example "100" gives INPUT_PARAM_ERROR,
			// while a non-numeric value leaves the previous code in place.
			m_ResultCode	= parseInt(aes.decrypt(result_map.get("result")), m_ResultCode);
			Log.i("InAppPurchase", "Result : " + result);		

		} catch (Exception e) {
			Log.e("InAppPurchaseTest", e.getMessage(), e);
			// Any failure in the exchange, including a null service or a null reply map, is
			// reported as ACCOUNT_FAIL.
			m_ResultCode		= ACCOUNT_FAIL;
		}
			
		if( m_ProgressDialog != null )
		{
			m_ProgressDialog.dismiss();
		}
		final String	outString;
		final int		NativeCode;
		switch (m_ResultCode) {
		// Only success calls itemChargeComplete; every other branch is reported through
		// itemChargeError below.
		case SUCCESS:
			outString		= "결제 성공.";
			NativeCode		= 0;
			Native.itemChargeComplete();
			break;
		case INPUT_PARAM_ERROR:
			outString		= "입력 파라미터 오류.";
			NativeCode		= INPUT_PARAM_ERROR;
			break;
		case USER_ACCREDIT_ERROR:
			outString		= "사용자 인증 오류.";
			NativeCode		= USER_ACCREDIT_ERROR;
			break;
		case KHUB_ACCOUNT_ERROR:
			outString		= "KHUB 과금 오류.";
			NativeCode		= KHUB_ACCOUNT_ERROR;
			break;
		case NOT_OLLEHMARKET_APP:
			outString		= "올레마켓에서 구매하지 않은 어플리케이션.";
			NativeCode		= NOT_OLLEHMARKET_APP;
			break;
		case NETWORK_ERROR:
			outString		= "네트워크 접속 오류.";
			NativeCode		= NETWORK_ERROR;
			break;
		case NETWORK_NON_WIFI:
			outString		= "Wi-Fi에서는 사용할 수 없음.";
			NativeCode		= NETWORK_NON_WIFI;
			break;
		case GENERAL_ERROR:
			outString		= "기타 일반적인 오류.";
			NativeCode		= GENERAL_ERROR;
			break;
		case ACCOUNT_FAIL:
			outString		= "결제를 진행하는 동안 문제가 발생했습니다.";
			NativeCode		= ACCOUNT_FAIL;
			break;
		default:
			outString		= "기타 일반적인 오류.";
			// Unlisted codes keep their own value, so for example 500 reaches native code as 500
			// with the general message.
			NativeCode		= m_ResultCode;
			break;	
		}

		// Every non-success code is shifted by the same constant before it is handed to native
		// code.
		if( m_ResultCode != SUCCESS ) {
			Native.itemChargeError(NativeCode
					+ -83820544);
		}
		finish();
		// The message dialog belongs to the host activity, so it stays visible after this activity
		// finishes.
		Cocos2dxActivity.m_Activity.createDialog(-16777213, outString);
	}
	
	/**
	 * Returns defaultValue for null or non-numeric text; for example ("12", 999) gives 12 and
	 * ("x", 999) gives 999.
	 */
	public static int parseInt(String target, int defaultValue) {
		int result = defaultValue;
		try {
			if (target != null) {
				result = Integer.parseInt(target);
			} else {
				result = defaultValue;
			}

		} catch (NumberFormatException nfe) {
			result = defaultValue;
		}

		return result;
	}
}
