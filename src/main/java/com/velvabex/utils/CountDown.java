/*
 * A countdown timer that disables a TextView and shows the seconds left, then re-enables it with
 * its prompt text when time runs out.
 */
package com.velvabex.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDown extends CountDownTimer {

    private TextView mTextView;

    /**
     * Both durations are given in seconds and converted to milliseconds here; for example, 60 and
     * 1 give a 60000 ms run that ticks every second.
     */
    public CountDown(TextView textView, long millisInFuture,
                     long countDownInterval) {
        super(millisInFuture * 1000, countDownInterval * 1000);
        this.mTextView = textView;
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setEnabled(true);
        mTextView.setTextColor(Color.parseColor("#ff00ddff"));
        mTextView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        mTextView.setTextColor(Color.GRAY);
        // Integer division drops the fraction, so 59400 ms left shows as 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后获取");
    }

}
