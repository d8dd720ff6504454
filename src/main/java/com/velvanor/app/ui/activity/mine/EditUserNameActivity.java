/*
 * Lets the user edit a name passed in through the intent's "user" bundle and returns it to the
 * caller. Save returns RESULT_OK with the text under "new_name" only when the text is non-empty;
 * an empty name closes the screen without setting a result, just as the back arrow does. A
 * one-shot timer asks for the soft keyboard shortly after creation.
 */
package com.velvanor.app.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.uitls.InputManagerUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改姓名
 */
public class EditUserNameActivity extends AmncActivity implements View.OnClickListener {

    private EditText mEditNameTv;
    private String mNewName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);

        mEditNameTv = (EditText) findViewById(R.id.number_edit);

        // Requires the launching intent to carry a "user" bundle extra; a non-empty stored name
        // prefills the field with the cursor placed at its end.
        String name = getIntent().getBundleExtra("user").getString("user_name");
        if (!TextUtils.isEmpty(name)) {
            mEditNameTv.setText(name);
            mEditNameTv.setSelection(name.length());
        }
        findViewById(R.id.save_tv).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);



        // The timer cancels itself on its first run, so the keyboard request fires once, 500 ms
        // after onCreate.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager)mEditNameTv.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditNameTv, 0);
            }
        }, 500 );
    }
    private void changeName() {
        mNewName = mEditNameTv.getText().toString();
        if (!TextUtils.isEmpty(mNewName)) {
            Intent intent = new Intent();
            intent.putExtra("new_name", mNewName);
            setResult(RESULT_OK, intent);
            InputManagerUtil.hideSoftInputWindow(this);
            finish();
        }
        else{
            InputManagerUtil.hideSoftInputWindow(this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.save_tv:
                changeName();
                break;
            case R.id.iv_back:
                InputManagerUtil.hideSoftInputWindow(this);
                finish();
                break;
        }
    }
}
