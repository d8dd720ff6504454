/*
 * Turns the current user's permission JSON into the flags, maps and menu lists that screens show;
 * the JSON is stored in preferences under file app_current_user_info, key user_limits. One shared
 * instance lives in a static field, and the constructor takes a snapshot of the permission string
 * into mLimits. isShowItem, getRemindLimitMap and getHomeRemindDataKey parse that snapshot on
 * every call, while getLimits and the no-argument getReportList read preferences again. The grid
 * lists, the calving-status list, the limits map and the report list are each built once per
 * instance and then reused, so new permissions only appear after deleteLimitsManager drops the
 * instance and a later getLimitsManager call builds a new one. Missing keys or bad JSON give a
 * toast, false, null or a partly filled result instead of an exception to the caller.
 */
package com.velvanor.app.base.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velvanor.app.R;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.ObjectClass.Report;
import com.velvanor.app.base.ObjectClass.ReportSonGridViewItem;
import com.velvanor.app.base.ObjectClass.WorkGridViewItem;
import com.velvanor.app.base.uitls.BitmapUtil;
import com.velvanor.app.base.uitls.ToastUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机端权限管理
 */
public class LimitsManager {
	/**
	 * Shared instance returned by both getLimitsManager overloads; whichever overload runs first
	 * decides which Context the instance keeps.
	 */
	private static LimitsManager limitsManager = null;
	/**
	 * Permission JSON read once, in the constructor; preference writes made after that are not
	 * seen through this field until a new instance is created.
	 */
	private String mLimits;

	/**
	 * The Activity overload passes the Application here, so the shared instance does not hold on
	 * to an Activity; the Context overload stores exactly what it is given.
	 */
	public LimitsManager(Context context) {
		this.context = context;
		mLimits = PreferenceHelper.readString(context, "app_current_user_info",
				"user_limits");
	}

	public static void deleteLimitsManager(Activity activity) {
		// getLimitsManager creates an instance when none exists, so this check is always true and
		// the method simply clears the shared instance; the next getLimitsManager call rebuilds it
		// from the current preferences.
		if (getLimitsManager(activity) != null) {
			limitsManager = null;
		}
	}

	/**
	 * Creates the shared instance on first use; later calls return that same instance whatever
	 * Activity is passed.
	 */
	public static LimitsManager getLimitsManager(Activity activity) {
		if (limitsManager == null)
			limitsManager = new LimitsManager(activity.getApplication());
		return limitsManager;
	}

	/**
	 * Same lazy creation, but the given Context itself is stored; when an instance already exists
	 * the argument is ignored.
	 */
	public static LimitsManager getLimitsManager(Context context) {
		if (limitsManager == null)
			limitsManager = new LimitsManager(context);
		return limitsManager;
	}

	/**
	 * Built by getLimits on first call and kept for the life of this instance, even when building
	 * it stopped early on a JSON error.
	 */
	private Map<String, String> limits = null;
	/**
	 * Field initializers run before the constructor body, so this null does not overwrite the
	 * context assigned in the constructor.
	 */
	private Context context = null;

