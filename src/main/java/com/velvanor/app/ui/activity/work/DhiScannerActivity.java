/*
 * Opens a camera scanner and returns decoded text to the screen that started it. ScannerView runs
 * the camera: onResume and onPause pass through to it, and its completion callback arrives in
 * OnScannerCompletion. A non-empty TEXT result finishes with RESULT_OK and a "scanner_text" extra;
 * other result types show a toast and scanning resumes after 1000 ms; a null result shows a toast
 * and closes. A light switch keeps isLight and its icon in step with toggleLight, and onResume
 * resets both to off.
 */
package com.velvanor.app.ui.activity.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvanor.app.R;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.ToastUtil;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.TextParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;

public class DhiScannerActivity extends BaseActivity implements OnScannerCompletionListener {
	/**
	 * Extra key read in onCreate into mReturnScanResult.
	 */
	public static final String EXTRA_RETURN_SCANNER_RESULT = "return_scanner_result";
	private boolean mReturnScanResult;
	private ScannerView mScannerView;
	private Result mLastResult;
	private LinearLayout mLightSwitch;
	private ImageView mLightIv;
	/**
	 * Mirrors whether the torch is on: flipped by the light switch and reset to false in onResume.
	 */
	private boolean isLight = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dhi_scanner);
		Bundle extras = getIntent().getExtras();
		// With no extras, mReturnScanResult keeps its default of false.
		if (extras != null) {
			mReturnScanResult = extras.getBoolean(EXTRA_RETURN_SCANNER_RESULT);
		}
		mScannerView = (ScannerView) findViewById(R.id.scanner_view);
		mScannerView.setLaserLineResId(R.mipmap.work_saoma_henggang);// 线条图片
		mLightIv = (ImageView) findViewById(R.id.scanner_light_image);
		mLightIv.setBackgroundResource(R.mipmap.work_saoma_close);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.finish_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mScannerView.setOnScannerCompletionListener(this);
		mLightSwitch=(LinearLayout)findViewById(R.id.scanner_light);
		mLightSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips isLight, sends the new state to the scanner and swaps the icon to
				// match.
				if(isLight){
					isLight=false;
					mScannerView.toggleLight(false);
					mLightIv.setBackgroundResource(R.mipmap.work_saoma_close);
				}else{
					isLight=true;
					mScannerView.toggleLight(true);
					mLightIv.setBackgroundResource(R.mipmap.work_saoma_shoudian_open);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		mScannerView.onResume();
		// Clearing mLastResult gives the back key its normal finishing behaviour again.
		resetStatusView();
		// The camera release in onPause turns the light off, so the torch state and icon start
		// closed again.
		isLight = false;
		mLightIv.setBackgroundResource(R.mipmap.work_saoma_close);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mScannerView.onPause();
		super.onPause();
	}

	private void resetStatusView() {

		mLastResult = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnBy = false;
		switch (keyCode) {

			// There is no break outside the if, so when mLastResult is null this case falls
			// through to default and back behaves as usual; when a result is held, back restarts
			// the preview at once and the key is consumed.
			case KeyEvent.KEYCODE_BACK:
				if (mLastResult != null) {
					restartPreviewAfterDelay(0L);
					returnBy = true;
					break;
				}
			default:
				returnBy = super.onKeyDown(keyCode, event);
				break;
		}

		return returnBy;
	}
	/**
	 * Restarts the preview, then clears the held result.
	 */
	private void restartPreviewAfterDelay(long delayMS) {
		mScannerView.restartPreviewAfterDelay(delayMS);
		resetStatusView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
		if (rawResult == null) {
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Bundle bundle = new Bundle();
			ParsedResultType type = parsedResult.getType();
			switch (type) {
				case TEXT:
					TextParsedResult addressResult = (TextParsedResult) parsedResult;
					bundle.putString("SCAN_RESULT", addressResult.getText());
					// Preview is restarted at once; if the text is empty the screen stays open and
					// scanning carries on.
					this.mScannerView.restartPreviewAfterDelay(0L);
					if (!TextUtils.isEmpty(addressResult.getText())) {
						finishAndReadText(addressResult.getText());
					}
					break;
				default:
					ToastUtil.showShortToast(this, R.string.decode_fail);
					// Scanning resumes 1000 ms after the decode-failure toast.
					this.mScannerView.restartPreviewAfterDelay(1000L);
					break;
			}
		}
	}
	/**
	 * Returns the text under "scanner_text" with RESULT_OK and closes the scanner.
	 */
	private void finishAndReadText(String text) {
		Intent intent = new Intent();
		intent.putExtra("scanner_text",text);
		setResult(RESULT_OK,intent);
		finish();
	}


	/**
	 * Puts the result text under "SCAN_RESULT" on the intent that launched this screen and returns
	 * that intent with RESULT_OK.
	 */
	private void onReturnScanResult(Result result) {
		Intent intent = getIntent();
		intent.putExtra("SCAN_RESULT", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

}
