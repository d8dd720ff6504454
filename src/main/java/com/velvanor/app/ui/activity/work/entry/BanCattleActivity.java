/*
 * Records a ban on a set of cows. Cow numbers the user enters are sent to the ban cow-check
 * endpoint, and the accepted cows become removable tags. Each time the tags are rebuilt,
 * checkDiseasAndDate posts the accepted cattle ids and the ban date to the date-check endpoint,
 * which sets isCanSave and errorMsg. Ban types come from a dictionary request made in onCreate and
 * fill a bottom-sheet picker. saveData checks its inputs and isCanSave before it posts the cattle
 * ids, date and chosen type code, and closes the screen when the server reports success.
 */
package com.velvanor.app.ui.activity.work.entry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.CowDetailMor;
import com.velvanor.app.base.ObjectClass.Description;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.InputManagerUtil;
import com.velvanor.app.base.uitls.TimeUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.adapter.AddMroTypeAdapter;
import com.velvanor.app.ui.adapter.TagAdapter;
import com.velvanor.app.ui.view.ClearEditText;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.app.ui.view.TagView.OnTagClickListener;
import com.velvanor.app.ui.view.dialogs.DialogUtil;
import com.velvanor.app.ui.view.dialogs.StrongBottomSheetDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:禁牛录入
 */
public class BanCattleActivity extends WorkEntryBaseActivity implements View.OnClickListener {

