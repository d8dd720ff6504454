// Stand-in for the backend's account services: SMS codes, register, login, permissions, password, profile, farm application, upload tokens, the update version and its download.
package com.velvanor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;

final class AccountApi {

	/** The older permission names that LimitsManager.getLimits reads, with the key each stands for ("1" when held, else null). */
	private static final String[] LEGACY = {
			"seelctCattle", "app_cattledetail", "Settings", "app_myself", "myFarm", "app_myfarm", "workRecord", "app_work_record",
			"workHeat", "work_heat_write", "personAdministration", "person_administration_write",
			"workInsemination", "work_insemination_write", "workPD", "work_pregnancyInspection_write",
			"workDryMilk", "work_dryMilk_write", "workCalving", "work_calving_write", "workWeaning", "work_weaning_write",
			"workAbortion", "work_abortion_write", "workChangegrp", "work_changegrp_write", "workExit", "work_exit_write",
			"workMilkYield", "work_milkYield_write", "workMilkTotalYield", "work_milkTotalYield_write",
			"workAppWorkSickness", "work_sickness_write", "workAppWorkTreatment", "work_treatment_write",
			"workAppWorkCure", "work_cure_write", "remindHeat", "remind_heat_write", "remindPD", "remind_pregnancyInspection_write",
			"remindDryMilk", "remind_dryMilk_write", "remindCalving", "remind_calving_write", "remindWeaning", "remind_weaning_write",
			"remindAbortion", "remind_abortion_write", "remindChangegrp", "remind_changegrp_write",
			"remindActivityError", "remind_hdlyichang_write", "remindAmountMilkError", "remind_amountMilk_write",
			"remindDssj", "remind_dssj_write", "remindJytq", "remind_jytq_write", "remindPG", "remind_pg_write",
			"remindGnRH", "remind_gnrh_write", "workBanCattle", "work_ban_write", "workCancelBanCattle", "work_cancelban_write",
			"workBodyConditionScore", "work_bodycondition_write", "workDeterminationOfGrowth", "work_determination_write",
			"workChamfer", "work_chamfer_write", "workToViceMilk", "work_tovicemilk_write", "workBlindMilk", "work_blindmilk_write",
			"workQuarantine", "work_quarantine_write", "workImmune", "work_immune_write", "workShoeing", "work_shoeing_write",
			"workPostnatalCare", "work_postnatalcare_write", "remindChhl", "remind_chhl_write", "remindTkpf", "remind_tkpf_write",
			"remindXt", "remind_xt_write", "workAppWorkSi", "remind_jytq_write"};

	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountApi() {
	}

