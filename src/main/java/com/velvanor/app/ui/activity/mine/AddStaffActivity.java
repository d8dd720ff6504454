/*
 * Screen for adding a staff member: it loads every role from the server into a three-column grid,
 * looks up an entered 11-digit phone number to show an existing user's image and name, and on save
 * posts the name, mobile, the chosen role ids and an optional user id. The session token is read
 * from preferences before each request. The field userId links the lookup and the save: each edit
 * of the phone text clears it, and only a successful lookup sets it. Leaving through back or
 * cancel sets result 101, and a successful save sets RESULT_OK.
 */
package com.velvanor.app.ui.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.Role;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.BaseActivity;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.plugins.volley.RequestManagers;
import com.velvanor.app.ui.adapter.AddStaddAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStaffActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private EditText add_name,add_phone;
	private TextView add_save,add_text_nic;
	private ImageView imageView,add_staff_image;
	private GridView add_gridview;
	private AddStaddAdapter addStaddAdapter;
	private List<Role> add_list=new ArrayList<Role>();
	private LinearLayout add_linear;
	/**
	 * Page name passed to UMengCounts as a start/end pair in onResume and onPause.
	 */
	private final String mPageName = "AddStaffActivity";
	private Dialog dialog=null;
	/**
	 * Id of the existing user found for the current phone text; null unless the last lookup
	 * succeeded.
	 */
	private String userId=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_staff_layout);
		initView();
		initAllRole();
	}
	private void initView() {
		add_linear=(LinearLayout) findViewById(R.id.add_linear);
		add_staff_image=(ImageView) findViewById(R.id.add_staff_image);
		add_text_nic=(TextView) findViewById(R.id.add_text_nic);
		add_name=(EditText) findViewById(R.id.add_staff_name);
		add_phone=(EditText) findViewById(R.id.add_edit_phone);
		add_phone.setOnClickListener(this);
		add_save=(TextView) findViewById(R.id.add_save);
		add_save.setOnClickListener(this);
		imageView=(ImageView) findViewById(R.id.add_back_staff);
		imageView.setOnClickListener(this);
		add_gridview=(GridView) findViewById(R.id.add_gridview);
		add_phone.addTextChangedListener(new TextWatcher() {
			
			// userId is cleared first so a user found for an earlier number is never sent with a
			// different one. A lookup runs only when the length is exactly 11 and checkPhone
			// passes, and any other length hides the found-user panel.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userId=null;
				if(s.length()==11){
					if(StringUtils.checkPhone(s.toString())){
						checkPhoneInfo();
					}else {
						ToastUtil.showShortToast(AddStaffActivity.this, "请输入正确的手机号");
					}
				}else {
					add_linear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	//查询全部角色
	public void initAllRole(){
		Map<String,String> map=new HashMap<String,String>();
		String token = PreferenceHelper.readString(AddStaffActivity.this,"app_current_user_info", "user_token");
		map.put("token",token);
		new InterfaceViaVolleys(this).jsonRequest(map, HttpUrl.http_findAllRole,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							String status = jsonObject
									.getString("returnStatus");
							// Only "500" and "200" are handled; any other status leaves the grid
							// empty with no message.
							if (status.equals("500")) {
								ToastUtil.showShortToast(
										AddStaffActivity.this, "网络请求失败！");

							} else if (status.equals("200")) {
								// If the array is empty, no adapter is created, addStaddAdapter
								// stays null, and saving later falls back to the empty add_list
								// and stops at the "roles empty" toast.
								JSONArray jsonArray = jsonObject.getJSONArray("returnMessage");
								for(int i=0;i<jsonArray.length();i++){
									 JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									 Role role = new Role();  
									 role.setId(jsonObject2.getString("id"));
									 role.setName(jsonObject2.getString("name"));
									 // Every role starts unselected, so a role id is sent on save
									 // only after its is_select flag is set.
									 role.setIs_select(false);//设置没有选中
									 add_list.add(role);
									 // The adapter and grid height are rebuilt on every pass, so
									 // after the last pass the grid shows the whole list.
									 addStaddAdapter=new AddStaddAdapter(AddStaffActivity.this, add_list);
									 add_gridview.setAdapter(addStaddAdapter);
									 setListGridViewHeight(add_gridview, add_list,addStaddAdapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(AddStaffActivity.this, "网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showShortToast(AddStaffActivity.this, "网络请求失败,请检查网络！");
					}
				});
	}
	//查询手机号信息
	public void checkPhoneInfo(){
		Map<String,String> map01=new HashMap<String,String>();
		Map<String,String> map02=new HashMap<String,String>();
		String token = PreferenceHelper.readString(AddStaffActivity.this,"app_current_user_info", "user_token");
		map01.put("token",token);
		// The lookup uses the text at call time, which the watcher has just confirmed is 11
		// characters.
		map01.put("mobile", add_phone.getText().toString());
		new InterfaceViaVolleys(AddStaffActivity.this).jsonRequest(map01, HttpUrl.http_addPersonMobilePhoneNumber, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					String status=jsonObject.getString("returnStatus");
						if (status.equals("500")) {
								ToastUtil.showShortToast(AddStaffActivity.this, "网络请求失败！");
							} else if (status.equals("200")) {
								JSONObject json=jsonObject.getJSONObject("returnMessage");
								// The flag is compared as the string "true", so any other value
								// counts as not found.
								if(json.getString("success").equals("true")){
									add_linear.setVisibility(View.VISIBLE);
									// Kept for getAddStaffDictionary, which sends it only while it
									// is non-empty.
									userId=json.getString("userId");
									String userTouxiang=json.getString("userTouxiang");
									String userName=json.getString("userName");
									if(!StringUtils.isEmpty(userTouxiang)){
										// The image is fetched from the userTouxiang URL and
										// decoded to fit within 200x200 in RGB_565. It is queued
										// on the shared request queue from RequestManagers.
										ImageRequest imageRequest = new ImageRequest(
												userTouxiang, new Response.Listener<Bitmap>() {
											@Override
											public void onResponse(Bitmap bitmap) {
												add_staff_image.setImageBitmap(bitmap);
											}
										}, 200, 200, Bitmap.Config.RGB_565,null);
										RequestManagers.getRequestQueue(AddStaffActivity.this).add(imageRequest);
									}
									add_text_nic.setText(userName);
								}else{
									// Clearing the text fires the watcher again, and since the
									// length is 0 this clears userId and hides the panel once
									// more.
									add_phone.setText("");
									add_linear.setVisibility(View.GONE);
									ToastUtil.showShortToast(AddStaffActivity.this, json.getString("info"));
								}
						}
				} catch (JSONException e1) {
					e1.printStackTrace();
					ToastUtil.showShortToast(AddStaffActivity.this, "网络请求失败,请检查网络！");
			  }
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showShortToast(AddStaffActivity.this, "网络请求失败,请检查网络！");
			}
		});
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		// Top-bar back: sets result 101 and hides the keyboard through the back button's window
		// token before AppManager finishes the activity.
		case R.id.add_back_staff:
			AddStaffActivity.this.setResult(101);
	    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
	        imm.hideSoftInputFromWindow(imageView.getWindowToken(), 0);   
			AppManager.getAppManager().finishActivity(AddStaffActivity.this);
			break;
		case R.id.add_save:
			// Checks run in order: name first, then phone validity and a length of exactly 11;
			// role selection is checked later inside getAddStaffDictionary.
			if (StringUtils.isEmpty(add_name.getText().toString())) {
				ToastUtil.showShortToast(AddStaffActivity.this, "请输入姓名");
			}else if(!StringUtils.checkPhone(add_phone.getText().toString())||add_phone.getText().length()!=11){
				ToastUtil.showShortToast(AddStaffActivity.this, "请输入正确的手机号");
			}else{
				getAddStaffDictionary();
			}
			break;
		// Buttons inflated by DialogView: cancle_cle only cancels the dialog, while cancle_save
		// leaves the screen the same way as the back button.
		case R.id.cancle_cle:
			dialog.cancel();
			break;
		case R.id.cancle_save:
			AddStaffActivity.this.setResult(101);
			InputMethodManager imms = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
			imms.hideSoftInputFromWindow(imageView.getWindowToken(), 0);   
			AppManager.getAppManager().finishActivity(AddStaffActivity.this);
			break;
		default:
			break;
		}
	}
	// 点击Android手机上的回退键时调用  
    @Override  
    public void onBackPressed() {  
    	// super is not called; the activity is finished through AppManager with result 101, the
    	// same way as the top-bar back button.
    	AddStaffActivity.this.setResult(101);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
	    imm.hideSoftInputFromWindow(imageView.getWindowToken(), 0);   
		AppManager.getAppManager().finishActivity(AddStaffActivity.this);
        return;
    }  
     //添加员工
      private void getAddStaffDictionary() {
    	 Map<String,String> map=new HashMap<String,String>();
    	 String token = PreferenceHelper.readString(AddStaffActivity.this,"app_current_user_info", "user_token");
			map.put("token",token);
    	
    	 map.put("name", add_name.getText().toString());
    	 
    	 map.put("mobile", add_phone.getText().toString());
    	 //角色ID
    	 List<Role> add_list = addStaddAdapter != null ? addStaddAdapter.getList() : this.add_list;
    	 int length = add_list.size();
    	 // Builds a comma list of selected ids; for ids 3, 7 and 9 with 3 and 9 selected the
    	 // result is "3,9", since a comma is added only before a later id.
    	 StringBuilder roles = new StringBuilder();
    	 for (int i = 0; i < length; i++) {
			Role role = add_list.get(i);
			if (role.is_select()) {
				if(roles.length()>0){
					roles.append(",");
				}
				roles.append(add_list.get(i).getId());
			}
		}
		 // With no role selected, the method returns before any request is made, and the save
		 // button stays enabled.
		 if(StringUtils.isEmpty(roles.toString())){
			 ToastUtil.showShortToast(AddStaffActivity.this, "角色不能为空！");
			 return;
		 }
    	 map.put("roles", roles.toString());
    	 // userId is added only when the lookup for the current number succeeded; otherwise the
    	 // server gets just the name and mobile.
    	 if(!StringUtils.isEmpty(userId)){
    		 map.put("userId", userId);
    	 }
    	 
    	 // Save is disabled while the request runs so repeated taps cannot post twice; both the
    	 // response and error listeners enable it again.
    	 add_save.setEnabled(false);
			new InterfaceViaVolleys(AddStaffActivity.this).jsonRequest(map,HttpUrl.http_addPerson, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObject) {
								try {
									// Re-enabled before parsing, so a JSON error still leaves the
									// button usable.
									add_save.setEnabled(true);
								 String status=jsonObject.getString("returnStatus");
								if (status.equals("500")) {
									ToastUtil.showShortToast(AddStaffActivity.this, "网络请求失败！");
								}else if (status.equals("200")) {
									JSONObject json01=jsonObject.getJSONObject("returnMessage");
								   if(json01.getString("success").equals("true")){
								    ToastUtil.showShortToast(AddStaffActivity.this, "添加成功");
								    // RESULT_OK tells the calling screen a staff member was added;
								    // every other exit uses 101.
								    AddStaffActivity.this.setResult(Activity.RESULT_OK);
								    AppManager.getAppManager().finishActivity(AddStaffActivity.this);
								   }else{
									   ToastUtil.showShortToast(AddStaffActivity.this, "保存失败");
								   }
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(AddStaffActivity.this, "网络请求失败,请检查网络！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						add_save.setEnabled(true);
						ToastUtil.showShortToast(AddStaffActivity.this, "网络请求失败,请检查网络！");
					}
				});

	}
     
	  /**
	   * Inflates the cancel-confirmation layout, sets its prompt texts and routes both buttons to
	   * onClick.
	   */
	  private View DialogView() {
	        View view = LayoutInflater.from(AddStaffActivity.this).inflate(
	                R.layout.add_cancle_layout, null);
	       
	        TextView tv = (TextView)view.findViewById(R.id.cancel_text);
	        tv.setText("提示:");
	        TextView cancle_text2 = (TextView)view.findViewById(R.id.cancle_text2);
	        cancle_text2.setText("您是否要取消添加员工,确定要\n取消吗");
	        view.findViewById(R.id.cancle_cle).setOnClickListener(this);
	        view.findViewById(R.id.cancle_save).setOnClickListener(this);
	        return view;
	    }
	  
		@Override
		protected void onResume() {
			super.onResume();
			UMengCounts.onPageStart(mPageName);
			UMengCounts.onResume(AddStaffActivity.this);
		}
		@Override
		protected void onPause() {
			super.onPause();
			UMengCounts.onPageEnd(mPageName);
			UMengCounts.onPause(AddStaffActivity.this);
		}
	

	/**
	 * Sizes the grid from the first item's measured height so every row shows without scrolling.
	 * The height is written into the object getLayoutParams returns, and that object is also
	 * returned. A null adapter or an empty list gives a height of 0.
	 */
	@SuppressWarnings("unchecked")
	public ViewGroup.LayoutParams setListGridViewHeight(GridView listView,List list,BaseAdapter baseAdapter) {
		        int count = list.size();
		        int totalHeight = 0;
		        if (baseAdapter != null && count != 0) {
		        	View listItem = baseAdapter.getView(0, null, listView);
					// measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural
					// size.
					listItem.measure(0, 0); // 计算子项View 的宽高
		        	int lie=3;//多少列
		        	// Rows are the ceiling of count/3; for 7 roles, 7/3 = 2 with remainder 1,
		        	// giving 3 rows.
		        	int shu=count/lie;//多少行
		        	int yu=count%lie;
		        	if(yu!=0){
		        		shu=shu+1;
		        	}
		        	if(shu>1){
		        	// Adds a gap of h*11/7 between rows in integer math; with h = 70 and 3 rows
		        	// this is 70*3 + (770/7 = 110)*2 = 430.
		        	totalHeight = listItem.getMeasuredHeight()*shu+listItem.getMeasuredHeight()*11/7*(shu-1);
		        	}else{
		        		totalHeight = listItem.getMeasuredHeight()*shu;
		        	}
		        }
		        ViewGroup.LayoutParams params = listView.getLayoutParams();
		        //params.height最后得到整个GridView完整显示需要的高度
		        params.height = totalHeight;
		        return params;
		    }

}
