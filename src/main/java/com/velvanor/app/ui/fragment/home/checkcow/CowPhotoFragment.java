/*
 * Shows one cow's photos grouped by life phase and lets the user view, replace or add each phase's
 * front, left and right photo. initData asks the server for the cow's photo record and
 * getListItemView turns each phase into a row, recording its event id in cattleEventId and its
 * three image views in mapMap_view. A tap on an add or camera button stores the row's phase in
 * cattlePhase and the slot in location, then opens the album or camera screen. onActivityResult
 * reads and, when large, shrinks the chosen file, passImageView fetches an upload token and
 * uploads the bytes, and sendSaveEidtData registers the upload key and points that slot's view at
 * the new thumbnail.
 */
package com.velvanor.app.ui.fragment.home.checkcow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.BitmapUtil;
import com.velvanor.app.base.uitls.FileSizeUtil;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.ImageCacheManager;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.plugins.volley.RequestManagers;
import com.velvanor.app.ui.activity.ChangePhotoActivity;
import com.velvanor.app.ui.activity.PhotosActivity;
import com.velvanor.app.ui.activity.home.ShowCattlePhotoViewActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CowPhotoFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the camera screen; it differs from START_ALBUM_REQUESTCODE (1), and
     * onActivityResult accepts either code and handles both results in the same way.
     */
    private static int OPEN_CHANGE_PHOTO = 101;
     private final String mPageName = "CowPhotoFragment";
    private String  cattleId;
    private LinearLayout contentView;
    private String  cattlePhase;
    /**
     * Slot of the pending photo: 1 front, 2 left, 3 right, set by onClick; it stays -1 until an
     * add or camera button is tapped.
     */
    private int location;
    /**
     * Phase name to event id, filled only for phases whose record carries a non-null
     * cattleEventId; sendSaveEidtData sends the id when one exists.
     */
    private Map<String, String> cattleEventId;
    /**
     * Phase name to that row's views keyed "1", "2" and "3", so an upload result can find the view
     * it must refresh.
     */
    private Map<String, Map<String, NetworkImageView>> mapMap_view;
    private final int START_ALBUM_REQUESTCODE = 1;

    public CowPhotoFragment() {
        this.location = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept in contentView, so a recreated view reuses the rows
        // and does not request the photos again.
        if (contentView != null) {
            //缓存的rootView需要判断是否已经被加过parent
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // Runs only on the first build; reusing an existing map keeps any later reference to
            // it valid while dropping old rows.
            if (mapMap_view != null) {
                mapMap_view.clear();
            } else {
                mapMap_view = new HashMap<>();
            }
            cattleEventId = new HashMap<>();
            contentView = (LinearLayout) inflater.inflate(R.layout.layout_cowphoto_fragment, container, false);
            // The cow id comes from the host activity's intent extra "cattleId"; if the extra is
            // absent, null is sent to the server.
            cattleId = getActivity().getIntent().getStringExtra("cattleId");
            // The request is asynchronous, so the returned layout is empty at first and rows are
            // added when the response arrives.
            initData();

        }
        return contentView;
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("cattleId", cattleId);
        InterfaceViaVolleys instance = new InterfaceViaVolleys(getContext());
        instance.jsonRequest(map, HttpUrl.http_getPhotoByCattleId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // getString throws JSONException when returnStatus is missing; that lands in
                    // the catch below and shows the network-failure toast.
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        LinearLayout main_layoutview = (LinearLayout) contentView.findViewById(R.id.main_layout_view);
                        JSONObject returnMessage = jsonObject.getJSONObject("returnMessage");
                        // Rows are added in a fixed order: BIRTH, FIRSTMATING, PRIMIPARITY, every
                        // ABORTION entry, then LEAVE; a key that is absent or null adds no row.
                        if (returnMessage.has("BIRTH") && !returnMessage.isNull("BIRTH")) {
                            // Each phase value is itself a JSON string that getListItemView parses
                            // again.
                            String birth = returnMessage.optString("BIRTH");
                            main_layoutview.addView(getListItemView(birth, false));
                        }
                        if (returnMessage.has("FIRSTMATING") && !returnMessage.isNull("FIRSTMATING")) {
                            String firstmating = returnMessage.optString("FIRSTMATING");
                            main_layoutview.addView(getListItemView(firstmating, false));
                        }
                        if (returnMessage.has("PRIMIPARITY") && !returnMessage.isNull("PRIMIPARITY")) {
                            String primiparity = returnMessage.optString("PRIMIPARITY");
                            main_layoutview.addView(getListItemView(primiparity, false));
                        }
                        if (returnMessage.has("ABORTION") && !returnMessage.isNull("ABORTION")) {
                            // ABORTION is an array, so a cow can have several abortion rows; they
                            // are the only rows built with is_abortion true.
                            JSONArray abortion = returnMessage.optJSONArray("ABORTION");
                            for (int i = 0; i < abortion.length(); i++) {
                                String aba = abortion.getString(i);
                                main_layoutview.addView(getListItemView(aba, true));
                            }
                        }
                        if (returnMessage.has("LEAVE") && !returnMessage.isNull("LEAVE")) {
                            String leave = returnMessage.optString("LEAVE");
                            main_layoutview.addView(getListItemView(leave, false));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }

    /**
     * Builds one row for one photo phase. It registers the row's three NetworkImageViews under
     * photoPhase in mapMap_view as "1" front, "2" left and "3" right. A later row with the same
     * photoPhase replaces the earlier entry. On a JSONException the half-filled row is still
     * returned but is not registered, so a finished upload does not update it.
     */
    private View getListItemView(String jsons, boolean is_abortion) {
        // Inflated with no parent; the caller attaches the row to main_layout_view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cattle_photo_item, null);
        Map<String, NetworkImageView> son_view = new HashMap<>();
        try {
            // photoPhase, photoPhaseName, dirAft, dirMid and dirPre are read with getString, so a
            // missing one throws and skips the rest of the setup, leaving later buttons without
            // listeners.
            JSONObject jsonObject = new JSONObject(jsons);
            TextView title_name = (TextView) view.findViewById(R.id.title_photo_view);
            String photoPhase = jsonObject.getString("photoPhase");
            if (jsonObject.has("cattleEventId") && !jsonObject.isNull("cattleEventId")) {
                cattleEventId.put(photoPhase, jsonObject.getString("cattleEventId"));
            }
            title_name.setText(jsonObject.getString("photoPhaseName"));
            NetworkImageView front_view = (NetworkImageView) view.findViewById(R.id.front_view);
            // The tag holds the full-size URL that onClick passes to the large-image screen, while
            // the view itself loads only the thumbnail.
            front_view.setTag(jsonObject.getString("dirAft"));

            ImageCacheManager.getInstance().init(getContext(), 3 * 1024);
            ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
            front_view.setErrorImageResId(8);
            front_view.setDefaultImageResId(8);
            // A slot with no thumbnail is hidden; sendSaveEidtData makes it visible again after a
            // successful upload.
            if (jsonObject.has("dirAftThumb") && !jsonObject.isNull("dirAftThumb")) {
                String https = jsonObject.getString("dirAftThumb");
                front_view.setImageUrl(https, imageLoader);
            } else {
                front_view.setVisibility(View.GONE);
            }
            // Key "1" matches location 1 that the front add and camera buttons set, which is how
            // an upload finds this view.
            son_view.put("1", front_view);
            front_view.setOnClickListener(this);

            ImageView front_adding_view_view = (ImageView) view.findViewById(R.id.front_adding_view);
            // Add and camera buttons carry the phase name as their tag; onClick copies it into
            // cattlePhase so the upload is saved under this row's phase.
            front_adding_view_view.setTag(photoPhase);
            front_adding_view_view.setOnClickListener(this);

            ImageView front_cammer_view = (ImageView) view.findViewById(R.id.front_cammer_view);
            front_cammer_view.setTag(photoPhase);
            front_cammer_view.setOnClickListener(this);

            NetworkImageView left_view = (NetworkImageView) view.findViewById(R.id.left_view);
            left_view.setErrorImageResId(8);
            left_view.setDefaultImageResId(8);
            if (jsonObject.has("dirMidThumb") && !jsonObject.isNull("dirMidThumb")) {
                String https = jsonObject.getString("dirMidThumb");
                left_view.setImageUrl(https, imageLoader);
            } else {
                left_view.setVisibility(View.GONE);
            }
            left_view.setTag(jsonObject.getString("dirMid"));
            // Key "2" matches location 2 set by the left buttons.
            son_view.put("2", left_view);
            left_view.setOnClickListener(this);

            ImageView left_adding_view = (ImageView) view.findViewById(R.id.left_adding_view);
            left_adding_view.setTag(photoPhase);
            left_adding_view.setOnClickListener(this);

            ImageView left_cammer_view = (ImageView) view.findViewById(R.id.left_cammer_view);
            left_cammer_view.setTag(photoPhase);
            left_cammer_view.setOnClickListener(this);

            NetworkImageView right_view = (NetworkImageView) view.findViewById(R.id.right_view);
            right_view.setErrorImageResId(8);
            right_view.setDefaultImageResId(8);
            if (jsonObject.has("dirPreThumb") && !jsonObject.isNull("dirPreThumb")) {
                String https = jsonObject.getString("dirPreThumb");
                right_view.setImageUrl(https, imageLoader);
            } else {
                right_view.setVisibility(View.GONE);
            }
            right_view.setTag(jsonObject.getString("dirPre"));
            // Key "3" matches location 3 set by the right buttons.
            son_view.put("3", right_view);
            right_view.setOnClickListener(this);

            ImageView right_adding_view = (ImageView) view.findViewById(R.id.right_adding_view);
            right_adding_view.setTag(photoPhase);
            right_adding_view.setOnClickListener(this);

            ImageView right_cammer_view = (ImageView) view.findViewById(R.id.right_cammer_view);
            right_cammer_view.setTag(photoPhase);
            right_cammer_view.setOnClickListener(this);
            // Abortion rows hide the three slot labels; all other rows keep them.
            if (is_abortion) {
                view.findViewById(R.id.front_text).setVisibility(View.GONE);
                view.findViewById(R.id.left_text).setVisibility(View.GONE);
                view.findViewById(R.id.right_text).setVisibility(View.GONE);

            }
            // Reached only when every getString above succeeded; with several rows of the same
            // phase, as with ABORTION entries sharing a phase, only the last row is found by later
            // uploads.
            mapMap_view.put(photoPhase, son_view);
        } catch (JSONException e) {
        }
        return view;
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root view, so touches on empty
        // areas are not passed on to views beneath the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//不能删
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is paired with onPause; each resume also records one event with type
        // cow_photo.
        UMengCounts.onPageStart(mPageName);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "cow_photo");
        UMengCounts.onEvent(getActivity(), "amnc_tj_query", map);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengCounts.onPageEnd(mPageName);
    }

    /**
     * Finishes any running instance of mClass that AppManager tracks, then always launches
     * ChangePhotoActivity, which is the class every caller passes; IS_CATTLE_VIEW tells that
     * screen it was opened from here.
     */
    private void startActivity(Class mClass, int requestCode) {
        AppManager manager = AppManager.getAppManager();
        Activity activity = manager.getActivity(mClass);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        Intent intent = new Intent(getActivity(), ChangePhotoActivity.class);
        intent.putExtra("IS_CATTLE_VIEW", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener has a String tag: a full-size URL on the photo views, a
        // phase name on the buttons.
        String tag = (String) v.getTag();
        // Set on every tap, including taps on photos, but only the add and camera buttons lead to
        // a result that reads it.
        cattlePhase = tag;
        switch (v.getId()) {
            case R.id.left_view:
            case R.id.right_view:
            // Photo taps open the large-image screen with the full-size URL and expect no result.
            case R.id.front_view: {
                //跳大图
                Intent intent = new Intent(getActivity(), ShowCattlePhotoViewActivity.class);
                intent.putExtra("url", tag);
                startActivity(intent);
            }
            break;
            case R.id.left_adding_view: {
                //左侧图添加
                location = 2;
                startAlbum();
            }
            break;
            case R.id.front_adding_view: {
                location = 1;
                startAlbum();

            }
            break;
            case R.id.right_adding_view: {
                location = 3;
                startAlbum();
            }
            break;
            case R.id.left_cammer_view: {
                //左侧添加
                location = 2;
                // Same slot rule as the album buttons, but the photo comes from the camera screen.
                startActivity(ChangePhotoActivity.class, OPEN_CHANGE_PHOTO);
            }
            break;
            case R.id.front_cammer_view: {
                location = 1;
                startActivity(ChangePhotoActivity.class, OPEN_CHANGE_PHOTO);

            }
            break;
            case R.id.right_cammer_view: {
                location = 3;
                startActivity(ChangePhotoActivity.class, OPEN_CHANGE_PHOTO);
            }
            break;
        }
    }

    /**
     * 图库
     */
    private void startAlbum() {
        // The album screen returns its choice through onActivityResult with request code 1.
        Intent picIntent = new Intent(getContext(), PhotosActivity.class);
        startActivityForResult(picIntent, START_ALBUM_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both screens must return the chosen file path in the "path_value" extra.
        if (resultCode == Activity.RESULT_OK && (requestCode == OPEN_CHANGE_PHOTO || requestCode == START_ALBUM_REQUESTCODE)) {
            String imagePath = data.getStringExtra("path_value");
            // FileSizeUtil is asked for the size with unit argument 3; any value above 0.15 sends
            // the image through the rescale below, otherwise the original file is uploaded
            // unchanged.
            double sizeFile = FileSizeUtil.getFileOrFilesSize(imagePath, 3);
            String smallImagePath = null;
            if (sizeFile > 0.15) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/amnc/caches";
                File pathFile = new File(path);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                // Every rescaled image goes to the same small.jpg in the cache folder, overwriting
                // the previous one, which is safe here because its bytes are read into memory
                // before the upload starts.
                smallImagePath = path + "/small.jpg";
                // The picture is rewritten at 600 by 800 before it is read for upload.
                BitmapUtil.saveBitmapInExactlySize(imagePath, smallImagePath, 600, 800);
            } else {
                smallImagePath = imagePath;
            }
            try {
                // The whole file is copied into memory in 1024-byte chunks, because the uploader
                // receives a byte array rather than a path.
                FileInputStream inputStream = new FileInputStream(new File(smallImagePath));
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                //bao 为生成的byte[]，我们要得得图片
                final byte[] bao = byteArrayOutputStream.toByteArray();
                // toByteArray returns a new array, so closing the streams afterwards does not
                // affect the asynchronous upload; the current cattlePhase and location are passed
                // by value here.
                passImageView(bao, cattlePhase, location);
                byteArrayOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void passImageView(final byte[] buffer_byte, final String cattlePhase, final int location) {
        // With no request body this is a GET; a successful response carries the upload token in
        // returnMessage.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(HttpUrl.http_qiniu, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        final UploadManager uploadManager = new UploadManager();
                        // 上传图片到服务器
                        final String key = 0 + "_" + UUID.randomUUID().toString();
                        final String token = jsonObject.getString("returnMessage");
                        try {
                            // Uploads the in-memory bytes with the token and no extra options; the
                            // handler receives the key and the upload status.
                            uploadManager.put(buffer_byte, key, token, new UpCompletionHandler() {
                                                  @Override
                                                  /**
                                                   * res 上传都结束后回调返回的信息
                                                   */
                                                  public void complete(String key, ResponseInfo info, JSONObject res) {
                                                      // Once storage reports a successful upload, the key is
                                                      // registered against the cow so the server can
                                                      // return the new photo URLs.
                                                      if (info != null && info.isOK()) {
                                                          sendSaveEidtData(key, buffer_byte, cattlePhase, location);
                                                      } else {
                                                          ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                                                      }
                                                  }
                                              }, null
                            );

                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
        // The request does nothing until it is added to the shared queue.
        RequestManagers.getRequestQueue(getContext()).add(jsonObjectRequest);
    }

    private void sendSaveEidtData(String key, byte[] buffer, final String cattlePhase, final int location) {
        Map<String, String> map = new HashMap<>();
        // The user token is read from the "app_current_user_info" preferences under "user_token"
        // and sent with the save request.
        String token = PreferenceHelper.readString(getActivity(), "app_current_user_info", "user_token");
        map.put("token", token);
        map.put("cattleId", cattleId);
        map.put("cattlePhase", cattlePhase);
        // The slot is sent as its decimal text, for example location 3 becomes "3".
        map.put("location", location + "");
        String eventid = cattleEventId.get(cattlePhase);
        // The event id is sent only for phases that had one in the initial load; other phases are
        // saved without it.
        if (!StringUtils.isEmpty(eventid)) {
            map.put("cattleEventId", eventid);
        }
        map.put("key", key);
        InterfaceViaVolleys instance = new InterfaceViaVolleys(getContext());
        instance.jsonRequest(map, HttpUrl.http_setPhotoByCattleId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("returnStatus").equals("500")) {
                        ToastUtil.showShortToast(getContext(), "网络请求失败！");
                    } else {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("returnMessage");
                        // getString throws when success is missing, which ends in the failure
                        // toast; any value other than "true" leaves the row unchanged without a
                        // message.
                        if (jsonObject1 != null && jsonObject1.getString("success").equals("true")) {
                            // The slot to update is the phase and location captured when the
                            // photo was picked, whatever was tapped since. location 1, 2 and 3
                            // match the keys "1" (front), "2" (left) and "3" (right) that
                            // getListItemView stored, so location + "" turns the number into that
                            // key.
                            Map<String, NetworkImageView> son_view = mapMap_view.get(cattlePhase);
                            // A phase with no registered row, for example one whose row failed to
                            // parse, ends the update without a message even though the upload
                            // itself succeeded.
                            if (son_view == null) {
                                return;
                            }
                            NetworkImageView imageView = son_view.get(location + "");
                            Drawable old_drawable = imageView.getDrawable();
                            // The old bitmap is released from the view before it is pointed at the
                            // new URL. The loader cache may still hold it, so it is not recycled here.
                            if (old_drawable != null) {
                                if (old_drawable instanceof BitmapDrawable) {
                                    BitmapDrawable bd = (BitmapDrawable) old_drawable;
                                    Bitmap bm = bd.getBitmap();
                                    if (bm != null && !bm.isRecycled()) {
                                        imageView.setImageBitmap(null);
                                    }
                                }
                            }
                            // Made visible first because the slot may have been hidden for lacking
                            // a thumbnail when the row was built.
                            imageView.setVisibility(View.VISIBLE);
                            ImageCacheManager.getInstance().init(getContext(), 30 * 1024 * 1024);
                            ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
                            // suoluetu is the new thumbnail URL; when it is missing the slot is
                            // hidden again, as in getListItemView.
                            if (jsonObject1.has("suoluetu") && !jsonObject1.isNull("suoluetu")) {
                                String https = jsonObject1.getString("suoluetu");
                                imageView.setErrorImageResId(8);
                                imageView.setImageUrl(https, imageLoader);
                            } else {
                                imageView.setErrorImageResId(8);
                                imageView.setVisibility(View.GONE);
                            }
                            // The tag is updated to the new full-size URL so a later tap opens the
                            // new photo; a missing yuantu throws after the thumbnail was already
                            // set and shows the failure toast.
                            imageView.setTag(jsonObject1.getString("yuantu"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors on the save request only show a toast; the uploaded file stays
                // stored under its key but the slot is not refreshed.
                ToastUtil.showShortToast(getContext(), "网络请求失败,请检查网络！");
            }
        });
    }
}
