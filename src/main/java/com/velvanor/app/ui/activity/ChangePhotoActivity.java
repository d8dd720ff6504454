/*
 * Lets the user pick a new photo from the album or the camera and returns it to the calling
 * screen. The "IS_CATTLE_VIEW" extra decides the route. When it is true, the picked or captured
 * image is handed back at once. When it is false, the image first goes through ClipImageActivity,
 * whose result is returned. Each step is launched for a result under its own request code, and
 * onActivityResult finishes the screen with RESULT_OK.
 */
package com.velvanor.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;

import java.io.File;

public class ChangePhotoActivity extends AmncActivity implements
		View.OnClickListener {
	public static final String TMP_PATH = "clip_temp.jpg";
	private final int START_ALBUM_REQUESTCODE = 1;
	private final int CAMERA_WITH_DATA = 2;
	private final int CROP_RESULT_CODE = 3;
	private final String mPageName = "ChangePhotoActivity";
	private boolean is_cattle_view = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		is_cattle_view = getIntent().getBooleanExtra("IS_CATTLE_VIEW", false);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pick_photo:
			startAlbum();
			break;

		case R.id.btn_take_photo:
			startCapture();
			break;
			
		case R.id.btn_cancel:
			AppManager.getAppManager().finishActivity(this);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppManager.getAppManager().finishActivity(this);
		return super.onTouchEvent(event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled album, camera or crop step leaves this screen open so the user can choose
		// again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_ALBUM_REQUESTCODE:
				if (is_cattle_view) {// 在牲口视图下修改图片
					setResult(RESULT_OK, data);
					AppManager.getAppManager().finishActivity(this);
				}else{
					// The album result carries the chosen file path under "path_value", the same
					// key ImageGridActivity sets.
					String path = data.getStringExtra("path_value");
					startCropImageActivity(path);
				}
				break;

			case CAMERA_WITH_DATA:// 照相
				if (is_cattle_view) {
					Intent intent = new Intent();
					// The camera wrote its image to the file named in startCapture, so the path is
					// rebuilt from the same root and TMP_PATH, giving <external storage
					// root>/clip_temp.jpg.
					String path = Environment.getExternalStorageDirectory() + "/" +TMP_PATH;
					intent.putExtra("path_value",path);
					setResult(RESULT_OK, intent);
					AppManager.getAppManager().finishActivity(this);
				} else {
					startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + TMP_PATH);
				}
				break;

			case CROP_RESULT_CODE:
				
				setResult(RESULT_OK, data);
				AppManager.getAppManager().finishActivity(this);
				break;
				
			default:
				break;
			}
		}
	}
	private void startCropImageActivity(String path) {
		ClipImageActivity.startActivity(this, path, CROP_RESULT_CODE);
	}
	private void startAlbum(){
		Intent intent=new Intent(this,PhotosActivity.class);
		startActivityForResult(intent, START_ALBUM_REQUESTCODE);
	}
	private void startCapture() {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The photo is saved to clip_temp.jpg at the external storage root, overwriting any
			// earlier capture.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
							TMP_PATH)));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			ToastUtil.showShortToast(this, "请设置访问相机的权限！");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		UMengCounts.onPageStart(mPageName);
		UMengCounts.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UMengCounts.onPageEnd(mPageName);
		UMengCounts.onPause(this);
	}
}
