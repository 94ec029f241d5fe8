/*
 * Warns the user with a two-button dialog as soon as the object is constructed, and either logs in
 * again with the stored credentials or sends the user back to the first screen. Choosing re-login
 * shows a login progress dialog and runs the login on the thread pool. The worker saves the
 * returned uid and token on success and posts a result code to the handler, which runs on the
 * constructing thread's looper. The handler closes the progress dialog, shows a toast, and on
 * success switches the main screen to its device page.
 */
package com.yz.rc.common.errhandler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.user.http.UserResult;

public class OtherLoginHandler {
	private Context context;
	private CustomDialog cdialog;
	private UserPreference userP;
	/**
	 * The dialog is shown from inside the constructor, so the context must be able to host a
	 * dialog window at that moment.
	 */
	public OtherLoginHandler(Context c)
	{
		this.context = c;
		userP = UserPreference.initInstance(c);
		offlinenoticeDialog();
	}
    private String resultStr = null;
    /**
     * Codes posted by the worker: 0 for success, 1 for a rejected login or any exception, 2 for a
     * null result. Each case dismisses cdialog, which the click listener assigns before it submits
     * the worker.
     */
    private Handler handler = new Handler () {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				cdialog.dismiss();
				Toast.makeText(context,context.getString(R.string.common_login_success ),2000).show();
				MainActivity.getInstance().goDevicePage();
				break;
			case 1:
				cdialog.dismiss();  
				Toast.makeText(context,context.getString(R.string.common_login_failed ),2000).show();
				break;
			case 2:
				cdialog.dismiss();  
				Toast.makeText(context,context.getString( R.string.other_login_handler_msg5 ),2000).show();
				break;
			default:
				break;
			}
    		super.handleMessage( msg );
    	}
    };
	
    private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				HttpLogin hlogin = new HttpLogin(context);
		    	// This is a blocking network call on a pool thread, using the name, password and
		    	// device id kept in UserPreference.
		    	UserResult result = hlogin.login(userP.getUserName(), userP.getPwd(), userP.getDeviceId());
		    	// Delays the report by 500 ms after the response arrives.
		    	Thread.sleep(500);
		    	if (result != null && ! "".equals(result) ) {
					// Only result code "1" counts as success; any other code is reported as a
					// failed login.
					if ("1".equals(result.getResultCode()) ) {
						userP.setUserId(result.getUid());
						userP.setUserToken(result.getToken());
						userP.setAutoLoginFlag("1");
						userP.setLoginType(0);
						resultStr = "1";
						handler.sendEmptyMessage(0);
					}else {
						resultStr = "2";
						handler.sendEmptyMessage(1);
					}
				}else {
					resultStr = "3";
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				resultStr = "3";
				handler.sendEmptyMessage(1);
			}
		}
	}; 
	private void offlinenoticeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);   
		builder.setTitle(context.getString(R.string.other_login_handler_msg1));
	    builder.setMessage("\n" +context.getString(R.string.other_login_handler_msg2) + "\n");

	    builder.setPositiveButton(context.getString(R.string.other_login_handler_msg3),  
	                new DialogInterface.OnClickListener(){  
	                	@Override
	                    public void onClick(DialogInterface dialog, int which){  
	                		 dialog.dismiss();  
	             			// Creating the progress dialog before the task is submitted ensures
	             			// the handler never dismisses a null dialog.
	             			cdialog = new CustomDialog(context,R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOGIN);
	            			cdialog.show();
	            			ThreadPoolUtils.execute( runnable );
	                    }  
	                });  
	    builder.setNeutralButton(context.getString( R.string.other_login_handler_msg4 ),  
	    		new DialogInterface.OnClickListener(){  
                	@Override
                    public void onClick(DialogInterface dialog, int which){  
                		 dialog.dismiss();  
                		 Intent intent = new Intent();
							intent.setClass(context, FirstActivity.class);
							// Starting an activity from a context that may not be an Activity
							// requires FLAG_ACTIVITY_NEW_TASK. The main activity is then finished
							// so that only the first screen remains.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							MainActivity.getInstance().finish();
                    }  
                });  
	    builder.show();   
	}
}
