/*
 * Builds a progress-style AlertDialog whose content is chosen in onCreate from the AlertType given
 * to a constructor. Most types show the shared loading layout with a fixed message. Login,
 * register, bind and forgot-password can be cancelled; the other types cannot. CONFIG and CONFIGP1
 * instead show a countdown layout driven by the handler h, which loops two self-rescheduling
 * messages: a seconds countdown and a four-frame image animation. onStop clears h so that both
 * loops end, and setProperty can move the window to the bottom of the screen.
 */
package com.yz.rc.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.util.Logger;

public class CustomDialog extends AlertDialog implements android.view.View.OnClickListener {

	Context context;
    /**
     * The type must be fixed before the first show(), because onCreate reads it only once to
     * choose the layout.
     */
    public CustomDialog(Context context, int theme,AlertType t) {
        super(context, theme);
        this.type = t;
        this.context = context;
    }

    public CustomDialog(Context context,AlertType t) {
        super(context);
        this.type = t;
        this.context = context;
    }

    public static enum AlertType {
    	DIALOG_FORGETPWD,DIALOG_RRGIST,DIALOG_BIND,DIALOG_LOGIN,DIALOG_LOGOUT,DIALOG_DELETE,DIALOG_COMMIT,DIALOG_CHECK, DIALOG_LOADING,DIALOG_CONNECT,DIALOG_CHANGE,DIALOG_CONFIG,DIALOG_CONFIGP1;
    }
    
    /**
     * Both constructors overwrite this default, so it only matters before a constructor body runs.
     */
    private AlertType type = AlertType.DIALOG_LOGIN;
    
