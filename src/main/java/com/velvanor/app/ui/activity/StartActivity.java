/*
 * Drives the app's entry screen. It hosts the welcome, first-start, login, register and
 * lost-password fragments in one container and runs the login network flow. onCreate picks the
 * first fragment from the static EXIT_USER value, and fragments call the public to...View methods
 * and login() to move on. login() posts the credentials and saves user and token preferences. It
 * then either opens MainActivity directly when no farm is reported, or calls init(token) to fetch
 * home-page data before opening it.
 */
package com.velvanor.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.ReportSon;
import com.velvanor.app.base.common.AmncActivity;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.base.common.MineFragmentManager;
import com.velvanor.app.base.interfaces.LoginStatusEventListenser;
import com.velvanor.app.base.uitls.FileUtil;
import com.velvanor.app.base.uitls.StringUtils;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.base.uitls.UMengCounts;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.plugins.volley.InterfaceViaVolleys;
import com.velvanor.app.ui.fragment.start.FirstStartAppFragment;
import com.velvanor.app.ui.fragment.start.LoginFragment;
import com.velvanor.app.ui.fragment.start.LossPassWordFragment;
import com.velvanor.app.ui.fragment.start.RegisterFragment;
import com.velvanor.app.ui.fragment.start.WelecomeFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AmncActivity{

	/**
	 * Process-wide switch read once in onCreate: any non-zero value clears LimitsManager data and
	 * opens the login fragment, while zero shows the welcome fragment. Being static, it keeps its
	 * value across new StartActivity instances in the same process.
	 */
	public static int EXIT_USER=0;
	/**
	 * Assigned in onCreate; every navigation method dereferences it, so none of them may run
	 * before onCreate.
	 */
	private FragmentManager fm;
	/**
	 * Read only by onBackPressed here: TAG_NO_FIRST sends the user back to login, TAG_FIRST
	 * enables double-press exit, and any other value makes the back key do nothing.
	 */
	public int current_fragment = MineFragmentManager.TAG_FIRST;

    /**
     * These tags serve both as findFragmentByTag keys, so an existing fragment instance is reused,
     * and as back stack entry names.
     */
    public static final String TAG_WELECOME = "welecome";
    public static final String TAG_REGISTER = "register";
    public static final String TAG_LOGIN = "login";
    public static final String TAG_LOSSPASS = "loss_secret";
    public static final String TAG_FIRST_STAET_APP = "startview";
    /**
     * Set only by login(); the callbacks of both login() and init() check it, so a failure during
     * init reports to the same listener that started the login.
     */
    private LoginStatusEventListenser loginStatusEventListenser = null;
	
	/**
	 * Filled with the submitted mobile number after a successful login.
	 */
	public String user_name="";

    /**
     * Time of the last back press counted by UpdateDoubleClick; zero means no press has been
     * recorded yet.
     */
    private long m_clickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and full-screen flags are applied before super.onCreate and
        // setContentView, because window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	super.onCreate(savedInstanceState);
        is_no_start_activity=false;
        // Uses the application context, so the push client is not bound to this activity instance.
        PushManager.getInstance().initialize(this.getApplicationContext());
        // Automatic activity duration tracking is switched off; onResume and onPause report page
        // start and end themselves.
        UMengCounts.openActivityDurationTrack(false);
    	// When AppManager still tracks a MainActivity that isn't finishing, this start screen
    	// calls finish on itself; the rest of onCreate still runs for this instance.
    	Activity newActivity=AppManager.getAppManager().getActivity(MainActivity.class);
    	if(newActivity!=null){
    		if(!newActivity.isFinishing()){
    			this.finish();
    		}
    	}
        setContentView(R.layout.activity_start);
        fm = getSupportFragmentManager();
        if(EXIT_USER!=0){
            LimitsManager.deleteLimitsManager(this);
            toLoginView();
        }else{
            initView();
        }
    }

    /**
     * The welcome fragment replaces whatever is in the container and is pushed as the first back
     * stack entry.
     */
    private void initView(){
        FragmentTransaction ft = fm.beginTransaction();
        Fragment currentFra = new WelecomeFragment();
        ft.replace(R.id.contanier_start, currentFra,TAG_WELECOME);
        ft.addToBackStack(TAG_WELECOME);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, for
        // example from a network callback, at the cost of the change being dropped if the activity
        // is later restored from that state.
        ft.commitAllowingStateLoss();
    }

    public void ToFirstStartAppView(){
        // Reuses the fragment the manager still holds under this tag, so its state isn't rebuilt;
        // otherwise a new instance is created.
        Fragment fragment = fm.findFragmentByTag(TAG_FIRST_STAET_APP);
        if(fragment==null){
            fragment = new FirstStartAppFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.contanier_start, fragment,TAG_FIRST_STAET_APP);
        ft.addToBackStack(TAG_FIRST_STAET_APP);
        ft.commitAllowingStateLoss();
        Fragment weleFragment = fm.findFragmentByTag(TAG_WELECOME);
        if(weleFragment!=null){
            ft.remove(weleFragment);
        }
    }

    /**
     * Called from onCreate, from the back key, and from every failure path of login() and init()
     * when no status listener is set.
     */
    public void toLoginView(){
        Fragment fragment = fm.findFragmentByTag(TAG_LOGIN);
        if(fragment==null){
            fragment = new LoginFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.contanier_start,fragment, TAG_LOGIN);
        ft.addToBackStack(TAG_LOGIN);
        ft.commitAllowingStateLoss();
        Fragment weleFragment = fm.findFragmentByTag(TAG_WELECOME);
        if(weleFragment!=null){
            ft.remove(weleFragment);
        }
        Fragment firFragment = fm.findFragmentByTag(TAG_FIRST_STAET_APP);
        if(firFragment!=null){
            ft.remove(firFragment);
        }
    }

    public void toResiterView(){
        Fragment fragment = fm.findFragmentByTag(TAG_REGISTER);
        if(fragment==null){
            fragment = new RegisterFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.contanier_start, fragment, TAG_REGISTER);
        ft.addToBackStack(TAG_REGISTER);
        ft.commitAllowingStateLoss();
        Fragment weleFragment = fm.findFragmentByTag(TAG_WELECOME);
        if(weleFragment!=null){
            ft.remove(weleFragment);
        }
        Fragment firFragment = fm.findFragmentByTag(TAG_FIRST_STAET_APP);
        if(firFragment!=null){
            ft.remove(firFragment);
        }
    }

    /**
     * Unlike the login and register transitions, this one only replaces the container content and
     * records a back stack entry.
     */
    public void toLossPassView(){
        Fragment fragment = fm.findFragmentByTag(TAG_LOSSPASS);
        if(fragment==null){
            fragment = new LossPassWordFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.contanier_start,fragment, TAG_LOSSPASS);
        ft.addToBackStack(TAG_LOSSPASS);
        ft.commitAllowingStateLoss();

    }

    /**
     * Second step of a login that reported a farm: posts the saved token to the home-page
     * endpoint. On success it stores the returnMessage object, serialized as a JSON string, under
     * user_limits and opens MainActivity. A 500 status, a JSON parse error or a transport error
     * goes to the listener or the login fragment and shows a toast.
     */
    private void init(final String token){
		InterfaceViaVolleys IvV =new InterfaceViaVolleys(StartActivity.this);
		Map<String,String> params =new HashMap<String,String>();
		params.put("token", token);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject)
			{
				try {
					// Only the literal status string 500 counts as failure; any other status is
					// treated as success, and a missing returnMessage then lands in the
					// JSONException branch.
					if(jsonObject.getString("returnStatus").equals("500"))
					{
						if (loginStatusEventListenser!=null){
							loginStatusEventListenser.onLoginStatus(true);
						}else {
							toLoginView();
						}
						ToastUtil.showShortToast(StartActivity.this, "网络请求失败！");

					}else{
						JSONObject returnMessage = jsonObject.getJSONObject("returnMessage");
						PreferenceHelper.write(StartActivity.this, "app_current_user_info", "user_limits", returnMessage.toString());	
                        startMainActivity();
					}
				} catch (JSONException e) {
                    if (loginStatusEventListenser!=null){
                        loginStatusEventListenser.onLoginStatus(true);
                    }else {
                        toLoginView();
                    }
                    ToastUtil.showShortToast(StartActivity.this, "网络请求失败,请检查网络！");
                }				
			}
		};
		Response.ErrorListener errorLisener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
                if (loginStatusEventListenser!=null){
                    loginStatusEventListenser.onLoginStatus(true);
                }else {
                    toLoginView();
                }
                ToastUtil.showShortToast(StartActivity.this, "网络请求失败,请检查网络！");
            }
        };
							    
		IvV.jsonRequest(params, HttpUrl.http_home_page, listener, errorLisener);
	}
    
    private void initReport(JSONObject returnMessage) {
        try {
          String report_string=returnMessage.getString("app_report");
          if(!report_string.equals("null")){
        	  JSONArray jsonArray=returnMessage.getJSONArray("app_report");
        	  int len=jsonArray.length();
        	  if(len==0){
        		  LimitsManager.is_submit=false;
        	  }else{
        		  List<ReportSon> report_lists=new ArrayList<ReportSon>();
        		  for(int i=0;i<len;i++){
        			  JSONObject jobject=jsonArray.getJSONObject(i);
        			  JSONArray resource_array=jobject.getJSONArray("resource");
        			  int resource_len=resource_array.length();
        			  if(resource_len>0){
        				  for(int j=0;j<resource_len;j++){
        					  JSONObject son_object=resource_array.getJSONObject(j);
        					  ReportSon reportSon=new ReportSon(); 
        					  reportSon.setName(son_object.getString("name"));
        					  reportSon.setUrl(son_object.getString("url"));
        					  report_lists.add(reportSon);
        				  }
        			  }
        		  }
        		  /******save app report*****/
        		  boolean user_first_start=PreferenceHelper.readBoolean(StartActivity.this, "user_set_first_start", user_name, true);
        		  List<ReportSon> is_select_report=new ArrayList<ReportSon>();
        		  for(ReportSon son:report_lists){
        			  if(son.getUrl().substring(15).equals("get_app_report_cattleNumbers")){
        					is_select_report.add(son);
    					}else if(son.getUrl().substring(15).equals("get_app_report_spermHeatStatistical")){
    						is_select_report.add(son);
    					}else if(son.getUrl().substring(15).equals("get_app_report_pregnancyThan")){
    						is_select_report.add(son);
    					}else if(son.getUrl().substring(15).equals("registeredCattleStatistics")){
    						is_select_report.add(son);
    					}
        		  }
        		  if(user_first_start){
        			PreferenceHelper.write(StartActivity.this, "user_set_first_start", user_name,false);
        			int set_report_len=report_lists.size();
        			if(set_report_len<3&&set_report_len>0){
        				for(int i=0;i<set_report_len;i++){
        					saveReport(i,is_select_report);
        				}
        			}else if(set_report_len>=3){
        				for(int i=0;i<3;i++){
        					saveReport(i,is_select_report);
        				}
        			}
        		  }else{
        			  for(int i=0;i<3;i++){
          				check_subimt(i,report_lists);
          			  }
        		  }
        	  }
          }else{
        	  LimitsManager.is_submit=false;
          }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
/*********save report**************************/
	private void saveReport(int index,List<ReportSon> is_select_report) {
		PreferenceHelper.write(StartActivity.this, user_name+"father_type_include_select", "father_type_report_"+index, is_select_report.get(index).getName());
		PreferenceHelper.write(StartActivity.this, user_name+"father_type_include_select", "father_type_report_url_"+index, is_select_report.get(index).getUrl());
	}
/********check report**********************/
	private void check_subimt(int index, List<ReportSon> report_lists) {
		String report_name = PreferenceHelper.readString(StartActivity.this, user_name+"father_type_include_select", "father_type_report_"+index);
		if(!StringUtils.isEmpty(report_name)){
			boolean is_have=false;
			for(int i=0;i<report_lists.size();i++){
				if(report_lists.get(i).getName().equals(report_name)){
					PreferenceHelper.write(StartActivity.this, user_name+"father_type_include_select", "father_type_report_url_"+index, report_lists.get(i).getUrl());
					is_have=true;
					break;
				}
			}
			if(!is_have){
				PreferenceHelper.write(StartActivity.this, user_name+"father_type_include_select", "father_type_report_url_"+index, "");
			}
		}
	}

	//启动主界面	
	private void startMainActivity() {
		// Marks the launch as having a farm. The isNotification flag and the ssdw string are
		// forwarded only when this activity itself was started with isNotification true, so a
		// notification tap carries its data into MainActivity.
		Intent mainIntent = new Intent(this, 
			MainActivity.class);
		mainIntent.putExtra("is_farm_exit", true);
		Intent intent = getIntent();
		boolean isNotification = intent.getBooleanExtra("isNotification", false);
		if (isNotification) {
			String ssdw = intent.getStringExtra("ssdw");
			mainIntent.putExtra("isNotification", true);
			mainIntent.putExtra("ssdw", ssdw);
		}
		startActivity(mainIntent);
		AppManager.getAppManager().finishActivity(this);
		}
	/**
	 * Entry point for the login fragment. params is posted unchanged to the login endpoint and
	 * must hold mobile and password, which are read back after success and written to preferences
	 * and to FileUtil.addAccount. statusListener replaces any earlier one and receives
	 * onLoginStatus(true) on every failure.
	 */
	public void login(final Map<String, String> params, final LoginStatusEventListenser statusListener){
		this.loginStatusEventListenser=statusListener;
		InterfaceViaVolleys IvV =new InterfaceViaVolleys(StartActivity.this);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                try {
                    if(jsonObject.getString("returnStatus").equals("500"))
                    {
                        if (loginStatusEventListenser!=null){
                            loginStatusEventListenser.onLoginStatus(true);
                        }else {
                            toLoginView();
                        }
                        ToastUtil.showShortToast(StartActivity.this, "网络请求失败！");
                    }else
                    {
                        JSONObject returnMessage =  jsonObject.getJSONObject("returnMessage");
                        String token =  returnMessage.getString("token");
                        String isFarmId = returnMessage.getString("isFarmId");
                        String errorInfo = returnMessage.getString("errorInfo");
                        String farmId = "-1";
                        // errorInfo and isFarmId are compared with the text null, which is what
                        // org.json getString returns for a JSON null; any other errorInfo becomes
                        // the toast message shown to the user.
                        if(errorInfo.equals("null"))
                        {
                            user_name = params.get("mobile");
                            PreferenceHelper.write(StartActivity.this, "app_user", "user_phone_num", params.get("mobile"));
                            PreferenceHelper.write(StartActivity.this, "app_user", "user_pwd", params.get("password"));
                            PreferenceHelper.write(StartActivity.this, "app_user", "user_login", true);
                            PreferenceHelper.write(StartActivity.this, "app_current_user_info", "user_token", token);
                            //判断后跳转
                            if(isFarmId.equals("null"))
                            {
                            	// No farm: MainActivity opens straight away with is_farm_exit
                            	// false and farmId stored as -1, skipping the home-page fetch.
                            	Intent  intent = new Intent(StartActivity.this,MainActivity.class);
                            	intent.putExtra("is_farm_exit", false);
                            	PreferenceHelper.write(StartActivity.this, "app_user", "farmId", "-1");
                            	startActivity(intent);
                            	finish();
                            }else{
                            	// With a farm: a missing or empty farmId is stored as -1, then
                            	// init(token) fetches home-page data before MainActivity opens.
                            	farmId = returnMessage.optString("farmId");
                            	PreferenceHelper.write(StartActivity.this, "app_user", "farmId", StringUtils.isEmpty(farmId)?"-1":farmId);
                         		init(token);
                            }
                            // Runs in both branches; farmId is -1 when no farm was reported,
                            // otherwise the raw optString value.
                            FileUtil.addAccount(StartActivity.this, params.get("mobile"), params.get("password"), farmId, "true");
                        }else
                        {
                            if (loginStatusEventListenser!=null){
                                loginStatusEventListenser.onLoginStatus(true);
                            }else {
                                toLoginView();
                            }
                            ToastUtil.showShortToast(StartActivity.this, errorInfo);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure here reports the failure but, unlike the other failure
                    // paths, shows no toast.
                    if (loginStatusEventListenser!=null){
                        loginStatusEventListenser.onLoginStatus(true);
                    }else {
                        toLoginView();
                    }
                }

            }
        };
        Response.ErrorListener errorLisener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loginStatusEventListenser!=null){
                    loginStatusEventListenser.onLoginStatus(true);
                }else {
                    toLoginView();
                }
                ToastUtil.showShortToast(StartActivity.this, "网络请求失败,请检查网络！");
            }
        };
        // This only queues the request; Volley later delivers either callback on the main thread,
        // so they can touch fragments and preferences directly.
        IvV.jsonRequest(params, HttpUrl.http_login, listener, errorLisener);
    }

	@Override
	public void onBackPressed() {
		if(current_fragment==MineFragmentManager.TAG_NO_FIRST){
			 toLoginView();
		}else if(current_fragment==MineFragmentManager.TAG_FIRST){
			// The first press shows the centered hint toast; a second press within 2000 ms
			// finishes all tracked activities and exits the app.
			if(UpdateDoubleClick()){
				AppManager.getAppManager().finishAllActivity();
				AppManager.getAppManager().AppExit(getApplication());
			}else{
				Toast mToast = Toast.makeText(this, "再按一次返回键,退出程序", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		}
	}

    @Override
	protected void onResume()
	{

		super.onResume();
		// Page timing starts here and ends in onPause, so each visible period is recorded under
		// StartActivity.
		UMengCounts.onPageStart("StartActivity");
		//友盟回调接口
		UMengCounts.onResume(this);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		UMengCounts.onPageEnd("StartActivity");
		//友盟回调接口
		UMengCounts.onPause(this);
	}
	
	/**
	 * Returns true when the previous counted press was at most 2000 ms ago. For example, presses
	 * at 1000 ms and 2500 ms: the first stores 1000 and returns false, and the second sees 1500 ≤
	 * 2000 and returns true. A gap over 2000 ms stores the new time and returns false, which
	 * restarts the window.
	 */
	private boolean UpdateDoubleClick() {
		 boolean flag = false;
	     if (m_clickTime == 0) {
	            m_clickTime = System.currentTimeMillis();
	        } else {
	            long currentTime = System.currentTimeMillis();
	            if (currentTime - m_clickTime > 2000) {
	                // 更新mClickTime为当前时间
	                m_clickTime = System.currentTimeMillis();
	                flag = false;
	            } else {
	                flag = true;
	            }
	        }
	        return flag;
	}


}
