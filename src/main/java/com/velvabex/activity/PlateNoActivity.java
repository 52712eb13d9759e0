/*
 * Builds a plate string with an on-screen keypad and returns it to the caller. The province
 * spinner supplies or replaces the first character, and onCharTextViewClick appends the first
 * character of the tapped view. Delete removes the last character, and a long press clears
 * everything. OK returns the text as the "code" extra with RESULT_OK once it has at least 7
 * characters. A "code" extra, if present, becomes the starting text.
 */
package com.velvabex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.lang.reflect.Field;

/**
 * 描述：车牌号的选择
 * 
 */
public class PlateNoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The first character is treated as the province abbreviation by the spinner listener.
     */
    @ViewInject(R.id.codeTextView)
    private TextView codeTextView;
    @ViewInject(R.id.okButton)
    private Button okButton;

    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;

    @ViewInject(R.id.spinner_province_select)
    private Spinner spinner_province_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_no);
        setActionBar("车牌号选择");
        ViewUtils.inject(this);
        String code = getIntent().getStringExtra("code");
        if (StringUtils.isNotEmpty(code)) {
            codeTextView.setText(code);
        }

        iv_delete.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Returning true consumes the long press, so the click handler does not also delete a
        // character.
        iv_delete.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                codeTextView.setText(null);
                return true;
            }
        });
        String[] provinces = getResources().getStringArray(
                R.array.province_abbreviation);
        // spinner针对选择项重复选择问题解决

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, provinces);
        // Lists the province_abbreviation string array with one entry per row.
        spinner_province_select.setAdapter(adapter);
        spinner_province_select
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // The spinner reports its default selection once on setup; this flag lets that
                    // first call keep a prefilled plate instead of overwriting its province.
                    private boolean initialized;

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        // AdapterView reports a selection only when the position differs from its
                        // stored old position. Setting that private field to -1 makes picking the
                        // same province again fire this callback. If reflection fails, the error
                        // is printed and reselecting the same item stays silent.
                        try {
                            Field mOldSelectedPosition = AdapterView.class
                                    .getDeclaredField("mOldSelectedPosition");
                            mOldSelectedPosition.setAccessible(true); // allow
                                                                      // the
                                                                      // field
                                                                      // to be
                                                                      // written
                            mOldSelectedPosition.setInt(
                                    spinner_province_select, -1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String current = codeTextView.getText().toString();
                        if (!initialized) {
                            initialized = true;
                            if (current.length() > 0) {
                                return;
                            }
                        }
                        // Replaces exactly one leading character. For example, with text "QB12345"
                        // and selection "R" the result is "RB12345"; empty text becomes just the
                        // province.
                        String province = (String) parent.getSelectedItem();
                        codeTextView.setText(current.length() > 0 ? province
                                + current.substring(1) : province);
                    }

                });

    }

    /**
     * Empty text is seeded with the selected province first. A character is appended only while
     * the length is not 9, so typing stops at 9 characters.
     */
    public void onCharTextViewClick(View view) {
        String code = codeTextView.getText().toString();
        if (code.length() == 0) { // 第一个字
            code = (String) spinner_province_select.getSelectedItem();
        }
        if (code.length() != 9) {
            char c = ((TextView) view).getText().charAt(0);
            codeTextView.setText(code + c);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_delete:
                String code = codeTextView.getText().toString();
                if (code.length() != 0) {
                    // Drops one trailing character; an empty text is left as is.
                    int sub = code.length() - 1;
                    code = code.substring(0, sub);
                    codeTextView.setText(code);
                }
                break;
            case R.id.okButton:
                String okCode = codeTextView.getText().toString();
                // Fewer than 7 characters keeps the picker open with a dialog; no result is set.
                if (okCode.length() < 7) {
                    showMessageDialog("请输入正确的车牌号码");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("code", okCode);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
