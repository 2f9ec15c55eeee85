/*
 * Runs one in-app item purchase through a bound AIDL billing service while a blocking progress
 * dialog is shown. onCreate reads the app, game, charge and item identifiers from the intent
 * extras and binds the service. When the binding connects, the connection callback stores the
 * proxy and starts run on a new thread. run connects, sends one fixed 60-byte request, reads the
 * reply and reports success, cancellation or an error code to native code. Each outcome of run
 * releases the binding, dismisses the dialog and finishes the activity; on failure it also shows
 * the service's last error text in the game's dialog.
 */
package com.jaldenix.NLib.LG;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.lguplus.common.bill.IBillSocket;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativeCall;
import com.jaldenix.NLib.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChargeActivity extends Activity implements Runnable {
	/**
	 * Holds this activity so the inner connection class can hand it to a Thread as the Runnable;
	 * it is set only when extras are present.
	 */
	private ChargeActivity		m_Activity; 
	private IBillSocket			m_service;
    private ChargeServiceConnection	m_ChargeServiceCon;
	private ProgressDialog		m_pd;
	private String				m_AppID, m_GameID, m_ChargeID, m_ItemName;
	/**
	 * Reply buffer of 1024 bytes; run reads the command from bytes 4 to 7 and the result from
	 * bytes 8 to 11.
	 */
	private byte[]				m_recvData;
	private String				m_strMsg;

    @Override
  	public void onCreate(Bundle savedInstanceState) 
	{
  		super.onCreate(savedInstanceState);
  		requestWindowFeature(Window.FEATURE_NO_TITLE);
  		
  		m_pd			 	= null;
  		m_AppID				= null;
  		m_ItemName			= null;
  		m_ChargeID			= null;
  		m_recvData			= new byte[1024];
  		
  		Bundle extras 		= getIntent().getExtras();
  		
  		if(extras != null) {
  			m_AppID			= extras.getString("AppID");
  			m_GameID		= extras.getString("GameID");
  			m_ChargeID		= extras.getString("ChargeID");
  			m_ItemName		= extras.getString("ItemName");  			
  			
  			setContentView(new LinearLayout(this));  			
  			m_Activity		= this;
  			// Indeterminate, non-cancelable dialog titled with the item name; it stays up until
  			// run or the bind failure path dismisses it.
  			m_pd			= ProgressDialog.show(this, m_ItemName, "charge processing...", true, false);
  			
  			runService();
  		}
  		else {
  			// Without extras there is nothing to charge, so the activity closes without binding.
  			finish();
  		}
  	}
  	
  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
  		// releaseService clears m_ChargeServiceCon, so a call here after run has already released
  		// is a no-op.
  		releaseService();
  	}
  	
  	private boolean runService()
  	{
  		try	{
  			// Binds only once per instance; if a connection object already exists, this falls
  			// through to releaseService and returns false.
  			if (m_ChargeServiceCon == null) {
  				m_ChargeServiceCon 			= new ChargeServiceConnection();
  				// Binds by the AIDL interface's class name as the intent action; true only means
  				// the request was accepted, and the purchase continues later in
  				// onServiceConnected.
  				boolean bool = bindService(new Intent(IBillSocket.class.getName()), m_ChargeServiceCon, Context.BIND_AUTO_CREATE);
  				
  				if (bool) {
  					return true;
  				}
  			}
  		}
  		catch (Exception e)  {
  			e.printStackTrace();
  			
  			// The bind failure path dismisses the dialog and builds a message saying the item
  			// purchase failed and asking the user to retry later.
  			m_pd.dismiss();
  			
  			StringBuffer msg = new StringBuffer();
  			msg.append(m_ItemName);
  			msg.append(" 구입에  실패하였습니다.\n");
  			msg.append("잠시후 다시 시도해 주시기 바랍니다.");
  			
  			finish();
  			
  			// The message is shown on the game's main activity because this activity has just been
  			// finished.
  			Cocos2dxActivity.m_Activity.createDialog(0xFF000004, msg.toString());
  		}
  		
  		// Reached when binding is refused, throws, or a connection already existed.
  		releaseService();
  		
  		return false;
  	}
  	
  	private void releaseService()
  	{
		if (m_ChargeServiceCon != null) {
			// The socket is closed before unbinding, while the binder proxy is still usable.
			close();
			unbindService (m_ChargeServiceCon);
			m_ChargeServiceCon = null;
		}
	}
  	
  	public void run() {
  		// Each failing stage reports its own code: 0xFB000001 for connect, 0xFB000002 for write,
  		// 0xFB000003 for read.
  		if (connect() == true) { 			
	  		if (write() == true) { 		
	  			if (read() == true) { 		
	  				// Offsets match the request layout, where the command sits at byte 4 and the
	  				// next int at byte 8.
	  				int cmd = Util.bytesToInt(m_recvData, 4);
	  				int	result = Util.bytesToInt(m_recvData, 8);
	  				
	  				// Command 101 is the value sent in the request; result 1 is success, and any
	  				// other result becomes a cancel code, e.g. result 3 gives 0xF0010003.
	  				if (cmd == 101) {  					
	  					switch (result) {
	  					case 1: 
	  						Native.itemChargeComplete();
	  						// The success path returns here, so it skips the error-message lookup
	  						// below.
	  						releaseService();
	  						m_recvData = null;
					  		m_pd.dismiss();
					  		finish();
					  		return;
			  		
	  					default:
	  						Native.itemChargeCancel(0xF0010000 + result);
	  						break;
	  					}
	  				}
	  				else {
	  					Native.itemChargeError(0xF001000C);
	  				}
	  			}
	  			else {  				
	  				Native.itemChargeError(0xFB000003);
	  			}
  			}
  			else  {
  				Native.itemChargeError(0xFB000002);
  			}
  		}
  		else {
  			Native.itemChargeError(0xFB000001);
  		}
  		
  		try {
			// The error text is fetched before releaseService, because close sets m_service to
			// null.
			m_strMsg = m_service.getLastErrorMsg();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
  		
  		// 실패시..
  		Log.d("JaldenixDebug", "run: m_strMsg: " + m_strMsg);
  		releaseService();
  		m_recvData = null;
  		m_pd.dismiss();
  		finish();
  		
  		// A dialog appears only if the service supplied an error message.
  		if (m_strMsg != null) {
  			Cocos2dxActivity.m_Activity.createDialog(0xFF000004, m_strMsg);
  		}
  	}
  	
  	// 결제서버와 연결
  	private boolean connect() {
  		boolean isConnect = false;

  		try {
  			// Connects with the app ID to a fixed host and port; any exception leaves isConnect
  			// false.
  			isConnect = m_service.connect(m_AppID, "203.0.113.10", 30609);
  		}
  		catch (Exception e) {
  			e.printStackTrace();
  		}
  		
  		return isConnect;	
  	}
  	
  	// 결제서버와 접속해지
  	private void close() {  
  		try {
  			if (m_service != null) {
  				m_service.close();
  				// Clearing the proxy makes later write and read calls return false and repeated
  				// close calls do nothing.
  				m_service = null;
  			}
  		}
  		catch (Exception e) {  			
  			e.printStackTrace();
  		}
  	}
  	
  	// 결제서버로 데이터 전송
  	private boolean write() {
  		if(m_service != null){  			
  			try	{
  				byte[]	gameID		= m_GameID.getBytes();
  				byte[]	chargeID	= m_ChargeID.getBytes();
  				byte[]	phoneNumber	= NativeCall.getPhoneNumber().getBytes();  				
  				// Layout: ints 32, 101 and 100 at bytes 0, 4 and 8, then 16-byte fields for phone
  				// number at 12, game ID at 28 and charge ID at 44; unfilled bytes stay zero.
  				byte[]	sendData	= new byte[60];
  					
  				sendData = Util.intToBytes(32, sendData, 0); 
  				sendData = Util.intToBytes(101, sendData, 4);
  				sendData = Util.intToBytes(100, sendData, 8);  			
  				System.arraycopy(phoneNumber,	0, sendData, 12, phoneNumber.length);  			
  				System.arraycopy(gameID,		0, sendData, 28, gameID.length);
  				System.arraycopy(chargeID,		0, sendData, 44, chargeID.length);  			
  				m_service.writeByOffset(sendData, 0, sendData.length);			  				
  			}
  			catch (Exception e) {	
  				e.printStackTrace();
  				close();
  			}
  			
  			return true;
  		}
  		
  		return false;
  	}
  	
  	// 결제서버로 데이터 수신
  	private boolean read() {
  		if (m_service != null) {
  			try	{  				
  				int		recvlen	= m_service.readBytes(m_recvData);				 				 				
  				// Any non-negative byte count, including zero, counts as a successful read.
  				return recvlen >= 0;
  			}
  			catch (Exception e) {
  				e.printStackTrace();
  				close();
  				return false;
  			}
  		}
  		
  		return false;
  	}
  	
    class ChargeServiceConnection implements ServiceConnection 
    {
		public void onServiceDisconnected(ComponentName name) {  			
		}

		public void onServiceConnected(ComponentName name, IBinder boundService) {
	  		// Keeps an existing proxy if the callback fires again.
	  		if (m_service == null) {
	  			m_service = IBillSocket.Stub.asInterface(boundService);
	  		}
    		    		
    		// The blocking socket calls run on a worker thread, because this callback arrives on
    		// the main thread.
    		Thread thread = new Thread(m_Activity);
    		thread.start();
		}
    };
}
