// Stand-in for the backend's work entry services (first family): cow lookups, dictionaries, groups, semen stock, and the
// writes of heat, insemination, pregnancy check, abortion, dry-off, weaning, transfer, exit, calving and the day's total milk.
package com.velvanor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;
import static com.velvanor.server.Reminders.*;

final class WorkEntryApi {

	static final String TRANSFER = "047012", EXIT = "047013", LIVE_CALF = "078001";

	/** A reason to refuse one cow, shown after her number (as it is when it ends in "!"); null when she may have the event. */
	private interface Rule {
		String check(Store.Cattle c, Map<String, String> p);
	}

	/** What the event changes on the cow besides being stored. */
	private interface Change {
		void apply(Store.Cattle c, Map<String, String> p, Store.Event e);
	}

	private WorkEntryApi() {
	}

	static void register(ApiServer server) {
		final Store s = server.store();

		// message "legal" for a cow of the farm still in the herd; the type is sent by name, as the screens show it.
		server.route(API + "appMain/gitCattleInfoByCowId", p -> {
			Store.Cattle c = s.cattleByCowId(s.farm(p).id, p.get("cowId"));
			Map<String, String> m = new LinkedHashMap<>();
			m.put("message", c == null ? "illegal" : "legal");
			if (c != null) {
				m.put("cowId", c.cowId);
				m.put("cattleId", String.valueOf(c.id));
				m.put("groupId", String.valueOf(c.groupId));
				m.put("groupName", groupName(s, c.groupId));
				m.put("cattleType", s.dicName(c.cowType));
			}
			return ok(m);
		});
		// flag "true" when the number is taken by any animal of the farm, in the herd or gone.
		server.route(API + "appMain/validateCowId", p -> top("flag", String.valueOf(numberTaken(s, s.farm(p).id, p.get("cowId"))), null));
		server.route(API + "appMain/validateStandardCowid", p -> {
			String problem = earTagProblem(s, s.farm(p).id, p.get("standardCowid"), p.get("birthdate"));
			return top("success", String.valueOf(problem == null), problem == null ? "耳号可用" : problem);
		});
		server.route(API + "appMain/gitFrozenSemen", p -> {
			List<Store.Semen> list = new ArrayList<>();
			for (Store.Semen m : s.semen) if (m.farmId == s.farm(p).id) list.add(m);
			return ok(list);
		});
		server.route(API + "appMain/gitDictionary", p -> ok(dictionary(s, p.get("pcode"))));
		server.route(API + "appMain/getExitCategory", p -> ok(dictionary(s, p.get("pCode"))));
		server.route(API + "appMain/queryGroupComboBox", p -> groups(s, p));
		// The group picker's reload shows herds, then a herd's groups: the farm is the one herd here.
		server.route(API + "appMain/getHeatByToken", p -> {
			Store.Farm farm = s.farm(p);
			Map<String, String> herd = new LinkedHashMap<>();
			herd.put("id", String.valueOf(farm.id));
			herd.put("name", farm.farmName);
			return ok(java.util.Collections.singletonList(herd));
		});
		server.route(API + "appMain/getGroup", p -> groups(s, p));

		Rule female = (c, p) -> FEMALE.equals(c.sex) ? null : "不是母牛";
		// A pregnancy check or an abortion needs an insemination since the last calving or abortion.
		Rule bred = (c, p) -> {
			Store.Event e = last(s.events(c.id), null, AI, CALVING, ABORTION);
			return e != null && e.type.equals(AI) ? null : "没有输精记录";
		};
		write(server, "heat", HEAT, "heatDate", female, null);
		// Each insemination takes one straw from the chosen semen's stock.
		write(server, "insemination", AI, "inseminationDate", (c, p) -> {
			Store.Semen m = semen(s, s.farm(p).id, p.get("semenId"));
			if (m == null) return "未选择冻精!";
			if (m.inventory < p.get("cattleIds").split(",").length) return "冻精库存不足!";
			return female.check(c, p);
		}, (c, p, e) -> semen(s, c.farmId, p.get("semenId")).inventory--);
		// The seed and the reminder rules name the result "result"; it is kept under that name too.
		write(server, "asCheck", CHECK, "iasCheckDate", bred, (c, p, e) -> e.data.put("result", p.get("asCheckResult")));
		write(server, "abortion", ABORTION, "abortionDate", bred, null);
		// Dry-off turns a milking cow into a dry cow, moved to the new group when one is given.
		write(server, "dryMilk", DRY, "dryMilkDate", (c, p) -> MILK_COW.equals(c.cowType) ? groupProblem(s, c, p.get("newGroupId"), false) : "不是泌乳牛",
				(c, p, e) -> {
					c.cowType = DRY_COW;
					if (p.get("newGroupId") != null) c.groupId = Integer.parseInt(p.get("newGroupId"));
				});
		write(server, "weaning", WEANING, "weaningDate", (c, p) -> YOUNG.equals(c.cowType) && last(s.events(c.id), null, WEANING) == null
				? groupProblem(s, c, p.get("groupId"), false) : "不是未断奶的犊牛", (c, p, e) -> {
			if (p.get("groupId") != null) c.groupId = Integer.parseInt(p.get("groupId"));
		});
		write(server, "transfer", TRANSFER, "transFerDate", (c, p) -> groupProblem(s, c, p.get("newGroupId"), true), (c, p, e) -> {
			e.data.put("oldGroupId", String.valueOf(c.groupId));
			c.groupId = Integer.parseInt(p.get("newGroupId"));
		});
		write(server, "exit", EXIT, "exitDate", null, (c, p, e) -> c.exited = true);

		// One event for the mother; each live calf kept on the farm (destination 078001) becomes a young animal of the herd.
		server.route(API + "eventWrite/calving", p -> {
			Store.Farm f = s.farm(p);
			Store.Cattle mother = inHerd(s, f.id, p.get("cattleId"));
			if (mother == null) return flag(false, "牛只不存在");
			String date = p.get("eventDate"), problem = dateProblem(date);
			if (problem == null && !FEMALE.equals(mother.sex)) problem = "牛号" + mother.cowId + "不是母牛";
			if (problem == null) problem = groupProblem(s, mother, p.get("newGroupId"), false);
			List<Map<String, String>> calves = new ArrayList<>();
			Set<String> numbers = new HashSet<>();
			for (JsonElement calf : JsonParser.parseString(p.get("calfArr")).getAsJsonArray()) {
				Map<String, String> m = new HashMap<>();
				for (JsonElement kv : calf.getAsJsonArray()) {
					JsonObject o = kv.getAsJsonObject();
					m.put(o.get("key").getAsString(), o.has("value") ? o.get("value").getAsString() : "");
				}
				if (!LIVE_CALF.equals(m.get("destination"))) continue;
				String n = m.get("calfId");
				if (problem == null && (n.isEmpty() || numberTaken(s, f.id, n) || !numbers.add(n))) problem = "牛犊号" + n + "已存在或为空";
				if (problem == null) problem = earTagProblem(s, f.id, m.get("standardCowid"), date);
				if (problem == null && group(s, f.id, m.get("newGroup")) == null) problem = "请输入组别!";
				calves.add(m);
			}
			if (problem != null) return flag(false, problem);
			event(s, p, mother, CALVING, date);
			mother.cowType = MILK_COW;
			mother.lactationNum++;
			if (p.get("newGroupId") != null) mother.groupId = Integer.parseInt(p.get("newGroupId"));
			for (Map<String, String> m : calves) {
				Store.Cattle c = new Store.Cattle();
				c.id = s.nextId();
				c.farmId = f.id;
				c.cowId = m.get("calfId");
				c.standardCowId = m.get("standardCowid");
				c.sex = m.get("fetusSex").isEmpty() ? null : m.get("fetusSex");
				c.breed = mother.breed;
				c.cowType = YOUNG;
				c.groupId = Integer.parseInt(m.get("newGroup"));
				c.birthDate = date;
				s.cattle.add(c);
			}
			return flag(true, "保存成功");
		});

		// One total per farm and day; number is the day's milk, cattleNumber the milking cows.
		server.route(API + "appMain/saveAlwaysMilkYield", p -> {
			Store.Farm f = s.farm(p);
			String problem = dateProblem(p.get("date"));
			for (Store.MilkTotal t : s.milkTotals) if (problem == null && t.farmId == f.id && t.date.equals(p.get("date"))) problem = "该日期已录入总产";
			Map<String, String> m = new HashMap<>();
			m.put("success", String.valueOf(problem == null));
			m.put("info", problem == null ? "保存成功" : problem);
			if (problem != null) return ok(m);
			Store.MilkTotal t = new Store.MilkTotal();
			t.id = s.nextId();
			t.farmId = f.id;
			t.userId = s.session(p).userId;
			t.date = p.get("date");
			t.milkYield = String.valueOf(Double.parseDouble(p.get("number")));
			t.cowInMilkNumber = String.valueOf(Integer.parseInt(p.get("cattleNumber")));
			t.createdTime = LocalDateTime.now().toString();
			s.milkTotals.add(t);
			return ok(m);
		});
	}

