// Stand-in for the backend's work entry services (second family): the cow checks, date checks and saves of ban, cancel ban,
// body condition, growth test, dehorning, extra teat, blind quarter, quarantine, immunisation, postnatal care, hoof trimming,
// sickness, treatment and cure; recipes by disease and the deep dictionary of drugs.
package com.velvanor.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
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
import static com.velvanor.server.Reminders.CALVING;
import static com.velvanor.server.Reminders.FEMALE;

final class WorkEntry2Api {

	/** A reason to refuse one cow (shown after her number), or null when she may have the event. */
	private interface Rule {
		String check(Store.Cattle c);
	}

	/** A reason to refuse one cow on this date, or null. */
	private interface DateRule {
		String check(Store.Cattle c, String date);
	}

	private WorkEntry2Api() {
	}

	static void register(ApiServer server) {
		final Store s = server.store();
		Rule any = c -> null;
		Rule female = c -> FEMALE.equals(c.sex) ? null : "不是母牛";
		// A ban lasts until a cancel-ban event follows it; only females are banned from breeding.
		Rule unbanned = c -> ban(s, c) != null ? "已禁配" : female.check(c);
		Rule banned = c -> ban(s, c) == null ? "未禁配" : null;
		// Postnatal care is for cows that have calved.
		Rule calved = c -> Reminders.last(s.events(c.id), null, CALVING) == null ? "没有产犊记录" : null;
		// Treatment and cure need an open sickness event (one no cure names).
		Rule sick = c -> open(s, c, null, null).isEmpty() ? "没有未治愈的发病记录" : null;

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
		entry(server, "toViceMilk", "047025", "cattleIds", "toViceMilkDate", female, null);
		entry(server, "shoeing", "047026", "cattleIds", "shoeingDate", any, null);
		entry(server, "postnatalCare", "047027", "existCattleIds", "eventDate", calved, null);
		entry(server, "blindMilk", "047028", "cattleIds", "blindMilkDate", female, null);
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
			String name = p.get("sicknessName"), group = RecordApi.str(p.get("newGroupId")), problem = dateProblem(p.get("eventDate"));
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
				String problem = dateProblem(p.get("eventDate"));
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

	/** <name>CheckCowIds {cowIds} and <name>Save {ids, date, the event's fields}: one event per cow, all or none. */
	private static void entry(ApiServer server, String name, final String type, final String idsKey, final String dateKey,
							  final Rule rule, final DateRule dateRule) {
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
			String date = p.get(dateKey), problem = cows.isEmpty() ? "牛只不存在" : dateProblem(date);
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
	private static Map<String, Object> checked(Store s, Map<String, String> p, Rule rule, String infoKey, boolean withSickness) {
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
		String date = p.get(dateKey), wrong = dateProblem(date);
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

	private static Store.Event event(Store s, Map<String, String> p, Store.Cattle c, String type, String date) {
		return WorkEntryApi.event(s, p, c, type, date);
	}

	private static String dateProblem(String date) {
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