    @Override
    protected void onStart() {
		super.onStart();
		Logger.d( "custom start" );
    }
    @Override
    protected void onStop() {
    	Logger.d( "custom stop" );
		super.onStop();
		// Removing every pending message stops the countdown and animation loops. Without this
		// they would keep rescheduling themselves and updating views after the dialog has closed.
		if ( null != h) {
			h.removeCallbacksAndMessages( null );
		}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the thirteen AlertType values has a case here, and each case sets its own layout
        // before looking up views in it.
        switch (type) {
		case DIALOG_CHANGE:
			setContentView(R.layout.common_loading_layout);
			TextView  changeText = (TextView) findViewById(R.id.tv);
			changeText.setText(context.getString(R.string.custom_dialog_msg7));
			this.setCancelable(false);
			break;
		case DIALOG_CONNECT:
			setContentView(R.layout.common_loading_layout);
			TextView  connectText = (TextView) findViewById(R.id.tv);
			connectText.setText(context.getString(R.string.custom_dialog_msg6));
			this.setCancelable(false);
			break;
		case DIALOG_LOADING:
			setContentView(R.layout.common_loading_layout);
			TextView loadingText = (TextView) findViewById(R.id.tv);
			loadingText.setText(context.getString(R.string.custom_dialog_msg5));
			this.setCancelable(false);
			break;
		case DIALOG_CHECK:
			setContentView(R.layout.common_loading_layout);
			TextView checkText = (TextView) findViewById(R.id.tv);
			checkText.setText(context.getString(R.string.custom_dialog_msg4));
			this.setCancelable(false);
			break;
		case DIALOG_COMMIT:
			setContentView(R.layout.common_loading_layout);
			TextView commitText = (TextView) findViewById(R.id.tv);
			commitText.setText(context.getString(R.string.custom_dialog_msg3));
			this.setCancelable(false);
			break;
		case DIALOG_DELETE:
			setContentView(R.layout.common_loading_layout);
			TextView  deleteText = (TextView) findViewById(R.id.tv);
			deleteText.setText(context.getString(R.string.custom_dialog_msg2));
			this.setCancelable(false);
			break;
		case DIALOG_LOGOUT:
			setContentView(R.layout.common_loading_layout);
			TextView logoutText = (TextView) findViewById(R.id.tv);
			logoutText.setText(context.getString(R.string.custom_dialog_msg1));
			this.setCancelable(false);
			break;
		case DIALOG_LOGIN:
			setContentView(R.layout.common_loading_layout);
			TextView  loginText = (TextView) findViewById(R.id.tv);
			loginText.setText(context.getResources().getString(R.string.user_login_dialog));
			this.setCancelable(true);
			break;
		case DIALOG_RRGIST:
			setContentView(R.layout.common_loading_layout);
			TextView  registText = (TextView) findViewById(R.id.tv);
			registText.setText(context.getResources().getString(R.string.user_regist_dialog));
			this.setCancelable(true);
			break;
		case DIALOG_BIND:
			setContentView(R.layout.common_loading_layout);
			TextView  bindText = (TextView) findViewById(R.id.tv);
			// Bind deliberately reuses the register message string.
			bindText.setText(context.getResources().getString(R.string.user_regist_dialog));
			this.setCancelable(true);
			break;
		case DIALOG_FORGETPWD:
			setContentView(R.layout.common_loading_layout);
			TextView  forgetPwdText = (TextView) findViewById(R.id.tv);
			forgetPwdText.setText(context.getResources().getString(R.string.user_pwd_dialog_send_content_tv));
			this.setCancelable(true);
			break;
		case DIALOG_CONFIGP1:
			// CONFIGP1 counts from 30 instead of the default 20, so it shows "30s" down to "0s"
			// over 31 ticks.
			time = 30;
			setContentView(R.layout.dialog_config_layout);
			iv = (ImageView) findViewById(R.id.iv);
			this.text = (TextView) findViewById(R.id.tv);
			// The views are looked up before posting, because the first two messages touch text
			// and iv immediately. Message 0 starts the countdown and message 1 starts the
			// animation.
			h.sendEmptyMessage(0);
			h.sendEmptyMessage(1);
			this.setCancelable(false);
			break;
		case DIALOG_CONFIG:
			setContentView(R.layout.dialog_config_layout);
			iv = (ImageView) findViewById(R.id.iv);
			this.text = (TextView) findViewById(R.id.tv);
			h.sendEmptyMessage(0);
			h.sendEmptyMessage(1);
			this.setCancelable(false);
			break;
		}
    }
	private ImageView iv;
	private TextView text;
	/**
	 * Seconds left on the countdown; the CONFIG type shows "20s" down to "0s".
	 */
	private int time = 20;
	/**
	 * Animation frame index, cycling 4, 3, 2, 1 and back to 4.
	 */
	private int animationStep = 4;
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (time >= 0) {
					// Because of the post-decrement, the current value is displayed first; after
					// "0s" the value becomes -1, and the next tick takes the else branch.
					text.setText(String.valueOf(time--) + "s");
					h.sendEmptyMessageDelayed(0, 1000);
				}else {
					// The handler has no branch for what -1, so the countdown simply stops and the
					// dialog stays open.
					h.sendEmptyMessage(-1);
				}
			}else if (msg.what == 1) {
				if (animationStep > 0) {
					if (animationStep == 4) {
					iv.setImageResource(R.drawable.t0);
					}else if(animationStep == 3){
					iv.setImageResource(R.drawable.t1);
					}else if(animationStep == 2){
					iv.setImageResource(R.drawable.t2);
					}else if(animationStep == 1){
					iv.setImageResource(R.drawable.t3);
					// Resetting to 5 makes the decrement below land on 4 again. The animation
					// therefore shows t0, t1, t2, t3 in an endless loop, one frame every 400 ms,
					// until onStop clears the handler.
					animationStep=5;
					}
					animationStep--;
					h.sendEmptyMessageDelayed(1, 400);
				}
					
				
				
			}
			super.handleMessage(msg);
		}
	};
    @Override
    public void onClick(View v) {
        // Any view that uses this dialog as its click listener closes it.
        dismiss();
    }

    // 用于设置 dialog 的属性
    public void setProperty() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With bottom gravity, y acts as an offset of 51 pixels up from the bottom edge, and x = 0
        // keeps the window horizontally centred.
        wl.x = 0;
        wl.y = 51;
        // 设置显示位置
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }
}