	/** eventWrite/<name>: one event of this type for every cow in cattleIds, all or none. */
	private static void write(ApiServer server, String name, final String type, final String dateKey, final Rule rule, final Change change) {
		final Store s = server.store();
		server.route(API + "eventWrite/" + name, p -> {
			Store.Farm f = s.farm(p);
			List<Store.Cattle> cows = new ArrayList<>();
			for (String id : p.get("cattleIds").split(",")) {
				Store.Cattle c = inHerd(s, f.id, id);
				if (c == null) return flag(false, "牛只不存在");
				cows.add(c);
			}
			String problem = dateProblem(p.get(dateKey));
			if (problem != null) return flag(false, problem);
			for (Store.Cattle c : cows) {
				String why = rule == null ? null : rule.check(c, p);
				if (why != null) return flag(false, why.endsWith("!") ? why : "牛号" + c.cowId + why);
			}
			for (Store.Cattle c : cows) {
				Store.Event e = event(s, p, c, type, p.get(dateKey));
				if (change != null) change.apply(c, p, e);
			}
			return flag(true, "保存成功");
		});
	}

	/** Stores the event with every parameter the app sent (token and cow ids aside) in its data. */
	static Store.Event event(Store s, Map<String, String> p, Store.Cattle c, String type, String date) {
		Store.Event e = new Store.Event();
		e.id = s.nextId();
		e.cattleId = c.id;
		e.userId = s.session(p).userId;
		e.type = type;
		e.date = date;
		e.data.putAll(p);
		e.data.remove("token");
		e.data.remove("cattleIds");
		e.data.remove("cattleId");
		e.data.remove("existCattleIds");
		s.events.add(e);
		return e;
	}

