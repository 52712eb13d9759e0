/*
 * Shows a pushed message full screen while the app has no running activity. It wakes the screen
 * and appears over the keyguard, and it displays the "msg" extra from the launching intent. The
 * back key is consumed, so the cancel button is the way to close it. Two taps on the message area
 * within 2 seconds open LoginActivity.
 */
package com.velvabex.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvabex.activity.LoginActivity;
import com.velvabex.qdg_container.R;

public class ScreenDownActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout ll_msg;
    private Button btn_cancel;
    private TextView tv_msg;

    /**
     * Starting at 0 makes the first tap always just record its time, because the current time
     * minus 0 is far above 2000.
     */
    private long oldClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_down);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        initViews();
    }

    /**
     * Deliberately does nothing, so a later intent sent to this instance neither replaces the
     * shown message nor updates getIntent().
     */
    @Override
	protected void onNewIntent(Intent intent) {
	}
    
	private void initViews() {
        mContext = this;
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        ll_msg.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(this);
        tv_msg = (TextView) findViewById(R.id.tv_msg_content);
        String msg = getIntent().getStringExtra("msg");
        tv_msg.setText(msg);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_msg:
                long newClickTime = System.currentTimeMillis();
                // Taps at t and t+1500 ms open LoginActivity. Taps at t and t+2500 ms only restart
                // the window from the second tap, and a launch leaves oldClickTime unchanged.
                if (newClickTime - oldClickTime < 2000) {
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    oldClickTime = newClickTime;
                }
                break;
            case R.id.cancel:
                finish();
            default:
                break;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity cannot be dismissed that way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
