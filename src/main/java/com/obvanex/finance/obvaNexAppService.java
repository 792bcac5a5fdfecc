/*
 * Bound service whose binder decrypts each incoming string, parses it as JSON and reads its params
 * object. When businessparams is empty it opens LoginActivity with the session fields as extras;
 * otherwise it does nothing. Any failure, such as a decryption error, a non-object value or a
 * missing key, is logged and swallowed, so the caller never receives an exception.
 */
package com.obvanex.finance;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.fenrimex.finance.ui.login.LoginActivity;
import com.innofidei.tools.InnofideiTools;

import org.json.JSONObject;
import org.json.JSONTokener;

public class obvaNexAppService extends Service {

	private IturnToChildAppService.Stub binder = new IturnToChildAppService.Stub() {

		
		@Override
		public void obvaNexApps(String encryptCode) throws RemoteException {
			try {
				String codeString = InnofideiTools.decrypt(encryptCode,"DECRYPT_KEY_PLACEHOLDER");
				JSONTokener jsonParser = new JSONTokener(codeString);
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				obj = obj.getJSONObject("params");

				String businessparams=obj.getString("businessparams");
				// Without business parameters the caller only hands over its login session
				if(businessparams.equals("")){
					Intent intent = new Intent(obvaNexAppService.this, LoginActivity.class);
					intent.putExtra("useid", obj.getString("userid"));
					intent.putExtra("sessionToken", obj.getString("sessionToken"));
					intent.putExtra("sessionRandom", obj.getString("sessionRandom"));
					intent.putExtra("devicesn", obj.getString("devicesn"));
					// A Service has no task of its own, so NEW_TASK is needed to start an activity
					// from it; SINGLE_TOP lets an existing top LoginActivity take the intent
					// instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
			 		startActivity(intent);
				}
			} catch (Exception e) {
				Log.e("test", "yi'chang");
				e.printStackTrace();
			}
		}
		
	};

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("test", "onBind");
		return binder;
	}

}