	static void register(final ApiServer server) {
		final Store s = server.store();

		server.route(API + "appMain/getTheFetusTo", p -> ok(s.calvingStatus));

		ApiServer.Handler uploadToken = p -> ok(qiniuToken(s));
		server.route(API + "appMain/getQiNiuToken", uploadToken);
		server.route(API + "appMain/getQiNiuTokenTypeFile", uploadToken);

		// Registration code: only for a number not yet registered.
		server.route(API + "appMain/gitMobileCode", p -> sendCode(s, p.get("mobile"), s.userByMobile(p.get("mobile")) == null, "该手机号已注册"));
		// Password-reset code: only for a registered number.
		server.route(API + "appMain/gitMobileCodeUpdateMobile", p -> sendCode(s, p.get("mobile"), s.userByMobile(p.get("mobile")) != null, "该手机号未注册"));

		server.route(API + "appMain/registerByMobile", p -> {
			String mobile = p.get("mobile");
			if (s.userByMobile(mobile) != null) throw new ApiServer.Refused("该手机号已注册");
			// The app checks the code itself and does not send it; the server asks that one was sent to this number.
			if (s.smsCodes.remove(mobile) == null) throw new ApiServer.Refused("请先获取验证码");
			Store.User u = new Store.User();
			u.id = s.nextId();
			u.mobile = mobile;
			u.password = p.get("password");
			u.name = mobile;
			s.users.add(u);
			return ok("success");
		});

		server.route(API + "appMain/updatePassWordByMobileNewPassword", p -> {
			Store.User u = s.userByMobile(p.get("mobile"));
			if (u == null || s.smsCodes.remove(u.mobile) == null) {
				JsonObject reply = ok("fail");
				reply.addProperty("message", u == null ? "该手机号未注册" : "请先获取验证码");
				return reply;
			}
			u.password = p.get("newPassword");
			return ok("success");
		});

		server.route(API + "appMain/loginByMobilePassWord", p -> {
			Store.User u = s.userByMobile(p.get("mobile"));
			Map<String, String> m = new LinkedHashMap<>();
			if (u == null || !u.password.equals(p.get("password"))) {
				m.put("errorInfo", "手机号或密码错误");
			} else if ("073002".equals(u.status)) {
				m.put("errorInfo", "该账号已停用");
			} else {
				u.deviceToken = p.get("deviceToken");
				m.put("token", s.newToken(u));
				m.put("isFarmId", u.farmId == null ? null : String.valueOf(u.farmId));
				m.put("farmId", u.farmId == null ? null : String.valueOf(u.farmId));
				m.put("errorInfo", null);
				return ok(m);
			}
			m.put("token", null);
			m.put("isFarmId", null);
			return ok(m);
		});

		server.route(API + "appMain/getAllPermission", p -> ok(permissions(s, s.user(s.session(p).userId))));

		server.route(API + "appMain/getMyInfo", p -> {
			Store.User u = s.user(s.session(p).userId);
			Map<String, String> m = new HashMap<>();
			m.put("name", u.name);
			m.put("hendImgUrl", u.hendImgUrl);
			m.put("mobile", u.mobile);
			m.put("jobName", roleNames(s, u));
			return ok(m);
		});

		server.route(API + "appMain/updateMyInfo", p -> {
			Store.User u = s.user(s.session(p).userId);
			if (p.containsKey("name")) u.name = p.get("name");
			if (p.containsKey("hendImgUrl")) u.hendImgUrl = p.get("hendImgUrl");
			return ok("true");
		});

		server.route(API + "appMain/getFarmInfo", p -> {
			Store.Farm f = s.farm(p);
			Map<String, String> m = new HashMap<>();
			m.put("farmName", f.farmName);
			m.put("farmBossName", f.bossName);
			m.put("farmProvince", s.regionName(f.province));
			m.put("farmRegion", s.regionName(f.region));
			m.put("farmAddress", f.address);
			return ok(m);
		});

		server.route(API + "appMain/getProvinces", p -> ok(regions(s.provinces)));
		server.route(API + "appMain/getCounty", p -> {
			for (Store.Region r : s.provinces) if (r.code.equals(p.get("code"))) return ok(regions(r.counties));
			return ok(new JsonArray());
		});

		// No one reviews applications here, so a saved application stays "2" (pending); a new one replaces the user's earlier one.
		server.route(API + "appMain/saveFarmApply", p -> {
			Store.Session se = s.session(p);
			Store.FarmApply a = application(s, se.userId);
			if (a == null) {
				a = new Store.FarmApply();
				s.farmApplies.add(a);
			}
			a.userId = se.userId;
			a.farmName = p.get("farmName");
			a.adultCattleNum = p.get("adultCattleNum");
			a.name = p.get("name");
			a.needType = p.get("needType");
			a.province = p.get("province");
			a.county = p.get("county");
			a.address = p.get("address");
			a.status = "2";
			Map<String, String> m = new HashMap<>();
			m.put("success", "true");
			return ok(m);
		});

		server.route(API + "appMain/getApplyFarmStatus", p -> {
			Store.FarmApply a = application(s, s.session(p).userId);
			Map<String, String> m = new HashMap<>();
			m.put("success", String.valueOf(a != null));
			if (a != null) {
				m.put("status", a.status);
				m.put("farmName", a.farmName);
				m.put("guiMo", a.adultCattleNum);
				m.put("bossName", a.name);
				List<String> needs = new ArrayList<>();
				for (String code : a.needType.split(",")) if (!code.isEmpty()) needs.add(s.dicName(code));
				m.put("xuQiu", String.join("、", needs));
				m.put("shenfen", s.regionName(a.province));
				m.put("quYu", s.regionName(a.county));
				m.put("address", a.address);
			}
			return ok(m);
		});

		server.route(API + "appMain/feedback", p -> {
			Map<String, String> m = new HashMap<>();
			m.put("userId", String.valueOf(s.session(p).userId));
			m.put("feedbackContent", p.get("feedbackContent"));
			m.put("contactWay", p.get("contactWay"));
			s.feedback.add(m);
			return ok("success");
		});

		server.route("product_api/v1/public/get_product_pub_version", p -> {
			JsonObject reply = ApiServer.GSON.toJsonTree(s.version).getAsJsonObject();
			reply.addProperty("download_url", server.root() + s.version.download_url);
			reply.addProperty("returnStatus", "200");
			return reply;
		});
	}

