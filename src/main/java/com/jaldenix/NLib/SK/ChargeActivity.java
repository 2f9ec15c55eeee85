/*
 * Runs an item purchase through an in-app purchase library whose IAPActivity base class supplies
 * the purchase dialog. onCreate reads identifiers from the intent extras and fills a 93-byte
 * request buffer. It then configures the library with the app ID, a server address and a listener,
 * and opens the purchase dialog for the product. The listener forwards completion, cancellation
 * and error events to native code and finishes the activity on completion, cancellation or dialog
 * error. Query results are shown as toasts.
 */
package com.jaldenix.NLib.SK;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.jaldenix.NLib.Native;
import com.jaldenix.NLib.NativeCall;

public class ChargeActivity extends IAPActivity
{
	String		AppID		= "";		// Application ID
	String		ChargePID	= "";		// 상품 코드
	String		ItemName	= "";		// 상품명
	String		GameID		= "";		// Game ID
	
	byte[]		content		= null;
	/**
	 * Filled in onCreate: "DP" at 0, ints 52, 114 and 100 at 2, 6 and 10, phone at 14, game ID at
	 * 30, product code at 46, model at 62, byte 23 at 82; bytes 83 to 92 stay zero.
	 */
	byte[]		sendData	= new byte[93];
	
	/**
	 * Reads four bytes at index as a big-endian int, masking each byte to avoid sign extension;
	 * bytes 00 00 00 72 give 114. Needs index + 3 within the array.
	 */
	public int ByteArrayToInt(byte[] res, int index) {
		return ((0xFF & res[index + 0]) << 24) |
	           ((0xFF & res[index + 1]) << 16) |
	           ((0xFF & res[index + 2]) <<  8) |
	           ((0xFF & res[index + 3]) <<  0);
	}
	
	/**
	 * Writes n big-endian into four bytes at index and returns the same array; 52 written at index
	 * 2 sets bytes 2 to 5 to 00 00 00 34.
	 */
	public byte[] IntToByteArray(int n, byte[] res, int index) {
		res[index + 0] = (byte)(((n & 0xFF000000) >> 24) & 0xFF);
	    res[index + 1] = (byte)(((n & 0x00FF0000) >> 16) & 0xFF);
	    res[index + 2] = (byte)(((n & 0x0000FF00) >> 8) & 0xFF);
	    res[index + 3] = (byte)(((n & 0x000000FF) >> 0) & 0xFF);
	    
	    return res;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Bundle extras 	= getIntent().getExtras();  		
		
		if(extras != null) {
			AppID		= extras.getString("AppID");
			ChargePID	= extras.getString("ChargePID");
			GameID		= extras.getString("GameID");
			ItemName	= extras.getString("ItemName");
			
			setContentView(new LinearLayout(this));  			
			
			// Build the purchase request packet
			int			index			= 0;
			
			sendData[index++]			= 'D';
			sendData[index++]			= 'P';
			
			sendData 					= IntToByteArray(52,	sendData, index);
			index						+= 4;
			
			sendData	 				= IntToByteArray(114,	sendData, index);
			index						+= 4;
			
			sendData	 				= IntToByteArray(100,	sendData, index);
			index						+= 4;
			
			byte[] tmp	= NativeCall.getPhoneNumber().getBytes();
			System.arraycopy(tmp, 0, sendData, index, tmp.length);
			// The index moves by a fixed 16 regardless of string length, so each field keeps a
			// fixed offset and shorter values are zero-padded.
			index						+= 16;
			
			tmp 						= GameID.getBytes();
			System.arraycopy(tmp, 0, sendData, index, tmp.length);
			index						+= 16;
			
			tmp 						= ChargePID.getBytes();
			System.arraycopy(tmp, 0, sendData, index, tmp.length);
			index						+= 16;
			
			tmp 						= NativeCall.getPhoneModel().getBytes();
			System.arraycopy(tmp, 0, sendData, index, tmp.length);
			index						+= 20;
			
			sendData[index++] 			= 23;
			
			IAPLibSetting option ;
			
			option				= new IAPLibSetting();
			option.AppID		= AppID;
			option.BP_IP		= "203.0.113.10";
			option.BP_Port		= 30607;
			option.ClientListener = mClientListener;
			// The library is initialised with these settings before the purchase dialog is
			// requested.
			IAPLibInit(option);
			
			// With an item name the dialog shows it; otherwise only the product code is passed.
			if (ItemName != null) {
				popPurchaseDlg(ChargePID, ItemName);
			}
			else {
				popPurchaseDlg(ChargePID);
			}
		}
		else {
  			finish();
  		}
	}
	
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener()
	{
		public Boolean onItemQueryComplete() {
			// Success is reported to native code from the query callback, not from
			// onItemPurchaseComplete.
			Native.itemChargeComplete();
			return true;
		}

		public  void onItemPurchaseComplete() {			
			finish();
		}

		public  void onDlgPurchaseCancel() {			
			finish();
			// A cancel is reported with base code 0xFA000000 after the activity is told to finish.
			Native.itemChargeCancel(0xFA000000);
		}
		
		public  void onItemUseQuery(ItemUse ItemUse) {
			String strOut = "";
			strOut = strOut + ItemUse.pId + " : " + ItemUse.pName + " : " + ItemUse.pCount;			
			ShowToast(getApplicationContext(), strOut);
		}

		public  void onError(int ErrorCode) {
			switch(ErrorCode) {
			default:
				// The library code is added to the base, e.g. error 5 gives 0xFA000005; the
				// activity is not finished here.
				Native.itemChargeError(0xFA000000 + ErrorCode);
				break;
			}
		}

		public  void onItemAuthInfo(ItemAuthInfo ItemAuthInfo) {			
			String strOut = "";
			// The toast joins the product code, count and expiry date; the token is logged only
			// when present.
			strOut = strOut + ChargePID + " : " + ItemAuthInfo.pCount + " : " + new String(ItemAuthInfo.pExpireDate);			
			ShowToast(getApplicationContext(), strOut);

			if(ItemAuthInfo.pToken != null) {
				Log.i("Sample", new String(ItemAuthInfo.pToken));
			}
		}

		public  void onDlgError() {
			finish();
		}
		
		// The two-argument error overload and the empty callbacks below ignore their events.
		public  void onError(int arg0, int arg1) {			
		}
		public  void onJuminNumberDlgCancel() {			
		}
		public  void onWholeQuery(ItemAuth[] listItemAuth) {
			String strOut = "";
			int n = listItemAuth.length;
			
			for(int i = 0; i < n; i++) {
				// Builds one line per item with its ID and name, then shows them all in a single
				// toast.
				strOut += listItemAuth[i].pId + " : " + listItemAuth[i].pName + "\n";
			}
			
			ShowToast(getApplicationContext(),strOut);
		}
		
		public void onTokenReceive(byte[] arg0) {
		}
	};
	
	public void ShowToast(Context context, String str) {
		Toast mToast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		mToast.show();
	}
}
