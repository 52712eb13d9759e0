/*
 * A plate-code entry screen: tapped character and province keys build a code in a text view, and a
 * confirm button returns it to the caller. Intent extras "type", "selectColor" and "code" set the
 * mode, the background and the starting text. Tapping the province label swaps the character keys
 * for the province keys, and choosing a province swaps them back. The code is returned as the
 * "code" extra with RESULT_OK only when it has at least 7 characters.
 */
package com.velvabex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.utils.StringUtils;
import com.velvabex.qdg_container.R;

public class InputCodeActivity extends BaseActivity
{
	/**
	 * With TYPE_STRICT the first typed character gets the current province prepended; any other
	 * value adds nothing.
	 */
	public static final int TYPE_RELAX = 1;
	public static final int TYPE_STRICT = 2;
	
	private int type;
	private boolean selectColor;
	
	private TextView codeTextView;
	private Button deleteButton;
	private LinearLayout charLinearLayout;
	
	private LinearLayout provinceLinearLayout;
	private TextView provinceTextView;
	
	private Button okButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_code);
		setActionBar("车牌号选择");
		
		codeTextView = (TextView)findViewById(R.id.codeTextView);
		deleteButton = (Button)findViewById(R.id.deleteButton);
		charLinearLayout = (LinearLayout)findViewById(R.id.charLinearLayout);
		
		provinceLinearLayout = (LinearLayout)findViewById(R.id.provinceLinearLayout);
		provinceTextView = (TextView)findViewById(R.id.provinceTextView);
		
		okButton = (Button)findViewById(R.id.okButton);
		
		// A missing extra falls back to TYPE_RELAX.
		type = getIntent().getIntExtra("type", 1);
		selectColor = getIntent().getBooleanExtra("selectColor", false);
		
		String code = getIntent().getStringExtra("code");
		if (StringUtils.isNotEmpty(code)) {
			codeTextView.setText(code);
		}
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeTextView.getText().toString();
				if (code.length()!=0) {
					// Drops the last character, so "AB1" becomes "AB"; empty text is left alone.
					int sub = code.length() - 1;
					codeTextView.setText(code.substring(0,sub));
				}
			}
		});
		
		deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the single-character delete click
				// does not also run.
				codeTextView.setText(null);
				return true;
			}
		});
		
		provinceTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				charLinearLayout.setVisibility(View.GONE);
				provinceLinearLayout.setVisibility(View.VISIBLE);
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeTextView.getText().toString();
				// Shorter codes keep the screen open with an error dialog.
				if (code.length() < 7) {
					showMessageDialog("请输入正确的车牌号码");
				} else {
					Intent intent = new Intent();
					intent.putExtra("code", code);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		init();
	}
	
	private void init() {
		if (!selectColor) {
			codeTextView.setBackgroundResource(R.drawable.background_edit);
		}
	}
	
	public void onCharTextViewClick(View v) {
		String code = codeTextView.getText().toString();
		int length = code.length();
		// Caps the code at 9 characters; further taps are ignored.
		if (length == 9) return;
		char c = ((TextView)v).getText().charAt(0);
		// In strict mode the code always starts with the selected province
		if (type == TYPE_STRICT && length == 0) {
			// With province "P" on the label and an empty code, tapping "A" gives "PA".
			code = provinceTextView.getText().toString();
		}
		codeTextView.setText(code+c);
	}
	
	public void onProvinceTextViewClick(View v) {
		String code = codeTextView.getText().toString();
		String province = ((TextView)v).getText().toString();
		if (code.length() > 0) {
			// Overwrites the first character, so "XAB" with province "Y" becomes "YAB".
			codeTextView.setText(province+code.substring(1));
		} else {
			codeTextView.setText(province);
		}
		provinceLinearLayout.setVisibility(View.GONE);
		charLinearLayout.setVisibility(View.VISIBLE);
		// Kept on the label for strict mode's first character.
		provinceTextView.setText(province);
	}
}