	private static String dateProblem(String date) {
		try {
			return LocalDate.parse(date).isAfter(LocalDate.now()) ? "日期不能大于当前日期!" : null;
		} catch (RuntimeException e) {
			return "日期格式不正确!";
		}
	}

	/** A given group must be the farm's; with differ, also other than the cow's own. */
	private static String groupProblem(Store s, Store.Cattle c, String groupId, boolean differ) {
		if (groupId == null && !differ) return null;
		if (group(s, c.farmId, groupId) == null) return "请输入新组别!";
		return differ && groupId.equals(String.valueOf(c.groupId)) ? "新组别不可以和原组别相同!" : null;
	}

	// National ear tag: 12 digits, the 7th and 8th being the year of birth; unique in the farm. An empty tag is not checked.
	private static String earTagProblem(Store s, int farmId, String tag, String birthdate) {
		if (tag == null || tag.isEmpty()) return null;
		if (!tag.matches("\\d{12}")) return "耳号应为12位数字";
		if (birthdate != null && birthdate.length() >= 4 && !tag.substring(6, 8).equals(birthdate.substring(2, 4))) return "耳号中的年份与出生日期不符";
		for (Store.Cattle c : s.cattle) if (c.farmId == farmId && tag.equals(c.standardCowId)) return "耳号" + tag + "已存在";
		return null;
	}

	private static boolean numberTaken(Store s, int farmId, String cowId) {
		for (Store.Cattle c : s.cattle) if (c.farmId == farmId && c.cowId.equals(cowId)) return true;
		return false;
	}

	private static JsonObject groups(Store s, Map<String, String> p) {
		int farmId = s.farm(p).id;
		List<Map<String, String>> list = new ArrayList<>();
		for (Store.Group g : s.groups) {
			if (g.farmId != farmId) continue;
			Map<String, String> m = new LinkedHashMap<>();
			m.put("id", String.valueOf(g.id));
			m.put("groupName", g.groupName);
			list.add(m);
		}
		return ok(list);
	}

	private static Store.Cattle inHerd(Store s, int farmId, String id) {
		Store.Cattle c = id == null || !id.matches("\\d+") ? null : s.cattle(Integer.parseInt(id));
		return c != null && c.farmId == farmId && !c.exited ? c : null;
	}

	private static Store.Group group(Store s, int farmId, String id) {
		Store.Group g = id == null || !id.matches("\\d+") ? null : s.group(Integer.parseInt(id));
		return g != null && g.farmId == farmId ? g : null;
	}

	static String groupName(Store s, int groupId) {
		Store.Group g = s.group(groupId);
		return g == null ? "" : g.groupName;
	}

	private static Store.Semen semen(Store s, int farmId, String id) {
		for (Store.Semen m : s.semen) if (m.farmId == farmId && String.valueOf(m.semenId).equals(id)) return m;
		return null;
	}

	private static List<Map<String, String>> dictionary(Store s, String pcode) {
		List<Map<String, String>> list = new ArrayList<>();
		for (String[] e : s.dictionary(pcode)) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("code", e[0]);
			m.put("description", e[1]);
			list.add(m);
		}
		return list;
	}

	private static JsonObject flag(boolean ok, String msg) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("flag", String.valueOf(ok));
		m.put("msg", msg);
		return ok(m);
	}

	/** The reply shape that keeps its fields at the top level. */
	private static JsonObject top(String key, String value, String info) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returnStatus", "200");
		reply.addProperty(key, value);
		if (info != null) reply.addProperty("info", info);
		return reply;
	}
}
