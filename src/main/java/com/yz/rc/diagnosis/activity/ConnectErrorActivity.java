/*
 * Shows a connection-error screen without a title bar; tapping the back_ly layout calls finish()
 * and returns to whichever activity started it.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvinex.maginon.R;

/**
 * @description 连接错误
 */
public class ConnectErrorActivity extends Activity implements View.OnClickListener {
    
    private Button reConfigBtn;
    private LinearLayout backLy;
    private TextView titleTv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.diagnosis_connect_error_page);
        init();
        
    }
    
    private void init() {
        backLy = (LinearLayout) super.findViewById(R.id.back_ly);
        backLy.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Only back_ly gets this listener in init, so clicks from other ids do nothing.
        if (v.getId() == R.id.back_ly) {
            ConnectErrorActivity.this.finish();
        } 
        
    }
    
}