    /**
     * mBanSelectDateTv starts out holding today's date. saveData reads the text of both selector
     * views and rejects a save when either is empty.
     */
    private TextView mSaveTv, mBanSelectDateTv, mBanSelectMorTv;
    /**
     * Holds the ban types from the dictionary reply, cleared and refilled on each 200 reply. Its
     * indexes match the positions in the picker adapter, so a clicked position maps straight to a
     * type.
     */
    private List<Description> mBanStyles = new ArrayList<>();
    /**
     * Stays null until a dictionary reply brings at least one ban type.
     */
    private StrongBottomSheetDialog mButtonDialog;
    private AddMroTypeAdapter mDialogdapter;
    /**
     * Set only when a picker item is clicked; saveData sends its code as banReason.
     */
    private Description mSelectStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because findViewById can only find views after
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ban);
        initView();
        initSearchView();
        // Sends the ban-type request as soon as the screen is created, so the picker can be ready
        // before the user opens it.
        initBanStyle();
    }

    /**
     * Also binds the input box, check button and tag layout, which are fields of
     * WorkEntryBaseActivity, not of this class.
     */
    private void initView() {
        mAddCowEditText = (ClearEditText) findViewById(R.id.add_cow_edit_text);
        mAddCowButton = (Button) findViewById(R.id.cdd_cow_check_ok_button);
        mSaveTv = (TextView) findViewById(R.id.save_tv);
        mTagView = (FlowTagLayout) findViewById(R.id.tag_view);
        mBanSelectDateTv = (TextView) findViewById(R.id.ban_select_date_tv);
        mBanSelectMorTv = (TextView) findViewById(R.id.ban_select_mor_tv);
        // Fills in today's date, so the date check in checkDiseasAndDate can run before the user
        // picks a date.
        mBanSelectDateTv.setText(TimeUtil.getCurTimeStrByYMD());
        mSaveTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        mBanSelectDateTv.setOnClickListener(this);
        mBanSelectMorTv.setOnClickListener(this);
        mAddCowButton.setOnClickListener(this);
    }


    /**
     * Sends every cow already accepted plus the new number, so the reply describes the whole set
     * and replaces the success list. For example, mAddedCowIdString ",A1,A2" and cow "A3" are sent
     * as "A1,A2,A3".
     */
    @Override
	protected void checkCowNum(String cow) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		// 参数
		if (TextUtils.isEmpty(mAddedCowIdString)) {
			map.put("cowIds", cow);
		} else {
			// Drops the leading comma that addTag puts before each id.
			map.put("cowIds", mAddedCowIdString.toString().replaceFirst(",", "")
					+ "," + cow);
		}
		// 发起请求
		new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.banCheckCowIds,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// Any status other than "500" is read as a result. If successList or
							// loserList is missing, getJSONArray throws and the catch shows the
							// failure toast.
							if ((jsonObject.getString("returnStatus"))
									.equals("500")) {
								ToastUtil.showShortToast(
										BanCattleActivity.this,
										R.string.web_500);
							} else {
								JSONArray successListObj = jsonObject
										.getJSONArray("successList");
								JSONArray loserListObj = jsonObject
										.getJSONArray("loserList");
								// The success list is always replaced by this check's result, so
								// an empty successList removes previous successes from the tags.
								mSuccessList.clear();
								if (successListObj.length() != 0) {
									for (int i = 0; i < successListObj.length(); i++) {
										// Each success entry must have cattleId, cowId and
										// errorInfo, otherwise getString throws and nothing after
										// it is applied.
										CowDetailMor cow = new CowDetailMor();
										cow.setCattleId(successListObj
												.getJSONObject(i).getString(
														"cattleId"));
										cow.setCowId(successListObj
												.getJSONObject(i).getString(
														"cowId"));
										cow.setErrorInfo(successListObj
												.getJSONObject(i).getString(
														"errorInfo"));
										mSuccessList.add(cow);
									}
								}
								// 1.判断loserList是否有值
								mLoserList.clear();
								if (loserListObj.length() != 0) {
									// 2.遍历loserList
									for (int i = 0; i < loserListObj.length(); i++) {
										// Failed entries carry no cattleId, because they never
										// become tags.
										CowDetailMor cow = new CowDetailMor();
										cow.setCowId(loserListObj
												.getJSONObject(i).getString(
														"cowId"));
										cow.setErrorInfo(loserListObj
												.getJSONObject(i).getString(
														"errorInfo"));
										mLoserList.add(cow);
									}
								}
								// Rebuilds the tags from the new lists and starts the date check.
								addTag();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(BanCattleActivity.this,
									R.string.web_fail);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network error the tag lists and id strings stay as they were.
						ToastUtil.showShortToast(BanCattleActivity.this,
								R.string.web_fail);
					}
				});
	}

    /**
     * describe:前台校验通过为标签添加对应的牛耳标号
     */
    private void addTag() {
        // 对错误原因单独处理
        if (mLoserList.size() != 0) {
            // For example, losers A1 with error "x" and A2 with error "y" give "\nA1x\nA2y". The
            // first newline is removed, so the toast reads "A1x" and "A2y" on separate lines.
            StringBuilder errorId = new StringBuilder();
            for (CowDetailMor cow : mLoserList) {
                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
            }
            ToastUtil.showShortToast(BanCattleActivity.this, errorId.toString().replaceFirst("\n", ""));
        }
        //对正确的牛为标签覆盖赋值
        final List<String> cowIds = new ArrayList<>();
        // cowIds and cattleIds are parallel to mSuccessList, index for index. The tag listener
        // captures them, so removing by position keeps all three lists aligned.
        final List<String> cattleIds = new ArrayList<>();
        for (CowDetail cow : mSuccessList) {
            cattleIds.add(cow.getCattleId());
            cowIds.add(cow.getCowId());
        }
        // Creates a new adapter on every rebuild, so the tags always show exactly the current
        // success list.
        mTagAdapter = new TagAdapter<>(this);
        mTagView.setAdapter(mTagAdapter);
        mTagAdapter.onlyAddAll(cowIds);
        // Rebuilds both id strings with a leading comma before each id. Every reader removes only
        // the first comma.
        mAddedCattleIdString = new StringBuilder();
        for (String cow : cattleIds) {
            mAddedCattleIdString.append(",").append(cow);
        }
        mAddedCowIdString = new StringBuilder();
        for (String cow : cowIds) {
            mAddedCowIdString.append(",").append(cow);
        }
        //点击标签移除对应的牛并重新校验
        mTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Tag taps are ignored while the base field mReadCowId is not empty.
                if (TextUtils.isEmpty(mReadCowId)) {
                    // These remove(int) calls remove by index, not by value, so the tapped
                    // position drops the same cow from each list.
                    cowIds.remove(position);
                    cattleIds.remove(position);
                    mSuccessList.remove(position);
                    mTagAdapter.clearAndAddAll(cowIds);
                    mAddedCowIdString = new StringBuilder();
                    for (String cow : cowIds) {
                        mAddedCowIdString.append(",").append(cow);
                    }
                    mAddedCattleIdString = new StringBuilder();
                    for (String cow : cattleIds) {
                        mAddedCattleIdString.append(",").append(cow);
                    }
                    // Checks the remaining cows again. If none are left, checkDiseasAndDate
                    // returns early, and saveData already rejects an empty cow list.
                    checkDiseasAndDate();
                }
            }
        });
        checkDiseasAndDate();
        // Clears the input box after each rebuild, so the next cow number starts fresh.
        clearEditText();
    }

    /**
     * describe:检查事件日期和禁牛
     */
    @Override
    protected void checkDiseasAndDate() {
        // With no cattle or no date, nothing is sent and isCanSave keeps its previous value.
        if (TextUtils.isEmpty(mAddedCattleIdString) || TextUtils.isEmpty(mBanSelectDateTv.getText().toString())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // 参数
        map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
        map.put("banDate", mBanSelectDateTv.getText().toString());
        // Blocks saving while the check is in flight; saveData shows errorMsg instead.
        isCanSave = false;
        // 发起请求
        new InterfaceViaVolleys(BanCattleActivity.this).jsonRequest(map, HttpUrl.banCheckDate, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Statuses other than "500" and "200" leave isCanSave false and errorMsg
                    // unchanged.
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        errorMsg = getString(R.string.web_500);
                        ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        JSONArray loserArray = jsonObject.getJSONArray("loserList");
                        if (loserArray.length() != 0) {
                            // isCanSave is cleared when the check is sent and becomes true only
                            // on a 200 reply with no failures.
                            isCanSave = false;
                            // Rebuilt from scratch on each failing reply, so only the latest
                            // failures are reported.
                            mCheckLoserCows.clear();
                            for (int i = 0; i < loserArray.length(); i++) {
                                CowDetailMor cow = new CowDetailMor();
                                cow.setCowId(loserArray.getJSONObject(i).getString("cowId"));
                                cow.setErrorInfo(loserArray.getJSONObject(i).getString("errorInfo"));
                                mCheckLoserCows.add(cow);
                            }
                            StringBuilder errorId = new StringBuilder();
                            for (CowDetailMor cow : mCheckLoserCows) {
                                errorId.append("\n").append(cow.getCowId()).append(cow.getErrorInfo());
                            }
                            // Kept so that saveData can show the same message when the user taps
                            // save.
                            errorMsg = errorId.toString().replaceFirst("\n", "");
                            ToastUtil.showShortToast(BanCattleActivity.this, errorMsg);
                        } else {
                            isCanSave = true;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves isCanSave false, so saving stays blocked until a
                    // later check succeeds.
                    errorMsg = getString(R.string.web_fail);
                    e.printStackTrace();
                    ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorMsg = getString(R.string.web_fail);
                ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_fail);
            }
        });
    }


    /**
     * describe:专门请求禁牛类型的接口
     */

    private void initBanStyle() {
        // The dictionary request carries only pcode, with no token.
        Map<String, String> map = new HashMap<>();
        map.put("pcode", "061000");
        // 发起请求
        new InterfaceViaVolleys(BanCattleActivity.this).jsonRequest(map, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        mBanStyles.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        // With an empty list, no adapter or dialog is built and taps on the type
                        // selector do nothing.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Description type = new Description();
                                type.setCode(object.getString("code"));
                                type.setName(object.getString("description"));
                                mBanStyles.add(type);
                            }
                            // The adapter and dialog are recreated on each non-empty reply, over
                            // the same mBanStyles list.
                            mDialogdapter = new AddMroTypeAdapter(BanCattleActivity.this, mBanStyles);
                            mButtonDialog = DialogUtil.getBottomDialog(BanCattleActivity.this, mDialogdapter);
                            mDialogdapter.setItemClickListener(new AddMroTypeAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(int pos) {
                                    // Marks the chosen row in the adapter before the dialog
                                    // closes.
                                    mDialogdapter.setCurrentPosition(pos);
                                    mSelectStyle = mBanStyles.get(pos);
                                    mBanSelectMorTv.setText(mSelectStyle.getName());
                                    mButtonDialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_fail);
            }
        });
    }

    /**
     * describe:保存的点击事件
     */
    private void saveData() {
        // The checks run in this order: cows, date, ban type, then the result of the last date
        // check. The first one that fails shows its own toast.
        if (TextUtils.isEmpty(mAddedCattleIdString)) {
            ToastUtil.showShortToast(this, R.string.cow_add_tip);
            return;
        }
        if (TextUtils.isEmpty(mBanSelectDateTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_date);
            return;
        }
        if (TextUtils.isEmpty(mBanSelectMorTv.getText().toString())) {
            ToastUtil.showShortToast(this, R.string.please_choose_ban);
            return;
        }
        // Also stops a save while a date check is still pending, and shows the last stored error
        // message.
        if (!isCanSave) {
            ToastUtil.showShortToast(this, errorMsg);
            return;
        }
        //防止重复发送
        mSaveTv.setClickable(false);
        //开始组装参数
        Map<String, String> map = new HashMap<>();
        // Sends the same cattle-id and date values that the date check validated.
        map.put("token", token);
        // 参数
        map.put("cattleIds", mAddedCattleIdString.toString().replaceFirst(",", ""));
        map.put("banDate", mBanSelectDateTv.getText().toString());
        // Sends the code of the type chosen in the picker, not the name shown on screen.
        map.put("banReason", mSelectStyle.getCode());
        // 发起请求
        new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.banSave, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        // The "500" and "200" branches, the catch and the error listener each make
                        // the save button clickable again.
                        mSaveTv.setClickable(true);
                        ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_500);
                    } else if (status.equals("200")) {
                        mSaveTv.setClickable(true);
                        //返回正确则finish提示消息
                        ToastUtil.showShortToast(BanCattleActivity.this, jsonObject.getString("info"));
                        if (jsonObject.getBoolean("success")) {
                            // Counts a completed ban save as a work event before the screen
                            // closes.
                            UMengCounts.onWorkEvent(BanCattleActivity.this, "amnc_save_banCattle");
                            AppManager.getAppManager().finishActivity(BanCattleActivity.this);
                        }
                    }


                } catch (JSONException e) {
                    mSaveTv.setClickable(true);
                    e.printStackTrace();
                    ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_fail);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSaveTv.setClickable(true);
                ToastUtil.showShortToast(BanCattleActivity.this, R.string.web_fail);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Routes each tap by view id. Unknown ids fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.ban_select_mor_tv:
                // 禁牛类型未加载成功时弹窗尚未创建
                if (mButtonDialog != null) {
                    mButtonDialog.show();
                }
                break;
            case R.id.ban_select_date_tv:
                // Opens the base class's date picker and hands it the date text view.
                showTimeDialog(mBanSelectDateTv);
                break;
            //保存
            case R.id.save_tv:
                saveData();
                break;
            case R.id.iv_back:
                // Hides the soft keyboard before closing, so it does not stay open over the
                // previous screen.
                InputManagerUtil.hideSoftInputWindow(BanCattleActivity.this);
                AppManager.getAppManager().finishActivity(BanCattleActivity.this);
                break;
            case R.id.cdd_cow_check_ok_button:
                // The check button is handled by addCowNum from the base class.
                addCowNum();
                break;
            default:

                break;
        }
    }
}
