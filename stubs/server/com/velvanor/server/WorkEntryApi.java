// Stand-in for the backend's work entry services, in two families.
// The first family: cow lookups, dictionaries, groups, semen stock, and the
// writes of heat, insemination, pregnancy check, abortion, dry-off, weaning, transfer, exit, calving and the day's total milk.
// The second family: the cow checks, date checks and saves of ban, cancel ban,
// body condition, growth test, dehorning, extra teat, blind quarter, quarantine, immunisation, postnatal care, hoof trimming,
// sickness, treatment and cure; recipes by disease and the deep dictionary of drugs.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;
import static com.velvanor.server.RecordApi.BAN;
import static com.velvanor.server.RecordApi.CANCEL_BAN;
import static com.velvanor.server.RecordApi.CURE;
import static com.velvanor.server.RecordApi.SICKNESS;
import static com.velvanor.server.RecordApi.TREATMENT;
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

	/** A reason to refuse one cow (shown after her number), or null when she may have the event. */
	private interface CowRule {
		String check(Store.Cattle c);
	}

	/** A reason to refuse one cow on this date, or null. */
	private interface DateRule {
		String check(Store.Cattle c, String date);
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

		// The second family.
		CowRule any = c -> null;
		CowRule femaleCow = c -> FEMALE.equals(c.sex) ? null : "不是母牛";
		// A ban lasts until a cancel-ban event follows it; only females are banned from breeding.
		CowRule unbanned = c -> ban(s, c) != null ? "已禁配" : femaleCow.check(c);
		CowRule banned = c -> ban(s, c) == null ? "未禁配" : null;
		// Postnatal care is for cows that have calved.
		CowRule calved = c -> Reminders.last(s.events(c.id), null, CALVING) == null ? "没有产犊记录" : null;
		// Treatment and cure need an open sickness event (one no cure names).
		CowRule sick = c -> open(s, c, null, null).isEmpty() ? "没有未治愈的发病记录" : null;

		// A ban may not start before the cow's last cancel-ban; a cancel-ban not before the ban it lifts.
		DateRule banDate = (c, d) -> {
			Store.Event lifted = Reminders.last(s.events(c.id), null, CANCEL_BAN);
			return lifted != null && d.compareTo(lifted.date) < 0 ? "禁配日期不能早于上次解禁日期" : null;
		};
		DateRule cancelDate = (c, d) -> {
			Store.Event ban = ban(s, c);
			return ban != null && d.compareTo(ban.date) < 0 ? "解禁日期不能早于禁配日期" : null;
		};

		entry(server, "ban", BAN, "cattleIds", "banDate", unbanned, banDate);
		entry(server, "cancelBan", CANCEL_BAN, "cattleIds", "cancelBanDate", banned, cancelDate);
		entry(server, "bodyCondition", "047020", "cattleIds", "conditionDate", any, null);
		entry(server, "growthTest", "047021", "cattleIds", "growthDate", any, null);
		entry(server, "quarantine", "047022", "cattleIds", "quarantineDate", any, null);
		entry(server, "immune", "047023", "cattleIds", "immuneDate", any, null);
		entry(server, "chamfer", "047024", "cattleIds", "chamferDate", any, null);
		entry(server, "toViceMilk", "047025", "cattleIds", "toViceMilkDate", femaleCow, null);
		entry(server, "shoeing", "047026", "cattleIds", "shoeingDate", any, null);
		entry(server, "postnatalCare", "047027", "existCattleIds", "eventDate", calved, null);
		entry(server, "blindMilk", "047028", "cattleIds", "blindMilkDate", femaleCow, null);
		for (String date : new String[]{"ban", "cancelBan"}) {
			final DateRule rule = date.equals("ban") ? banDate : cancelDate;
			final String key = date + "Date";
			server.route(API + "eventWrite/" + date + "CheckDate", p -> {
				JsonObject reply = top();
				reply.add("loserList", ApiServer.GSON.toJsonTree(dateLosers(s, p, "cattleIds", key, rule)));
				return reply;
			});
		}

		// Sickness: one open sickness of a disease per cow at a time.
		server.route(API + "eventWrite/sicknessVerifyCowId", p -> ok(checked(s, p, any, "errorInfo", false)));
		server.route(API + "eventWrite/sicknessVerifyDateSicknessName", p -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("loserList", dateLosers(s, p, "existCattleIds", "eventDate", (c, d) -> sameOpen(s, c, p.get("sicknessName"))));
			m.put("successList", new ArrayList<>());
			return ok(m);
		});
		server.route(API + "eventWrite/sicknessSave", p -> {
			Store.Farm f = s.farm(p);
			List<Store.Cattle> cows = cows(s, f.id, p.get("existCattleIds"));
			String name = p.get("sicknessName"), group = RecordApi.str(p.get("newGroupId")), problem = chosenDateProblem(p.get("eventDate"));
			if (problem == null && sicknessType(s, name) == null) problem = "请添加疾病";
			Store.Group g = group.isEmpty() ? null : s.group(RecordApi.num(group));
			if (problem == null && !group.isEmpty() && (g == null || g.farmId != f.id)) problem = "新组不存在";
			for (Store.Cattle c : cows) if (problem == null && sameOpen(s, c, name) != null) problem = c.cowId + sameOpen(s, c, name);
			if (problem != null || cows.isEmpty()) return ok(HomeApi.result(false, problem == null ? "牛只不存在" : problem));
			for (Store.Cattle c : cows) {
				event(s, p, c, SICKNESS, p.get("eventDate"));
				if (g != null) c.groupId = g.id;
			}
			return ok(HomeApi.result(true, "保存成功"));
		});

		// Treatment and cure name the open sickness they follow (new_sickness_event_id, one per cow in existCattleIds' order).
		for (final String[] t : new String[][]{{"treatment", TREATMENT, "治疗"}, {"cure", CURE, "治愈"}}) {
			server.route(API + "eventWrite/" + t[0] + "VerifyCowId", p -> ok(checked(s, p, sick, "errorInfo", true)));
			server.route(API + "eventWrite/" + t[0] + "VerifyDateSicknessName", p -> {
				List<Map<String, String>> links = new ArrayList<>();
				List<Map<String, String>> losers = dateLosers(s, p, "existCattleIds", "eventDate", (c, d) -> {
					Store.Event e = link(s, c, p.get("sicknessName"), d, null);
					if (e == null) return open(s, c, p.get("sicknessName"), null).isEmpty() ? "没有该病的发病记录" : t[2] + "日期不能早于发病日期";
					Map<String, String> m = new LinkedHashMap<>();
					m.put("new_sickness_event_id", String.valueOf(e.id));
					m.put("new_sickness_date", e.date);
					links.add(m);
					return null;
				});
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("loserList", losers);
				m.put("successList", losers.isEmpty() ? links : new ArrayList<>());
				return ok(m);
			});
			server.route(API + "eventWrite/" + t[0] + "Save", p -> {
				List<Store.Cattle> cows = cows(s, s.farm(p).id, p.get("existCattleIds"));
				String[] sent = RecordApi.str(p.get("new_sickness_event_id")).split(",");
				String problem = chosenDateProblem(p.get("eventDate"));
				List<Store.Event> links = new ArrayList<>();
				for (int i = 0; i < cows.size() && problem == null; i++) {
					Store.Event e = link(s, cows.get(i), p.get("sicknessName"), p.get("eventDate"), i < sent.length ? sent[i] : null);
					if (e == null) problem = cows.get(i).cowId + "没有该病的发病记录";
					links.add(e);
				}
				if (problem != null || cows.isEmpty()) return ok(HomeApi.result(false, problem == null ? "牛只不存在" : problem));
				for (int i = 0; i < cows.size(); i++) {
					Store.Event e = event(s, p, cows.get(i), t[1], p.get("eventDate"));
					e.data.put("new_sickness_event_id", String.valueOf(links.get(i).id));
					e.data.put("new_sickness_date", links.get(i).date);
				}
				return ok(HomeApi.result(true, "保存成功"));
			});
		}

		// The farm's recipes for one disease name.
		server.route(API + "appMain/findRecipeByToken", p -> {
			Store.Farm f = s.farm(p);
			List<Map<String, String>> list = new ArrayList<>();
			for (Store.Recipe r : s.recipes) {
				if (r.farmId != f.id || !r.diseaseNameCode.equals(p.get("disease_name_code"))) continue;
				Map<String, String> m = new LinkedHashMap<>();
				m.put("recipe_id", String.valueOf(r.id));
				m.put("recipe_name", r.recipeName);
				list.add(m);
			}
			JsonObject reply = top();
			reply.add("content", ApiServer.GSON.toJsonTree(list));
			return reply;
		});
		// Drug specifications (by drug name) and makers (by drug type).
		server.route(API + "appMain/findDicDeepByPCode", p -> {
			s.session(p);
			List<Map<String, String>> list = new ArrayList<>();
			List<String[]> deep = s.deepDictionaries.get(p.get("pCode"));
			if (deep != null) for (String[] e : deep) {
				Map<String, String> m = new LinkedHashMap<>();
				m.put("id", e[0]);
				m.put("text", e[1]);
				list.add(m);
			}
			return ok(list);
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

	// The second family's checks and saves.

	/** <name>CheckCowIds {cowIds} and <name>Save {ids, date, the event's fields}: one event per cow, all or none. */
	private static void entry(ApiServer server, String name, final String type, final String idsKey, final String dateKey,
							  final CowRule rule, final DateRule dateRule) {
		final Store s = server.store();
		// blindMilkCheckCowIds is read with the key "info" where the others read "errorInfo".
		final String infoKey = name.equals("blindMilk") ? "info" : "errorInfo";
		server.route(API + "eventWrite/" + name + "CheckCowIds", p -> {
			JsonObject reply = ApiServer.GSON.toJsonTree(checked(s, p, rule, infoKey, false)).getAsJsonObject();
			reply.addProperty("returnStatus", "200");
			return reply;
		});
		server.route(API + "eventWrite/" + name + "Save", p -> {
			List<Store.Cattle> cows = cows(s, s.farm(p).id, p.get(idsKey));
			String date = p.get(dateKey), problem = cows.isEmpty() ? "牛只不存在" : chosenDateProblem(date);
			for (Store.Cattle c : cows) {
				String why = problem != null ? null : rule.check(c);
				if (why == null && problem == null && dateRule != null) why = dateRule.check(c, date);
				if (why != null) problem = c.cowId + why;
			}
			JsonObject reply = top();
			reply.addProperty("success", problem == null);
			reply.addProperty("info", problem == null ? "保存成功" : problem);
			if (problem == null) for (Store.Cattle c : cows) event(s, p, c, type, date);
			return reply;
		});
	}

	/** Checks the cow numbers in cowIds (the whole selection, each once): successList and loserList. */
	private static Map<String, Object> checked(Store s, Map<String, String> p, CowRule rule, String infoKey, boolean withSickness) {
		Store.Farm f = s.farm(p);
		Set<String> numbers = new LinkedHashSet<>();
		for (String n : RecordApi.str(p.get("cowIds")).split(",")) if (!n.trim().isEmpty()) numbers.add(n.trim());
		List<Map<String, Object>> success = new ArrayList<>(), losers = new ArrayList<>();
		for (String n : numbers) {
			Store.Cattle c = s.cattleByCowId(f.id, n);
			String why = c == null ? "牛号不存在" : rule.check(c);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("cowId", n);
			m.put(infoKey, why == null ? "" : why);
			if (why != null) {
				losers.add(m);
				continue;
			}
			m.put("cattleId", String.valueOf(c.id));
			if (withSickness) {
				Map<String, Map<String, String>> names = new LinkedHashMap<>();
				for (Store.Event e : open(s, c, null, null)) {
					Map<String, String> d = new LinkedHashMap<>();
					d.put("sicknessName", e.data.get("sicknessName"));
					d.put("name", s.dicName(e.data.get("sicknessName")));
					names.put(e.data.get("sicknessName"), d);
				}
				m.put("sicknessNames", new ArrayList<>(names.values()));
			}
			success.add(m);
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("successList", success);
		reply.put("loserList", losers);
		return reply;
	}

	/** The cows (by cattle id in idsKey) whose date the rule refuses, as {cowId, errorInfo}. */
	private static List<Map<String, String>> dateLosers(Store s, Map<String, String> p, String idsKey, String dateKey, DateRule rule) {
		List<Map<String, String>> losers = new ArrayList<>();
		String date = p.get(dateKey), wrong = chosenDateProblem(date);
		for (Store.Cattle c : cows(s, s.farm(p).id, p.get(idsKey))) {
			String why = wrong != null ? wrong : rule.check(c, date);
			if (why == null) continue;
			Map<String, String> m = new LinkedHashMap<>();
			m.put("cowId", c.cowId);
			m.put("errorInfo", why);
			losers.add(m);
		}
		return losers;
	}

	/** The farm's cows in the herd named by comma-joined cattle ids; unknown ids are left out. */
	private static List<Store.Cattle> cows(Store s, int farmId, String ids) {
		List<Store.Cattle> list = new ArrayList<>();
		for (String id : RecordApi.str(ids).split(",")) {
			Store.Cattle c = s.cattle(RecordApi.num(id));
			if (c != null && c.farmId == farmId && !c.exited && !list.contains(c)) list.add(c);
		}
		return list;
	}

	/** The cow's ban still in force (her latest ban or cancel-ban, when it is a ban), or null. */
	private static Store.Event ban(Store s, Store.Cattle c) {
		Store.Event e = Reminders.last(s.events(c.id), null, BAN, CANCEL_BAN);
		return e != null && e.type.equals(BAN) ? e : null;
	}

	/** The cow's sickness events no cure names, of one disease when name is given, dated on or before a day when given. */
	private static List<Store.Event> open(Store s, Store.Cattle c, String name, String onOrBefore) {
		List<Store.Event> list = new ArrayList<>();
		for (Store.Event e : s.events(c.id)) {
			if (!e.type.equals(SICKNESS) || name != null && !name.equals(e.data.get("sicknessName"))) continue;
			if (onOrBefore != null && e.date.compareTo(onOrBefore) > 0) continue;
			boolean cured = false;
			for (Store.Event x : s.events(c.id)) cured |= x.type.equals(CURE) && String.valueOf(e.id).equals(x.data.get("new_sickness_event_id"));
			if (!cured) list.add(e);
		}
		return list;
	}

	/** The open sickness a treatment or cure of this disease on this day follows: the one sent when it fits, else the latest. */
	private static Store.Event link(Store s, Store.Cattle c, String name, String date, String sent) {
		List<Store.Event> open = open(s, c, name, date);
		for (Store.Event e : open) if (String.valueOf(e.id).equals(sent)) return e;
		return open.isEmpty() ? null : open.get(open.size() - 1);
	}

	private static String sameOpen(Store s, Store.Cattle c, String name) {
		return open(s, c, name, null).isEmpty() ? null : "该病尚未治愈";
	}

	/** The disease type (086000 child) listing this disease name, or null. */
	private static String sicknessType(Store s, String name) {
		for (String[] type : s.dictionary("086000"))
			for (String[] n : s.dictionary(type[0])) if (n[0].equals(name)) return type[0];
		return null;
	}

	/** As dateProblem, in the second family's words: no "!", and a date that does not parse has not been chosen. */
	private static String chosenDateProblem(String date) {
		try {
			return LocalDate.parse(date).isAfter(LocalDate.now()) ? "日期不能大于当前日期" : null;
		} catch (RuntimeException e) {
			return "请选择日期";
		}
	}

	private static JsonObject top() {
		JsonObject reply = new JsonObject();
		reply.addProperty("returnStatus", "200");
		return reply;
	}
}