	/**
	 * Reads user_limits from preferences again instead of using mLimits, then copies each listed
	 * key's value, as a string, into the map under the same key name; for example a stored
	 * {"workPD":"1", ...} gives the entry workPD -> "1".
	 */
	public Map<String, String> getLimits() {
		if(limits == null){
			limits = new HashMap<String, String>();
			try {
				String user_limits = PreferenceHelper.readString(context,
						"app_current_user_info",
						"user_limits");

				// Every key below is read with getString, so the first missing key throws and ends
				// loading at that point.
				JSONObject object = new JSONObject(user_limits);
				// 当前登陆用户查询牛只权限
				String app_seelctCattle = object.getString("seelctCattle");
				addLimits(limits, app_seelctCattle, "seelctCattle");
				// 当前登陆用户设置权限
				String app_setting = object.getString("Settings");
				addLimits(limits, app_setting, "Settings");
				// 当前登陆用户牧场管理权限
				String app_myFarm = object.getString("myFarm");
				addLimits(limits, app_myFarm, "myFarm");
				// 当前登陆用户日事件管理权限
				String app_workRecord = object.getString("workRecord");
				addLimits(limits, app_workRecord, "workRecord");
				// 当前登陆用户发情权限
				String app_workHeat = object.getString("workHeat");
				addLimits(limits, app_workHeat, "workHeat");
				// 当前登陆用户人员管理权限
				String app_personAdministration = object.getString("personAdministration");
				addLimits(limits, app_personAdministration,
						"personAdministration");
				// 当前登陆用户输精权限
				String app_workInsemination = object.getString("workInsemination");
				addLimits(limits, app_workInsemination, "workInsemination");
				// 当前登陆用户妊检权限
				String app_workPD = object.getString("workPD");
				addLimits(limits, app_workPD, "workPD");
				// 当前登陆用户干奶权限
				String app_workDryMilk = object.getString("workDryMilk");
				addLimits(limits, app_workDryMilk, "workDryMilk");
				// 当前登陆用户产犊权限
				String app_workCalving = object.getString("workCalving");
				addLimits(limits, app_workCalving, "workCalving");
				// 当前登陆用户断奶权限
				String app_workWeaning = object.getString("workWeaning");
				addLimits(limits, app_workWeaning, "workWeaning");
				// 当前登陆用户流产权限
				String app_workAbortion = object.getString("workAbortion");
				addLimits(limits, app_workAbortion, "workAbortion");
				// 当前登陆用户换群权限
				String app_workChangegrp = object.getString("workChangegrp");
				addLimits(limits, app_workChangegrp, "workChangegrp");
				// 当前登陆用户离群权限
				String app_workExit = object.getString("workExit");
				addLimits(limits, app_workExit, "workExit");
				// 当前登陆用户单产权限
				String app_workMilkYield = object.getString("workMilkYield");
				addLimits(limits, app_workMilkYield, "workMilkYield");
				// 当前登陆用户总产权限
				String app_workMilkTotalYield = object.getString("workMilkTotalYield");
				addLimits(limits, app_workMilkTotalYield, "workMilkTotalYield");
				// 当前登陆用户发病权限
				String app_workAppWorkSickness = object.getString("workAppWorkSickness");
				addLimits(limits, app_workAppWorkSickness, "workAppWorkSickness");
				// 当前登陆用户治疗权限
				String app_workAppWorkTreatment = object.getString("workAppWorkTreatment");
				addLimits(limits, app_workAppWorkTreatment, "workAppWorkTreatment");
				// 当前登陆用户治愈权限
				String app_workAppWorkCure = object.getString("workAppWorkCure");
				addLimits(limits, app_workAppWorkCure, "workAppWorkCure");
				// 当前登陆用户发情
				String app_remind_heat = object.getString("remindHeat");
				addLimits(limits, app_remind_heat, "remindHeat");
				// 当前登陆用户妊检
				String app_remind_preg = object.getString("remindPD");
				addLimits(limits, app_remind_preg, "remindPD");
				// 当前登陆用户干奶
				String app_remind_dryMilk = object.getString("remindDryMilk");
				addLimits(limits, app_remind_dryMilk, "remindDryMilk");
				// 当前登陆用户产犊
				String app_remind_calving = object.getString("remindCalving");
				addLimits(limits, app_remind_calving, "remindCalving");
				// 当前登陆用户断奶
				String app_remind_weaning = object.getString("remindWeaning");
				addLimits(limits, app_remind_weaning, "remindWeaning");
				// 当前登陆用户流产
				String app_remind_abortion = object.getString("remindAbortion");
				addLimits(limits, app_remind_abortion, "remindAbortion");
				// 当前登陆用户换群
				String app_remind_changegrp= object.getString("remindChangegrp");
				addLimits(limits, app_remind_changegrp, "remindChangegrp");
				// 当前登陆用户活动量异常
				String app_remindActivityError= object.getString("remindActivityError");
				addLimits(limits, app_remindActivityError, "remindActivityError");
				// 当前登陆用户奶量异常
				String app_remindAmountMilkError= object.getString("remindAmountMilkError");
				addLimits(limits, app_remindAmountMilkError, "remindAmountMilkError");
				String app_remind_dssj = object.getString("remindDssj");
				addLimits(limits, app_remind_dssj, "remindDssj");
				String app_remind_jytq = object.getString("remindJytq");
				addLimits(limits, app_remind_jytq, "remindJytq");
				String app_remind_pg = object.getString("remindPG");
				addLimits(limits, app_remind_pg, "remindPG");
				String app_remind_gnrh= object.getString("remindGnRH");
				addLimits(limits, app_remind_gnrh, "remindGnRH");
				// 当前登陆用户禁配
				String app_workBanCattle= object.getString("workBanCattle");
				addLimits(limits, app_workBanCattle, "workBanCattle");
				// 当前登陆用户解禁
				String app_workCancelBanCattle= object.getString("workCancelBanCattle");
				addLimits(limits, app_workCancelBanCattle, "workCancelBanCattle");
				// 当前登陆用户体况评分权限
				String app_workBodyConditionScore = object.getString("workBodyConditionScore");
				addLimits(limits, app_workBodyConditionScore,
						"workBodyConditionScore");
				// 当前登陆用户生长测定权限
				String app_workDeterminationOfGrowth = object.getString("workDeterminationOfGrowth");
				addLimits(limits, app_workDeterminationOfGrowth,
						"workDeterminationOfGrowth");
				// 当前登陆用户去角权限
				String app_workChamfer = object.getString("workChamfer");
				addLimits(limits, app_workChamfer, "workChamfer");
				// 当前登陆用户去副乳权限
				String app_workToViceMilk = object.getString("workToViceMilk");
				addLimits(limits, app_workToViceMilk, "workToViceMilk");
				// 当前登陆用户盲乳权限
				String app_workBlindMilk = object.getString("workBlindMilk");
				addLimits(limits, app_workBlindMilk, "workBlindMilk");
				// 当前登陆用户检疫权限
				String app_workQuarantine = object.getString("workQuarantine");
				addLimits(limits, app_workQuarantine, "workQuarantine");
				// 当前登陆用户免疫权限
				String app_workImmune = object.getString("workImmune");
				addLimits(limits, app_workImmune, "workImmune");
				// 当前登陆用户修蹄权限
				String app_workShoeing = object.getString("workShoeing");
				addLimits(limits, app_workShoeing, "workShoeing");
				// 当前登陆用户产后护理权限
				String app_workPostnatalCare = object
						.getString("workPostnatalCare");
				addLimits(limits, app_workPostnatalCare, "workPostnatalCare");
				String remindChhl = object.getString("remindChhl");
				addLimits(limits, remindChhl, "remindChhl");
				String remindTkpf= object.getString("remindTkpf");
				addLimits(limits, remindTkpf, "remindTkpf");
				String app_remind_xt = object.getString("remindXt");
				addLimits(limits, app_remind_xt, "remindXt");
				// 当前登陆用户同期权限 (the cow event list and the record tabs gate 同期 on it)
				String app_workAppWorkSi = object.getString("workAppWorkSi");
				addLimits(limits, app_workAppWorkSi, "workAppWorkSi");
			} catch (JSONException e) {
				// Entries added before the failing key stay in the map, and because limits is no
				// longer null the parse is not retried on later calls, so callers may find some
				// keys absent.
				ToastUtil.showShortToast(context, "用户权限存在问题，请联系技术人员！");
			}
		}
		return limits;
	}

