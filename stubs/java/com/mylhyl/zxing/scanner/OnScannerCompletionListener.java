// Stand-in for zxing-scanner (com.mylhyl.zxing.scanner): callback with a decoded barcode.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
	void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