	/**
	 * The update package at the version's download_url: a stand-in file (the version's text repeated to 64 KiB),
	 * served whole or by one "Range: bytes=a-b" as UpdateManager's download threads ask; b past the end is cut to the end.
	 */
	static void download(Store s, HttpExchange ex) throws IOException {
		byte[] file;
		synchronized (s) {
			if (!ex.getRequestURI().getPath().equals("/" + s.version.download_url)) file = null;
			else file = String.join("", Collections.nCopies(4096, String.format("%-16s", "amnc_app" + s.version.dev_version)))
					.getBytes(StandardCharsets.UTF_8);
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = file == null ? -1 : file.length - 1;
		if (file != null && range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-");
			from = Integer.parseInt(r[0]);
			if (r.length > 1) to = Math.min(to, Integer.parseInt(r[1]));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		}
		int length = Math.max(0, to - from + 1);
		ex.sendResponseHeaders(file == null ? 404 : range == null ? 200 : 206, length == 0 ? -1 : length);
		try (OutputStream os = ex.getResponseBody()) {
			if (length > 0) os.write(file, from, length);
		}
	}

	/** The SMS gateway stand-in: a random 6-digit code, kept for the number and written to the log. */
	private static JsonObject sendCode(Store s, String mobile, boolean allowed, String refusal) {
		Map<String, String> m = new HashMap<>();
		m.put("success", String.valueOf(allowed));
		m.put("code", "");
		m.put("submsg", allowed ? "OK" : refusal);
		if (allowed) {
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.smsCodes.put(mobile, code);
			m.put("code", code);
			System.out.println("[sms] " + mobile + " <- " + code);
		}
		return ok(m);
	}

	/** Every permission key as true/false, the older names, and app_report (one group listing the reports held). */
	static JsonObject permissions(Store s, Store.User u) {
		List<String> held = new ArrayList<>();
		for (Store.Role r : s.roles) if (u.roleIds.contains(r.id)) held.addAll(r.keys.contains("*") ? s.permissionKeys : r.keys);
		JsonObject o = new JsonObject();
		JsonArray reports = new JsonArray();
		for (String key : s.permissionKeys) {
			o.addProperty(key, held.contains(key));
			if (key.startsWith("app_report_") && held.contains(key)) {
				JsonObject r = new JsonObject();
				r.addProperty("code", key);
				reports.add(r);
			}
		}
		for (int i = 0; i < LEGACY.length; i += 2) o.addProperty(LEGACY[i], held.contains(LEGACY[i + 1]) ? "1" : null);
		JsonArray groups = new JsonArray();
		if (reports.size() > 0) {
			JsonObject group = new JsonObject();
			group.addProperty("name", "报表");
			group.add("resource", reports);
			groups.add(group);
		}
		o.add("app_report", groups);
		return o;
	}

	static String roleNames(Store s, Store.User u) {
		List<String> names = new ArrayList<>();
		for (Store.Role r : s.roles) if (u.roleIds.contains(r.id)) names.add(r.name);
		return String.join("、", names);
	}

	private static Store.FarmApply application(Store s, int userId) {
		for (Store.FarmApply a : s.farmApplies) if (a.userId == userId) return a;
		return null;
	}

	private static JsonArray regions(List<Store.Region> list) {
		JsonArray a = new JsonArray();
		for (Store.Region r : list) {
			JsonObject o = new JsonObject();
			o.addProperty("name", r.name);
			o.addProperty("code", r.code);
			a.add(o);
		}
		return a;
	}

	/** A Qiniu upload token in its usual form: accessKey:sign:policy, the policy naming the bucket and an hour's deadline. */
	private static String qiniuToken(Store s) throws Exception {
		String policy = "{\"scope\":\"" + s.qiniuBucket + "\",\"deadline\":" + (java.time.Instant.now().getEpochSecond() + 3600) + "}";
		Base64.Encoder b64 = Base64.getUrlEncoder();
		String encoded = b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(s.qiniuSecretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String sign = b64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
		return s.qiniuAccessKey + ":" + sign + ":" + encoded;
	}
}
