/*
 * Collects free-text feedback and sends it to the server off the main thread. A TextWatcher
 * enables the commit button once the content field has text. A tap on commit checks the length,
 * shows a loading dialog and hands the shared Runnable to ThreadPoolUtils. The Runnable calls
 * HttpSuggest and reports back through the Handler with SUGGEST_SUCCESS or SUGGEST_FAIL. The
 * Handler closes the dialog and either finishes the screen or shows a toast, so the dialog field
 * must be assigned before the Runnable is queued.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.activity.SelfInfo;
import com.yz.rc.more.http.HttpSuggest;

public class ConfigHand3Help1Suggest extends Activity implements View.OnClickListener{
	/**
	 * Message codes posted by the Runnable and switched on in the Handler; both sides must use the
	 * same values.
	 */
	private static final int SUGGEST_SUCCESS = 1;
	private static final int SUGGEST_FAIL = 2;
	private UserPreference userP;
	private LinearLayout backLy;
	private TextView commitTv;
	private EditText usernameEt,emailEt,contentEt;
	private TextView phoneTypeTv;
	private RelativeLayout suggestRl;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏应用的标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand3_help1_seggest_page);
		this.initView();
	}
	/**
	 * Only the back bar, the commit button and the content field are looked up and wired here; the
	 * commit button's starting enabled state comes from the layout, since the watcher only updates
	 * it on later edits.
	 */
	private void initView() {
		userP=UserPreference.initInstance(this);
		this.backLy=(LinearLayout) super.findViewById(R.id.back_ly);
		this.backLy.setOnClickListener(ConfigHand3Help1Suggest.this);
		commitTv=(TextView) super.findViewById(R.id.commit_tv);
		commitTv.setOnClickListener(ConfigHand3Help1Suggest.this);
		contentEt=(EditText) super.findViewById(R.id.content_et);
		contentEt.addTextChangedListener(new AddTextChanged()); 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK is parsed as an integer, and the exit animation is applied only
			// when that level is above 5; the same check guards every transition in these screens.
			if(Integer.valueOf(Build.VERSION.SDK).intValue() > 5) 
				ConfigHand3Help1Suggest.this.overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
			break;
			case R.id.commit_tv:
				// Text of 201 characters or more is rejected with a toast and nothing is sent; 1
				// to 200 characters go on to the upload.
				if(contentEt.getText().length()>200){
					Toast.makeText(getApplicationContext(), getString(R.string.more_feedback_dialog_words_error), 2000).show();
				}else{
					// The dialog is created and shown before the task is queued, so the Handler
					// has a dialog to cancel whichever message arrives.
					dialog=new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
					dialog.show();
					ThreadPoolUtils.execute(runnable);
				}
				break;
			
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			if(Integer.valueOf(Build.VERSION.SDK).intValue()>5)
    			this.overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
			return false;
		default:
			return false;
	}
	}
	Runnable runnable = new Runnable() {
        @Override
        public void run() {// 新建一个线程发送数据到服务器
            try {
            	HttpSuggest httpSuggest=new HttpSuggest(getApplicationContext());
            	SelfInfo selfInfo=new SelfInfo();
            	// Sends the user id and token from UserPreference, a freshly constructed SelfInfo,
            	// an empty string and the typed text; the returned string decides which message is
            	// posted.
            	String result=httpSuggest.suggest(userP.getUserId(), userP.getUserToken(), selfInfo, "", contentEt.getText().toString());
            	// Only the exact string "1" counts as success. Anything else, a null result or an
            	// exception caught below ends the loading dialog with the failure toast.
            	if(result!=null&&"1".equals(result)){
            		handler.sendEmptyMessage(SUGGEST_SUCCESS);
            	}else{
            		handler.sendEmptyMessage(SUGGEST_FAIL);
            	}
            } catch (Exception e) {
            	handler.sendEmptyMessage(SUGGEST_FAIL);
            	// After posting the failure, the worker thread's interrupt flag is set before the
            	// task returns.
            	Thread.currentThread().interrupt(); 
            }
        }
    };
    /**
     * Built with the no-argument constructor while the activity is constructed, so messages run on
     * that thread's looper, where the dialog and views may be touched.
     */
    private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUGGEST_SUCCESS:
				// Success closes the dialog and leaves the screen with the same exit animation as
				// Back, without a toast.
				dialog.cancel();
				ConfigHand3Help1Suggest.this.finish();
				if(Integer.valueOf(Build.VERSION.SDK).intValue() > 5) 
					ConfigHand3Help1Suggest.this.overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
				break;
			case SUGGEST_FAIL:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_pwd_no_pwd),2000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	class AddTextChanged implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Recomputes from the field's current length on every change: typing one character
			// enables commit, and deleting the last one disables it.
			if(contentEt.getText().length()>=1){
				commitTv.setEnabled(true);
			}else{
				commitTv.setEnabled(false);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
	}
}
