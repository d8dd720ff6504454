/*
 * Lets the user edit an existing cattle outlier (exit) record and submit the changes to the
 * server. The record arrives as a CowOutlierBean intent extra; initView shows its fixed fields,
 * then two request chains fill the choice grids. One chain cascades type → subtype → reason →
 * specific reason, where each level's request uses the code selected one level up. The other loads
 * the destination list once. The selected codes live in shared fields that the grid taps and the
 * loaders overwrite, and updateDryMilkEvent sends whatever they hold when Submit is pressed.
 */
package com.velvanor.app.ui.activity.work.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.CowOutlierBean;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.adapter.RadioGroupAdapter;
import com.velvanor.app.ui.view.MyGridView;
import com.velvanor.app.ui.view.dialogs.DateDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutlierModifyActivity extends AmncActivity implements View.OnClickListener{
	/**
	 * Read once in initView. It supplies the display fields, the stored codes each loader tries to
	 * preselect, and the cattleEventId sent on submit.
	 */
	private CowOutlierBean cowOutlierBean;
	private TextView et_add_date;
	/**
	 * In cascade order: radioGroupAdapter serves type, _01 subtype, _02 reason, _03 specific
	 * reason, and _04 destination. Each is rebuilt on every response for its level.
	 */
	private RadioGroupAdapter radioGroupAdapter,radioGroupAdapter_01,radioGroupAdapter_02,radioGroupAdapter_03,radioGroupAdapter_04;
	private List<Map<String, String>> list_outlier_type=new ArrayList<Map<String,String>>();//离群类型
	private List<Map<String, String>> list_outlier_type_01=new ArrayList<Map<String,String>>();//离群类型
	private List<Map<String, String>> list_outlier_reason=new ArrayList<Map<String,String>>();//离群原因
	private List<Map<String, String>> list_outlier_reason_01=new ArrayList<Map<String,String>>();//离群原因
	private List<Map<String, String>> list_outlier_where =new ArrayList<Map<String,String>>();//离群去向
	/**
	 * The codes sent on submit, one per grid. Each stays null until its level's first 200 response
	 * sets it, either to the stored match or to the first item.
	 */
	private String outlier_type_code=null,outlier_type_01_code=null,outlier_reason_code=null,outlier_reason_01_code=null,outlier_where_code=null;
	/**
	 * One flag per cascade level. A flag clears only when the stored code is found, so the stored
	 * value is preselected at most once per level. Until a match happens, every reload of that
	 * level tries again.
	 */
	private boolean isFrist=true,isFrist01=true,isFrist02=true,isFrist03=true;
	/**
	 * Incremented by every getGroupData01 call. A response is applied only if its captured
	 * sequence number still equals this value.
	 */
	private int typeRequestSeq=0;//最近一次离群类型二级菜单请求序号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlier_modify);
		// initView must run before the loaders, because every response handler reads
		// cowOutlierBean.
		initView();
		// The type cascade and the destination load run independently, so their responses may
		// arrive in either order.
		getGroupData();
		getGroupData04();
	}
	
	private void initView(){
		// The "cattle_detail" extra must be present, since the lines below call its getters right
		// away.
		cowOutlierBean=(CowOutlierBean)getIntent().getSerializableExtra("cattle_detail");
		
		et_add_date=(TextView)findViewById(R.id.et_add_date);
	
		TextView cattle_num=(TextView)findViewById(R.id.cattle_num);
		TextView cattle_type=(TextView)findViewById(R.id.cattle_type);
		TextView cattle_group=(TextView)findViewById(R.id.cattle_group);
		
		RelativeLayout viewDate=(RelativeLayout)findViewById(R.id.view_date);
		viewDate.setOnClickListener(this);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		
		et_add_date.setText(cowOutlierBean.getExitDate());
		cattle_num.setText(cowOutlierBean.getCowId());
		cattle_type.setText(cowOutlierBean.getCattleType());
		cattle_group.setText(cowOutlierBean.getGroupName());
	}
	
	@Override
	public void onBackPressed() {
		// Back, the back icon and Cancel all return result 102. Only a successful submit returns
		// RESULT_OK.
		setResult(102);
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setResult(102);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.cancel:
			setResult(102);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.view_date:
			// The shown date must have at least three dash-separated parts (year, month, day), or
			// reading temp[2] throws before the dialog opens.
			String [] temp= et_add_date.getText().toString().split("-");
			final DateDialog dateDialog=new DateDialog(this, R.style.CustomDialog,temp[0],temp[1],temp[2]);
			dateDialog.show();
			// The chosen date replaces the shown text, and that text is what submit sends as
			// exitDate.
			dateDialog.setDateSelectedEventListenser(new DateDialog.DateSelectedEventListenser() {
				@Override
				public void onDateSelected(String date) {
					et_add_date.setText(date);
				}
			});
			break;
		case R.id.view_group:
			Intent housing_group_intent=new Intent(OutlierModifyActivity.this, HousingGroupActivity.class);
			startActivityForResult(housing_group_intent, 20);
			break;
			
		case R.id.submit:
			// Submits the codes currently held. If a level has not loaded yet, its value may be
			// null.
			updateDryMilkEvent();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 离群类型
	 */
	private void getGroupData(){
		Map<String, String> map=new HashMap<String, String>();
		// Fixed dictionary parent code for the top level of the cascade.
		map.put("pcode", "029000");
		  new InterfaceViaVolleys(OutlierModifyActivity.this).jsonRequest(map,HttpUrl.http_gitDictionary,new Response.Listener<JSONObject>() {
	            @Override
	            public void onResponse(JSONObject jsonObject) {
	                try {
	                    String  status = jsonObject.getString("returnStatus");
	                    // Only "500" and "200" are handled. Any other status leaves the grid empty
	                    // without a toast.
	                    if (status.equals("500")) {
	                        ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败！");
	                    } else if (status.equals("200")) {
	                        JSONArray jsonArray =jsonObject.getJSONArray("returnMessage");
	                      int num=0;
	                        for (int i = 0; i < jsonArray.length(); i++) {
	                        	 JSONObject object=jsonArray.getJSONObject(i);
	                        	 Map<String, String> map=new HashMap<String, String>();
	                        	 map.put("text", object.getString("description"));
	                        	 map.put("code",  object.getString("code"));
	                        	 // For example, if the stored exit type is the third item, i==0
	                        	 // first sets the code to item 0. At i==2 the match sets num=2,
	                        	 // overwrites the code and clears isFrist. If nothing matches, num
	                        	 // stays 0 and the code stays item 0's.
	                        	 if(object.getString("code").equals(cowOutlierBean.getExitType())&&isFrist){
	                        		 num=i;
	                        		 outlier_type_code=object.getString("code");
	                        		 isFrist=false;
	                        	 }else if(i==0){
	                        		 outlier_type_code=object.getString("code");
	                        	}
	                        	list_outlier_type.add(map);
							}
	                        MyGridView outlier_type_gv=(MyGridView)findViewById(R.id.outlier_type_gv);
							 // A tap records the new type and reloads the subtype level, which in
							 // turn reloads both reason levels below it.
							 outlier_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                             @Override
	                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                                 radioGroupAdapter.setCurrent_position(position);
	                                 radioGroupAdapter.notifyDataSetChanged();
	                                 outlier_type_code=list_outlier_type.get(position).get("code");
	                                 getGroupData01();
	                             }
	                         });
	                        radioGroupAdapter=new RadioGroupAdapter(OutlierModifyActivity.this, list_outlier_type);
	                        outlier_type_gv.setAdapter(radioGroupAdapter);
	                        // Passes the preselected index to the adapter so the grid opens on the
	                        // stored or default choice.
	                        radioGroupAdapter.setCurrent_position(num);
	                        radioGroupAdapter.notifyDataSetChanged();
	                        // Starts the next level with the type code just chosen, so the
	                        // subtypes belong to it.
	                        getGroupData01();
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
	                }
	            }
	        }, new Response.ErrorListener() {
	            @Override
	            public void onErrorResponse(VolleyError volleyError) {
	                ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
	            }
	        });
		}
		
	
	/**
	 * 离群类型二级菜单
	 */
	
	private void getGroupData01(){
		Map<String, String> map=new HashMap<String, String>();
		// This level uses a different endpoint and a key spelled "pCode", unlike the "pcode" key
		// used for dictionary requests.
		map.put("pCode", outlier_type_code);
		// The response appends to this list, so it is emptied first to avoid mixing in the
		// subtypes of a previously chosen type.
		if(list_outlier_type_01.size()>0){
			list_outlier_type_01.clear();
		}
		// Only the response to the latest request is used; earlier ones are ignored.
		final int seq=++typeRequestSeq;
		new InterfaceViaVolleys(this).jsonRequest(map,HttpUrl.http_outlier_type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Example: tapping type A sends request 1, then tapping type B sends request 2. If
                // A's response arrives after that, 1 != 2, so it is dropped and B's subtypes are
                // not replaced by A's.
                if(seq!=typeRequestSeq){
                	return;
                }
                try {
                	String status = jsonObject.getString("returnStatus");
                	if (status.equals("500")) {
                		ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败！");
					}else if(status.equals("200")){
						JSONArray jsonArray=jsonObject.getJSONArray("returnMessage");
						int num01=0;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object=jsonArray.getJSONObject(i);
							Map<String, String> map=new HashMap<String, String>();
							 map.put("text", object.getString("description"));
	                         map.put("code",  object.getString("code"));
	                         // Preselects the stored exit category the same way as the top level.
	                         // The first item is the default when there is no match.
	                         if(object.getString("code").equals(cowOutlierBean.getExitCategory())&&isFrist01){
	                        	 num01=i;
	                         	 outlier_type_01_code=object.getString("code");
	                        	 isFrist01=false;
	                         }else if(i==0){
	                         	 outlier_type_01_code=object.getString("code");
	                         }
	                         list_outlier_type_01.add(map);
						}
						MyGridView outlier_type_01_gv=(MyGridView)findViewById(R.id.outlier_type_01_gv);
						// A tap records the subtype and reloads reasons for it. Specific reasons
						// are then reloaded from that response.
						outlier_type_01_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                radioGroupAdapter_01.setCurrent_position(position);
                                radioGroupAdapter_01.notifyDataSetChanged();
                                outlier_type_01_code=list_outlier_type_01.get(position).get("code");
                                Map<String, String> map=new HashMap<String, String>();
                        		map.put("pcode", outlier_type_01_code);
                                getGroupData02(map);
                              
                            }
                        });
						radioGroupAdapter_01=new RadioGroupAdapter(OutlierModifyActivity.this, list_outlier_type_01);
						outlier_type_01_gv.setAdapter(radioGroupAdapter_01);
						radioGroupAdapter_01.setCurrent_position(num01);
						radioGroupAdapter_01.notifyDataSetChanged();
						// Continues the cascade with the subtype selected after loading.
						Map<String, String> map1=new HashMap<String, String>();
                		map1.put("pcode", outlier_type_01_code);
                		getGroupData02(map1);
					}
				}catch (JSONException e) {
					e.printStackTrace();
                    ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
				}
            }
		}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });
	}
		
	
	private void getGroupData02(Map<String, String> map01){
		// Emptied before the request, because the response appends new entries.
		if(list_outlier_reason.size()>0){
			list_outlier_reason.clear();
		}
		// map01 carries the selected subtype code as "pcode", so the dictionary returns the
		// reasons under that subtype.
		new InterfaceViaVolleys(this).jsonRequest(map01,HttpUrl.http_gitDictionary,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        int  num02=0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object=jsonArray.getJSONObject(i);
                            Map<String, String> map=new HashMap<String, String>();
                            map.put("text", object.getString("description"));
                            map.put("code",  object.getString("code"));
                            // Matches the stored exit reason. It falls back to the first item, as
                            // the levels above do.
                            if(object.getString("code").equals(cowOutlierBean.getExitReason())&&isFrist02){
                           	  num02= i;
                           	  outlier_reason_code=object.getString("code");
                            	  isFrist02=false;
                            }else if(i==0){
                            	  outlier_reason_code=object.getString("code");
                            }
                            list_outlier_reason.add(map);
                        }
                        MyGridView outlier_reason_gv=(MyGridView)findViewById(R.id.outlier_reason_gv);
                        outlier_reason_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Same tap pattern as the levels above: record the reason, then
                                // refresh the specific-reason grid for it.
                                radioGroupAdapter_02.setCurrent_position(position);
                                radioGroupAdapter_02.notifyDataSetChanged();
                                outlier_reason_code=list_outlier_reason.get(position).get("code");
                                Map<String, String> map=new HashMap<String, String>();
                        		map.put("pcode", outlier_reason_code);
                        		getGroupData03(map);
                            }
                        });
                        radioGroupAdapter_02=new RadioGroupAdapter(OutlierModifyActivity.this, list_outlier_reason);
                        outlier_reason_gv.setAdapter(radioGroupAdapter_02);
                        radioGroupAdapter_02.setCurrent_position(num02);
                        radioGroupAdapter_02.notifyDataSetChanged();
                        Map<String, String> map1=new HashMap<String, String>();
                		map1.put("pcode", outlier_reason_code);
                		// Loads the last level for the reason selected after this response.
                		getGroupData03(map1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });
	}
	
	private void getGroupData03(Map<String, String> map01){
		// Cleared before each request so a new reason's list does not keep entries for the old
		// one.
		if(list_outlier_reason_01.size()>0){
			list_outlier_reason_01.clear();
		}
		new InterfaceViaVolleys(this).jsonRequest(map01,HttpUrl.http_gitDictionary,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("returnStatus");
                    if (status.equals("500")) {
                        ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败！");
                    } else if (status.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
                        int num03=0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object=jsonArray.getJSONObject(i);
                            Map<String, String> map=new HashMap<String, String>();
                            map.put("text", object.getString("description"));
                            map.put("code",  object.getString("code"));
                            // Matches the stored specific reason, with the first item as the
                            // default.
                            if(object.getString("code").equals(cowOutlierBean.getSpecificReason())&&isFrist03){
                           	  num03= i;
                           	  outlier_reason_01_code=object.getString("code");
                            	  isFrist03=false;
                             }else if(i==0){
                            	  outlier_reason_01_code=object.getString("code");
                             }
                            list_outlier_reason_01.add(map);
                        }
                        MyGridView outlier_reason_01_gv=(MyGridView)findViewById(R.id.outlier_reason_01_gv);
                        // Last level of the cascade. A tap only records the code and triggers no
                        // further request.
                        outlier_reason_01_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                radioGroupAdapter_03.setCurrent_position(position);
                                radioGroupAdapter_03.notifyDataSetChanged();
                                outlier_reason_01_code=list_outlier_reason_01.get(position).get("code");
                            }
                        });
                        radioGroupAdapter_03=new RadioGroupAdapter(OutlierModifyActivity.this, list_outlier_reason_01);
                        outlier_reason_01_gv.setAdapter(radioGroupAdapter_03);
                        radioGroupAdapter_03.setCurrent_position(num03);
                        radioGroupAdapter_03.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
            }
        });
	}
	
	private void getGroupData04(){
		Map<String, String> map111=new HashMap<String,String>();
		// Fixed dictionary parent code for the destination list. This load does not depend on the
		// cascade.
		map111.put("pcode", "068000");
		new InterfaceViaVolleys(this).jsonRequest(map111, HttpUrl.http_gitDictionary, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					try {
						String status = jsonObject.getString("returnStatus");
						if (status.equals("500")) {
	                        ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败！");
	                    } else if (status.equals("200")) {
	                    	JSONArray jsonArray =jsonObject.getJSONArray("returnMessage");
	                    	int num04=0;
	                    	for (int i = 0; i < jsonArray.length(); i++) {
	                    		JSONObject object=jsonArray.getJSONObject(i);
	                    		 Map<String, String> map=new HashMap<String, String>();
	                        	 map.put("text", object.getString("description"));
	                        	 map.put("code",  object.getString("code"));
	                        	 // This level has no first-load flag. Each matching item
	                        	 // overwrites num04, so the last match wins; with no match num04
	                        	 // stays 0.
	                        	 if(object.getString("code").equals(cowOutlierBean.getDestination())){
	                        		 num04= i;
	                          		}
	                        	list_outlier_where.add(map);
							}
	                    	// The destination code comes from the selected index, so the stored
	                    	// destination is sent unless the user taps another one.
	                    	outlier_where_code=list_outlier_where.get(num04).get("code");
	                    	MyGridView outlier_where_gv=(MyGridView)findViewById(R.id.outlier_where_gv);
	                    	outlier_where_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                            @Override
	                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                                radioGroupAdapter_04.setCurrent_position(position);
	                                radioGroupAdapter_04.notifyDataSetChanged();
	                                outlier_where_code=list_outlier_where.get(position).get("code");
	                            }
	                        });
	                    	radioGroupAdapter_04=new RadioGroupAdapter(OutlierModifyActivity.this, list_outlier_where);
	                    	outlier_where_gv.setAdapter(radioGroupAdapter_04);
	                    	radioGroupAdapter_04.setCurrent_position(num04);
                            radioGroupAdapter_04.notifyDataSetChanged();
	                    }
					} catch (JSONException e) {
						e.printStackTrace();
	                    ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
					}
				}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}
	
	/**
	 * Overrides the result callback with an empty body, so no returned result changes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 修改奶牛离群信息
	 */
	private void updateDryMilkEvent() {
		Map<String, String> map=new HashMap<String, String>();
		// The session token is read from the "app_current_user_info" preferences and sent with the
		// update.
		String token = PreferenceHelper.readString(OutlierModifyActivity.this, "app_current_user_info", "user_token");
		map.put("token", token);
		// cattleEventId identifies which stored record the server updates. The other fields are
		// its new values.
		map.put("cattleEventId", cowOutlierBean.getCattleEventId());
		map.put("exitDate", et_add_date.getText().toString().trim());
		map.put("exitType", outlier_type_code);
		map.put("exitCategory", outlier_type_01_code);
		map.put("exitReason", outlier_reason_code);
		map.put("specificReason", outlier_reason_01_code);
		map.put("destination", outlier_where_code);
		
		new InterfaceViaVolleys(OutlierModifyActivity.this).jsonRequest(map, HttpUrl.http_event_write_updateExit, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// A 200 status alone is not success. The body's flag must also be the string
					// "true". Otherwise the server's msg is shown and the screen stays open.
					if (jsonObject.getString("returnStatus").equals("200")) {
						JSONObject jsonObject_body = jsonObject.getJSONObject("returnMessage");
						String flag = jsonObject_body.getString("flag");
						String msg = jsonObject_body.getString("msg");
						if (flag.equals("true")) {
							ToastUtil.showShortToast(OutlierModifyActivity.this, "修改成功!");
							// RESULT_OK tells the caller the record changed. Leaving by back or
							// cancel returns 102 instead.
							setResult(RESULT_OK);
							AppManager.getAppManager().finishActivity(OutlierModifyActivity.this);
						} else {
							ToastUtil.showShortToast(OutlierModifyActivity.this, msg);
						}
					} else {
						ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败！");
					}
				} catch (JSONException e) {
					// A malformed body is only logged. No toast is shown and the activity stays
					// open.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(OutlierModifyActivity.this, "网络请求失败,请检查网络！");
			}
		});
	}
	/**
	 * Formats a Date as yyyy-MM-dd, the same dash-separated shape the date row splits. It uses the
	 * device's default locale.
	 */
	public static  String getTime(Date date){//可根据需要自行截取数据显示
		  SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		  return format.format(date);
	}
	
	//数据统计
			private final String mPageName = "OutlierModifyActivity";
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the page start and session resume for statistics. It pairs with the end and pause
		// calls in onPause.
		UMengCounts.onPageStart(mPageName);
		UMengCounts.onResume(this);  
	}
			
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing started in onResume, under the same page name.
		UMengCounts.onPageEnd(mPageName);
		UMengCounts.onPause(this);  
	}
	
}