	/**
	 * Puts the value under the client key; the argument order is value first, then key, so
	 * addLimits(map, "1", "workPD") stores workPD -> "1".
	 */
	private void addLimits(Map<String, String> limits, String appLimits,
			String clientLimits) {
		limits.put(clientLimits, appLimits);
	}
	
	/**
	 * 对应后台权限标记的key
	 * @param name 后台权限标记的key
	 */
	public boolean isShowItem(String name){
		// Starts as false, so an empty permission string hides every item without showing a toast.
		boolean result = false;
		if(!TextUtils.isEmpty(mLimits)){
			try {
				// The snapshot is parsed again on every call; getReportList(Context) alone makes
				// fifteen calls and so fifteen parses.
				JSONObject object = new JSONObject(mLimits);
				// getBoolean throws JSONException when the key is absent or its value is not
				// boolean-like, which reaches the catch below and leaves result false.
				result = object.getBoolean(name);
			} catch (JSONException e) {
				// The toast fires on each failing lookup, so a permission string that lacks
				// several keys can show it repeatedly while one screen builds its items.
				ToastUtil.showShortToast(context, "用户权限存在问题，请联系技术人员！");
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取提醒权限
	 */
	public Map<String, Boolean> getRemindLimitMap(){
		// Built new on every call with no caching; the sixteen reminder flags below are read
		// all-or-nothing.
		Map<String, Boolean> remindLimit = new HashMap<String, Boolean>();
		try {
			// Any failure here is caught by the broad catch below: a missing key, a non-boolean
			// value or an unparsable string. The whole result then becomes null, never a partial
			// map.
			JSONObject object = new JSONObject(mLimits);
			remindLimit.put("app_remind_heat", object.getBoolean("app_remind_heat"));
			remindLimit.put("app_remind_pregnancyInspection", object.getBoolean("app_remind_pregnancyInspection"));
			remindLimit.put("app_remind_dryMilk", object.getBoolean("app_remind_dryMilk"));
			remindLimit.put("app_remind_weaning", object.getBoolean("app_remind_weaning"));
			remindLimit.put("app_remind_changegrp", object.getBoolean("app_remind_changegrp"));
			remindLimit.put("app_remind_calving", object.getBoolean("app_remind_calving"));
			remindLimit.put("app_remind_hdlyichang", object.getBoolean("app_remind_hdlyichang"));
			remindLimit.put("app_remind_amountMilk", object.getBoolean("app_remind_amountMilk"));
			remindLimit.put("app_remind_abortion", object.getBoolean("app_remind_abortion"));
			remindLimit.put("app_remind_pg", object.getBoolean("app_remind_pg"));
			remindLimit.put("app_remind_gnrh", object.getBoolean("app_remind_gnrh"));
			remindLimit.put("app_remind_jytq", object.getBoolean("app_remind_jytq"));
			remindLimit.put("app_remind_dssj", object.getBoolean("app_remind_dssj"));
			remindLimit.put("app_remind_tkpf", object.getBoolean("app_remind_tkpf"));
			remindLimit.put("app_remind_chhl", object.getBoolean("app_remind_chhl"));
			remindLimit.put("app_remind_xt", object.getBoolean("app_remind_xt"));
		} catch (Exception e) {
			// Callers get null instead of the flags read so far, so the result needs a null check
			// before use.
			remindLimit = null;
		}
		
		return remindLimit;
	}
	
	/**
	 * 获取首页提醒数据key值，没有时返回null
	 */
	public List<String> getHomeRemindDataKey(){
		// Checks the same sixteen keys in the same order as getRemindLimitMap and keeps only those
		// set true, so list order follows the check order; for example only heat and calving
		// enabled gives [app_remind_heat, app_remind_calving].
		List<String> homeRemindKeyList = new ArrayList<String>();
		try {
			JSONObject object = new JSONObject(mLimits);
			if(object.getBoolean("app_remind_heat")){
				homeRemindKeyList.add("app_remind_heat");
			}
			if(object.getBoolean("app_remind_pregnancyInspection")){
				homeRemindKeyList.add("app_remind_pregnancyInspection");
			}
			if(object.getBoolean("app_remind_dryMilk")){
				homeRemindKeyList.add("app_remind_dryMilk");
			}
			if(object.getBoolean("app_remind_weaning")){
				homeRemindKeyList.add("app_remind_weaning");
			}
			if(object.getBoolean("app_remind_changegrp")){
				homeRemindKeyList.add("app_remind_changegrp");
			}
			if(object.getBoolean("app_remind_calving")){
				homeRemindKeyList.add("app_remind_calving");
			}
			if(object.getBoolean("app_remind_hdlyichang")){
				homeRemindKeyList.add("app_remind_hdlyichang");
			}
			if(object.getBoolean("app_remind_amountMilk")){
				homeRemindKeyList.add("app_remind_amountMilk");
			}
			if(object.getBoolean("app_remind_abortion")){
				homeRemindKeyList.add("app_remind_abortion");
			}
			if(object.getBoolean("app_remind_pg")){
				homeRemindKeyList.add("app_remind_pg");
			}
			if(object.getBoolean("app_remind_gnrh")){
				homeRemindKeyList.add("app_remind_gnrh");
			}
			if(object.getBoolean("app_remind_jytq")){
				homeRemindKeyList.add("app_remind_jytq");
			}
			if(object.getBoolean("app_remind_dssj")){
				homeRemindKeyList.add("app_remind_dssj");
			}
			if(object.getBoolean("app_remind_tkpf")){
				homeRemindKeyList.add("app_remind_tkpf");
			}
			if(object.getBoolean("app_remind_chhl")){
				homeRemindKeyList.add("app_remind_chhl");
			}
			if(object.getBoolean("app_remind_xt")){
				homeRemindKeyList.add("app_remind_xt");
			}
			// A permission set with every reminder false is also returned as null, the same as a
			// parse failure, so callers cannot tell the two cases apart.
			if(homeRemindKeyList.size() == 0){
				return null;
			}
		} catch (JSONException e) {
			// A missing or non-boolean key discards the keys already collected, and the method
			// returns null.
			e.printStackTrace();
			return null;
		}
		return homeRemindKeyList;
	}
	
	/**
	 * Breeding-work grid items, built once per instance. Each of the four work-grid getters checks
	 * one _write flag per item through isShowItem and appends a name plus mipmap icon in a fixed
	 * order.
	 */
	private ArrayList<WorkGridViewItem> workBreedGridViewItemList = null;
	/**
	 * The returned list is the cached field itself, so changes a caller makes to it are seen by
	 * later callers too.
	 */
	public ArrayList<WorkGridViewItem> getWorkBreedGridViewItemList(){
		if(workBreedGridViewItemList == null){
			workBreedGridViewItemList = new ArrayList<WorkGridViewItem>();
			
			// isShowItem already catches JSON errors, so this catch only sees other runtime
			// exceptions; the list then keeps the items added before the failure.
			try {
				// With every flag true the list holds seven items in this order; with none it is
				// empty, not null.
				if(isShowItem("work_insemination_write")){//输精
					WorkGridViewItem itemInput = new WorkGridViewItem();
					itemInput.setName("输精");
					itemInput.setImage_ID(R.mipmap.inse_input);
					workBreedGridViewItemList.add(itemInput);
				}
				
				if(isShowItem("work_calving_write")){//产犊
					WorkGridViewItem itemInput = new WorkGridViewItem();
					itemInput.setName("产犊");
					itemInput.setImage_ID(R.mipmap.calving);
					workBreedGridViewItemList.add(itemInput);
				}
				
				if(isShowItem("work_pregnancyInspection_write")){//妊检
					WorkGridViewItem itemInput = new WorkGridViewItem();
					itemInput.setName("妊检");
					itemInput.setImage_ID(R.mipmap.preg_test_input);
					workBreedGridViewItemList.add(itemInput);
				}
				
				if(isShowItem("work_heat_write")){//发情
					WorkGridViewItem itemInput = new WorkGridViewItem();
					itemInput.setName("发情");
					itemInput.setImage_ID(R.mipmap.heat_input);
					workBreedGridViewItemList.add(itemInput);
				}
				
				if(isShowItem("work_ban_write")){//禁配
					WorkGridViewItem itemInput = new WorkGridViewItem();
					itemInput.setName("禁配");
					itemInput.setImage_ID(R.mipmap.work_jinpei);
					workBreedGridViewItemList.add(itemInput);
				}
				
				if(isShowItem("work_cancelban_write")){//解禁
					WorkGridViewItem itemInput = new WorkGridViewItem();
					itemInput.setName("解禁");
					itemInput.setImage_ID(R.mipmap.work_jiejin);
					workBreedGridViewItemList.add(itemInput);
				}
				
				if(isShowItem("work_abortion_write")){//流产
					WorkGridViewItem itemInput = new WorkGridViewItem();
					itemInput.setName("流产");
					itemInput.setImage_ID(R.mipmap.abortion_input);
					workBreedGridViewItemList.add(itemInput);
				}
			} catch (Exception e) {
				// Only this breeding getter wraps its checks this way; the milk, veterinary and
				// feeding getters let such exceptions reach their caller.
				ToastUtil.showShortToast(context, "用户权限存在问题，请联系技术人员！");
			}
		}
		return workBreedGridViewItemList;
	}
	
	private ArrayList<WorkGridViewItem> workMilkGridViewItemList = null;
	/**
	 * Same build-once pattern without a try block; holds at most three items, in the order checked
	 * below.
	 */
	public ArrayList<WorkGridViewItem> getWorkMilkGridViewItemList(){
		if(workMilkGridViewItemList == null){
			workMilkGridViewItemList = new ArrayList<WorkGridViewItem>();
			
			//单产
			if(isShowItem("work_milkYield_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("单产");
				itemInput.setImage_ID(R.mipmap.peryield);
				workMilkGridViewItemList.add(itemInput);
			}
			
			//总产
			if(isShowItem("work_milkTotalYield_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("总产");
				itemInput.setImage_ID(R.mipmap.allyield);
				workMilkGridViewItemList.add(itemInput);
			}
			
			//DHI采样
			if(isShowItem("work_dhi_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("DHI采样");
				itemInput.setImage_ID(R.mipmap.work_dhi);
				workMilkGridViewItemList.add(itemInput);
			}
		}
		return workMilkGridViewItemList;
	}
	
	private ArrayList<WorkGridViewItem> workVeterinaryGridViewItemList = null;
	/**
	 * Holds up to twelve items, in the order of the checks below; an empty list when no flag is
	 * set.
	 */
	public ArrayList<WorkGridViewItem> getWorkVeterinaryGridViewItemList(){
		if (workVeterinaryGridViewItemList == null) {
			workVeterinaryGridViewItemList = new ArrayList<WorkGridViewItem>();
			
			if(isShowItem("work_postnatalcare_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("产后护理");
				itemInput.setImage_ID(R.mipmap.work_chanhu);
				workVeterinaryGridViewItemList.add(itemInput);
			}
			
			if(isShowItem("work_sickness_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("发病");
				itemInput.setImage_ID(R.mipmap.fabing_input);
				workVeterinaryGridViewItemList.add(itemInput);
			}
			
			if(isShowItem("work_treatment_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("治疗");
				itemInput.setImage_ID(R.mipmap.zhiliao_input);
				workVeterinaryGridViewItemList.add(itemInput);
			}
			
			if(isShowItem("work_cure_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("治愈");
				itemInput.setImage_ID(R.mipmap.zhiyu_input);
				workVeterinaryGridViewItemList.add(itemInput);
			}
			
			if(isShowItem("work_dryMilk_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("干奶");
				itemInput.setImage_ID(R.mipmap.dry_milk_input);
				workVeterinaryGridViewItemList.add(itemInput);
			}
			
			if(isShowItem("work_weaning_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("断奶");
				itemInput.setImage_ID(R.mipmap.weaning_input);
				workVeterinaryGridViewItemList.add(itemInput);
			}			
			
			if(isShowItem("work_shoeing_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("修蹄");
				itemInput.setImage_ID(R.mipmap.work_xiuti);
				workVeterinaryGridViewItemList.add(itemInput);
			}			
			
			if(isShowItem("work_chamfer_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("去角");
				itemInput.setImage_ID(R.mipmap.work_qujiao);
				workVeterinaryGridViewItemList.add(itemInput);
			}			
			
			if(isShowItem("work_tovicemilk_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("去副乳");
				itemInput.setImage_ID(R.mipmap.work_qufuru);
				workVeterinaryGridViewItemList.add(itemInput);
			}			
			
			if(isShowItem("work_blindmilk_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("盲乳");
				itemInput.setImage_ID(R.mipmap.work_mangru);
				workVeterinaryGridViewItemList.add(itemInput);
			}			
			
			if(isShowItem("work_quarantine_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("检疫");
				itemInput.setImage_ID(R.mipmap.work_jianyi);
				workVeterinaryGridViewItemList.add(itemInput);
			}			
			
			if(isShowItem("work_immune_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("免疫");
				itemInput.setImage_ID(R.mipmap.work_mianyi);
				workVeterinaryGridViewItemList.add(itemInput);
			}
		}
		return workVeterinaryGridViewItemList;
	}
	
	private ArrayList<WorkGridViewItem> workFeedingGridViewItemList = null;
	/**
	 * Holds up to four items, in the order checked below; the list is cached after the first call
	 * like the others.
	 */
	public ArrayList<WorkGridViewItem> getWorkFeedingGridViewItemList(){
		if(workFeedingGridViewItemList == null){
			workFeedingGridViewItemList = new ArrayList<WorkGridViewItem>();
			
			if(isShowItem("work_changegrp_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("调群");
				itemInput.setImage_ID(R.mipmap.homology_group);
				workFeedingGridViewItemList.add(itemInput);
			}
			
			if(isShowItem("work_bodycondition_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("体况评分");
				itemInput.setImage_ID(R.mipmap.work_tikuang);
				workFeedingGridViewItemList.add(itemInput);
			}
			
			if(isShowItem("work_determination_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("生长测定");
				itemInput.setImage_ID(R.mipmap.work_shengce);
				workFeedingGridViewItemList.add(itemInput);
			}
			
			if(isShowItem("work_exit_write")){
				WorkGridViewItem itemInput = new WorkGridViewItem();
				itemInput.setName("离群");
				itemInput.setImage_ID(R.mipmap.outlier);
				workFeedingGridViewItemList.add(itemInput);
			}
		}
		return workFeedingGridViewItemList;
	}
	
	/**
	 * Calving-status entries, parsed once per instance from a separate preference key and then
	 * reused.
	 */
	private ArrayList<Map<String, String>> calving_status_whereabouts = null;
	/**
	 * 获取产犊状况
	 */
	public ArrayList<Map<String, String>> getCalving_status(){
		if(calving_status_whereabouts == null){
			calving_status_whereabouts = new ArrayList<Map<String, String>>();
			
			try {
				// Read from calving_status_whereabouts rather than user_limits, so this list does
				// not depend on mLimits or the permission snapshot.
				String calving = PreferenceHelper.readString(context, "app_current_user_info", "calving_status_whereabouts");
				// Expects a JSON array of objects, each with text, code and child; each object
				// becomes one map with those three string entries, kept in array order.
				JSONArray array = new JSONArray(calving);
				
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("text", object.getString("text"));
					map.put("code", object.getString("code"));
					map.put("child", object.getString("child"));
					calving_status_whereabouts.add(map);
				}
			} catch (JSONException e) {
				// On a missing field or bad JSON the list keeps the entries parsed before the
				// failure and stays cached; unlike the permission readers, no toast is shown.
				e.printStackTrace();
			}
		}
		return calving_status_whereabouts;
	}
	
	/**
	 * 获取报表权限
	 * 
	 * 遍历添加所有权限
	 */
	public ArrayList<ReportSonGridViewItem> getReportList(Context context){
		// Not cached: each call builds new items and decodes each granted icon from the passed
		// context's resources into a bitmap and then a byte array, so every visible report costs
		// one decode per call.
		ArrayList<ReportSonGridViewItem> getReportList = new ArrayList<ReportSonGridViewItem>();
		
		// Up to fifteen reports, each pairing a display name with an HttpUrl endpoint and an icon,
		// added in the order checked here.
		if(isShowItem("app_report_perfectDetectionRatio")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("妊检(-)比例");
			report.setUrl(HttpUrl.perfectDetectionRatio);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_rjfbl)))));
			getReportList.add(report);
		}
		
		if(isShowItem("app_report_spermHeatStatistical")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("周输精发情数据");
			report.setUrl(HttpUrl.get_app_report_spermHeatStatistical);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_zsjfqsj)))));
			getReportList.add(report);
		}
		
		if(isShowItem("app_report_pregnancyThan")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("怀孕比");
			report.setUrl(HttpUrl.get_app_report_pregnancyThan);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_hyb)))));
			getReportList.add(report);
		}
		
		//牛奶产量曲线
		if(isShowItem("app_report_milk_quxian")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("牛奶产量曲线");
			report.setUrl(HttpUrl.getMilkOutput);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_nnclqx)))));
			getReportList.add(report);
		}
		
		//app_report_remindwcl				提醒未处理
		if(isShowItem("app_report_remindwcl")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("提醒未处理");
			report.setUrl(HttpUrl.queryRemindStatistics);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_txwcl)))));
			getReportList.add(report);
		}
		//app_report_fanZhiZhiBiao			繁殖指标
		if(isShowItem("app_report_fanZhiZhiBiao")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("繁殖指标");
			report.setUrl(HttpUrl.fanZhiZhiBiao);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_fzzb)))));
			getReportList.add(report);
		}
		//app_report_jiaonaizb				交奶指标
		if(isShowItem("app_report_jiaonaizb")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("交奶指标");
			report.setUrl(HttpUrl.getListByFarmIdXianNai);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_jnzb)))));
			getReportList.add(report);
		}
		//app_report_jiaonaizbfx			交奶指标分析
		if(isShowItem("app_report_jiaonaizbfx")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("交奶指标分析");
			report.setUrl(HttpUrl.findEachIndexNumberByDateFarmId);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_jnzbfx)))));
			getReportList.add(report);
		}
		//app_report_cattleNumbers			牛群分类数量
		if(isShowItem("app_report_cattleNumbers")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("牛群分类数量");
			report.setUrl(HttpUrl.get_app_report_cattleNumbers);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_nqflsl)))));
			getReportList.add(report);
		}
		//app_report_registeredCattleStatistics				注册牛
		if(isShowItem("app_report_registeredCattleStatistics")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("注册牛数量");
			report.setUrl(HttpUrl.registeredCattleStatistics);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_zcnsl)))));
			getReportList.add(report);
		}
		//app_report_cattleEventStatistics				日事件数量
		if(isShowItem("app_report_cattleEventStatistics")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("日事件数量");
			report.setUrl(HttpUrl.cattleEventStatistics);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_rsjsl)))));
			getReportList.add(report);
		}
		//app_report_workevent				工作事件
		if(isShowItem("app_report_workevent")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("工作事件");
			report.setUrl(HttpUrl.getCattleEventTongJi);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_gzrj)))));
			getReportList.add(report);
		}
		
		//app_report_workplan				工作计划
		if(isShowItem("app_report_workplan")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("工作计划");
			report.setUrl(HttpUrl.workPlanDataOfDay);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_gzjh)))));
			getReportList.add(report);
		}
		
		//app_report_amzbph					牧场指标排行
		if(isShowItem("app_report_amzbph")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("牧场指标排行");
			report.setUrl(HttpUrl.targetSetGetInfo);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_mczbph)))));
			getReportList.add(report);
		}
		
		//app_report_zhuanjiabg				专家报告
		if(isShowItem("app_report_zhuanjiabg")){
			ReportSonGridViewItem report = new ReportSonGridViewItem();
			report.setName("专家报告");
			report.setUrl(HttpUrl.getBaoGao);
			report.setBitmapByte(BitmapUtil.getBytes(((BitmapFactory.decodeResource(context.getResources(), R.mipmap.tongji_zjbg)))));
			getReportList.add(report);
		}
		
		// Empty, never null, when no report flag is true or the permission snapshot is empty.
		return getReportList;
	}
	
	/**
	 * Reports from the app_report array, built once per instance by getReportList(); stays null
	 * while the stored JSON cannot be parsed.
	 */
	private List<Report> reportList = null;
	
    /**
     * Static, so it is shared across instances and survives deleteLimitsManager. It starts true
     * and only getReportList() changes it, while reportList is still null: false for a JSON-null
     * or empty app_report, true for a non-empty one.
     */
    public static boolean is_submit = true;
    
	public List<Report> getReportList(){
	if (reportList == null){
		try {
			// Reads user_limits from preferences again instead of using the mLimits snapshot.
			String user_limits = PreferenceHelper.readString(context,
					"app_current_user_info",
					"user_limits");

			JSONObject object = new JSONObject(user_limits);
			
			// The list is created before app_report is read, so a missing app_report key leaves an
			// empty list cached and is_submit unchanged. Unparsable user_limits instead leaves
			// reportList null, and the next call tries again.
			reportList = new ArrayList<Report>();
			Report report;
			Gson gson = new Gson(); 
			// Reading a JSON null as a string gives the text "null", so a null app_report takes
			// the else branch and sets is_submit to false.
			if (!object.getString("app_report").equals("null")){
				JSONArray app_report = object.getJSONArray("app_report");
				if (app_report.length() == 0){
					is_submit = false;
				}else {
					is_submit = true;
					for (int i = 0; i < app_report.length();i++){
						// Each element is turned back into JSON text so Gson can bind it to a
						// Report.
						report = gson.fromJson(app_report.getJSONObject(i).toString(),Report.class); 
						// Reports whose resource list is empty are dropped; for example three
						// reports where one has resource [] give two entries, while is_submit is
						// still true.
						if (report.getResource().size() > 0) {
							reportList.add(report);
						}
					}
				}
			}else {
				is_submit = false;
			}
		} catch (JSONException e) {
			// Nothing is rethrown, so the caller gets null or the list as it stood when parsing
			// stopped.
			ToastUtil.showShortToast(context, "用户权限存在问题，请联系技术人员！");
		}
	}
		return reportList;
	}
}
