/*
 * Shows the user agreement text under a title that the caller passes as the title intent extra,
 * and closes through AppManager on either the back button or the back key.
 */
package com.velvanor.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.UMengCounts;

public class UserAgreementActivity extends BaseActivity implements
		View.OnClickListener {

	private final String mPageName = "UserAgreementActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		Intent intent = getIntent();
		// The same title fills both the header and the first heading; a missing extra leaves both
		// empty.
		String title = intent.getStringExtra("title");
		TextView title_textView = (TextView) findViewById(R.id.title_user_agreement);
		title_textView.setText(title);
		TextView textView = (TextView) findViewById(R.id.title_1);
		textView.setText(title);
		TextView user_content = (TextView) findViewById(R.id.user_content);
		// The agreement body comes from a string resource and passes through StringUtils.ToDBC
		// before display.
		user_content.setText(StringUtils.ToDBC(getString(R.string.user_agreement_content)));

		View backButton = findViewById(R.id.agreement_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button and the back key both finish through AppManager, and super.onBackPressed
		// is never called.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onBackPressed() {
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing under mPageName starts here and is closed in onPause.
		UMengCounts.onPageStart(mPageName);
		// 友盟回调接口
		UMengCounts.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
		// 友盟回调接口
		UMengCounts.onPause(this);
	}
}
