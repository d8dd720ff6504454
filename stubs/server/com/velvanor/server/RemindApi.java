// Stand-in for the backend's reminder services: the reminder lists (computed by Reminders from the stored cows and events),
// their dismissals, the pregnancy check recorded from the list, and the same-period (同期) protocol steps.
package com.velvanor.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;
import static com.velvanor.server.Reminders.*;

/**
 * A reminder's id is "kind_cattleId_dueDate"; it stays valid while that reminder is open. A dismissal stores a
 * Handled row with the status the app's statistics read (heat: 2 not in heat, 3 no insemination; anomalies: 31 no
 * problem, 32 handled; every other dismissal 2). A saved entry closes its reminder through the rules themselves.
 */
final class RemindApi {

	/** What one cow's row adds to the common fields. */
	private interface Fields {
		void add(Facts x, Map<String, String> m);
	}

	/** What a row needs to know about its cow. */
	private static final class Facts {
		final Store.Cattle c;
		final LocalDate due, calved, ai;
		final List<Store.Event> ev;
		final String status, parity;

		Facts(Store s, Store.Cattle c, LocalDate due) {
			this.c = c;
			this.due = due;
			ev = s.events(c.id);
			calved = date(last(ev, null, CALVING));
			ai = date(last(ev, later(calved, date(last(ev, null, ABORTION))), AI));
			status = CattleApi.status(s, c);
			parity = String.valueOf(c.lactationNum);
		}

		/** Inseminations since the last calving. */
		int inseminations() {
			int n = 0;
			for (Store.Event e : ev) n += e.type.equals(AI) && (calved == null || date(e).isAfter(calved)) ? 1 : 0;
			return n;
		}
	}

	static final String[] STAGES = {"初检", "复检", "二次复检", "三次复检"}, STEPS = {"jytq", "pg", "gnrh", "dssj"};

	private RemindApi() {
	}

	static void register(ApiServer server) {
		final Store s = server.store();
		list(server, "remindHeat", "heat", (x, m) -> {
			Store.Event heat = last(x.ev, null, HEAT);
			m.put("parity", x.parity);
			m.put("chanHouTianshu", days(x.calved));
			m.put("breedStatus", x.status);
			m.put("inseminationNumber", String.valueOf(x.inseminations()));
			// The day the heat is expected (the reminder's due day), in epoch ms as the list reads it.
			m.put("heatEndDate", String.valueOf(x.due.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
			// Days since the last insemination, which the heat list shows beside the days since calving.
			m.put("afterDeliveryDays", days(x.ai));
			m.put("faXianBanCi", heat == null || heat.data.get("heatTime") == null ? "" : heat.data.get("heatTime"));
		});
		list(server, "remindAbortion", "abortion", (x, m) -> {
			breeding(x, m, "lactationDays", "pregnancyDays");
			m.put("eventDate", x.due.toString());
		});
		list(server, "remindDryMilk", "dryMilk", (x, m) -> breeding(x, m, "milkDays", "pregnancyDays"));
		list(server, "remindCalving", "calving", (x, m) -> breeding(x, m, "lactationDays", "pregnancyDays"));
		list(server, "remindTransFer", "changegrp", (x, m) -> breeding(x, m, "milkDays", "daysPregnancy"));
		list(server, "remindWeaning", "weaning", (x, m) -> {
			m.put("age", days(date(x.c.birthDate)));
			m.put("sex", CattleApi.name(x.c.sex));
		});
		list(server, "remindHdlyc", "hdlyichang", (x, m) -> {
			m.put("breedStatus", x.status);
			m.put("afterDays", days(x.calved));
			shift(s, x, m, true);
		});
		list(server, "remindnlyc", "amountMilk", (x, m) -> {
			m.put("taici", x.parity);
			m.put("afterDays", days(x.calved));
			shift(s, x, m, false);
		});
		// The postnatal entries of this calving are what the reminder waits for, so their fields start empty.
		list(server, "queryChhlReminds", "chhl", (x, m) -> {
			m.put("lactationDays", days(x.calved));
			for (String k : new String[]{"temperature", "afterbirth", "ketone", "message"}) m.put(k, "");
			m.put("bodyConditionScore", score(x));
		});
		// The app records no grading type with a score.
		list(server, "queryTkpfReminds", "tkpf", (x, m) -> {
			m.put("gynecology", x.status);
			m.put("bodyConditionScore", score(x));
			m.put("gradeType", "");
		});
		list(server, "queryXtReminds", "xt", (x, m) -> {
			int n = 0;
			for (Store.Event e : x.ev) n += e.type.equals(TRIM) ? 1 : 0;
			m.put("gynecology", x.status);
			m.put("shoeingTimes", String.valueOf(n));
			m.put("afterShoeingDays", days(date(last(x.ev, null, TRIM))));
		});
		String[] checks = {"remindAsCheckChujian", "remindAsCheckFujian", "remindAsCheckErcifujian", "remindAsCheckSanCiFuJian"};
		for (int i = 0; i < 4; i++) {
			final String stage = STAGES[i];
			list(server, checks[i], "pregnancyInspection" + (i + 1), (x, m) -> {
				m.put("parity", x.parity);
				m.put("recentSpermDate", x.ai.toString());
				m.put("inseminationQueenDays", days(x.ai));
				m.put("asCheckType", stage);
			});
		}
		server.route(API + "eventRemind/remindAsCheckCiShu", p -> ok(one("number", String.valueOf(s.farm(p).checkStages))));
		server.route(API + "eventRemind/remindAsCheckNumber", p -> {
			Map<String, String> m = new LinkedHashMap<>();
			String[] keys = {"chuJian", "fuJian", "erCiFuJian", "sanCiFuJian"};
			for (int i = 0; i < 4; i++) m.put(keys[i], String.valueOf(due(s, s.farm(p), "pregnancyInspection" + (i + 1)).size()));
			return ok(m);
		});

		dismiss(server, "noHeat", "heat", "2");
		dismiss(server, "noInsemination", "heat", "3");
		dismiss(server, "noabortion", "abortion", "2");
		dismiss(server, "notychdlyc", "hdlyichang", "31");
		dismiss(server, "yichulihdlyc", "hdlyichang", "32");
		dismiss(server, "notycnlyc", "amountMilk", "31");
		dismiss(server, "yichulinlyc", "amountMilk", "32");
		// Sent with cattle ids: each cow's open group-change reminder.
		server.route(API + "eventWrite/alreadyTransFer", p -> {
			Store.Farm f = s.farm(p);
			Map<Store.Cattle, LocalDate> open = due(s, f, "changegrp");
			List<Store.Cattle> cows = new ArrayList<>();
			for (String id : p.get("cattleIds").split(",")) {
				Store.Cattle c = id.matches("\\d+") ? s.cattle(Integer.parseInt(id)) : null;
				if (!open.containsKey(c)) return ok("提醒不存在或已处理");
				cows.add(c);
			}
			for (Store.Cattle c : cows) handle(s, p, "changegrp", c, open.get(c), "2");
			return ok("success");
		});
		// The check is recorded today for each cow; it moves her on from the check stage she was due for.
		server.route(API + "eventWrite/buttonRegnancyInspection", p -> {
			Store.Farm f = s.farm(p);
			List<Store.Cattle> cows = new ArrayList<>();
			for (String id : p.get("cattleIds").split(",")) {
				Store.Cattle c = id.matches("\\d+") ? s.cattle(Integer.parseInt(id)) : null;
				if (c == null || c.farmId != f.id || c.exited) return ok(flag(false, "牛只不存在"));
				if (new Facts(s, c, null).ai == null) return ok(flag(false, "牛号" + c.cowId + "没有输精记录"));
				cows.add(c);
			}
			for (Store.Cattle c : cows) {
				Store.Event e = new Store.Event();
				e.id = s.nextId();
				e.cattleId = c.id;
				e.userId = s.session(p).userId;
				e.type = CHECK;
				e.date = LocalDate.now().toString();
				e.data.put("result", p.get("regnancyInspectionResult"));
				e.data.put("asCheckResult", p.get("regnancyInspectionResult"));
				s.events.add(e);
			}
			return ok(flag(true, "操作成功"));
		});

		// type 1 PG, 2 GnRH, 3 suggested synchronisation, 4 timed insemination; remindKind is what the entry screen posts back.
		server.route(API + "eventRemind/queryTqReminds", p -> {
			int type = Integer.parseInt(p.get("type"));
			String kind = new String[]{"pg", "gnrh", "jytq", "dssj"}[type - 1];
			String remindKind = new String[]{"PG", "GnRH3", "GnRH1", "定时输精"}[type - 1];
			Map<Store.Cattle, LocalDate> due = due(s, s.farm(p), kind);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Store.Cattle c : page(p, new ArrayList<>(due.keySet()))) {
				Facts x = new Facts(s, c, due.get(c));
				Map<String, String> m = new LinkedHashMap<>();
				m.put("cattleId", String.valueOf(c.id));
				m.put("cowId", c.cowId);
				m.put("cowTypeStr", CattleApi.name(c.cowType));
				m.put("groupName", WorkEntryApi.groupName(s, c.groupId));
				m.put("remindId", id(kind, c, x.due));
				m.put("fzzt", x.status);
				m.put("remindKind", remindKind);
				m.put("remindDate", x.due.toString());
				m.put("lactationDay", days(x.calved));
				m.put("dayHeat", days(date(last(x.ev, null, HEAT))));
				rows.add(m);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("returnStatus", "200");
			reply.addProperty("total", due.size());
			reply.add("rows", ApiServer.GSON.toJsonTree(rows));
			return reply;
		});

		// The same-period tabs: remindType 6 first GnRH (the suggested cows), 7 PG, 8 second GnRH, 9 timed insemination.
		server.route(API + "eventRemind/remindSynchronizationInsemination", p -> {
			Store.Farm f = s.farm(p);
			int step = Integer.parseInt(p.get("remindType")) - 6;
			Map<String, Object> m = new LinkedHashMap<>();
			String[] counts = {"one", "two", "three", "four"}, info = {"第一针GnRH", "PG注射", "第二针GnRH", "定时输精"};
			for (int i = 0; i < 4; i++) m.put(counts[i], String.valueOf(due(s, f, STEPS[i]).size()));
			Map<Store.Cattle, LocalDate> due = due(s, f, STEPS[step]);
			List<Map<String, String>> list = new ArrayList<>();
			for (Store.Cattle c : page(p, new ArrayList<>(due.keySet()))) {
				Facts x = new Facts(s, c, due.get(c));
				Map<String, String> r = new LinkedHashMap<>();
				r.put("cattleId", String.valueOf(c.id));
				r.put("cattleCowId", c.cowId);
				r.put("cattleType", CattleApi.name(c.cowType));
				r.put("cattleGroup", WorkEntryApi.groupName(s, c.groupId));
				r.put("remindCattleId", id(STEPS[step], c, x.due));
				r.put("breedStatus", x.status);
				r.put("days", days(x.calved));
				r.put("inseminationNum", String.valueOf(x.inseminations()));
				r.put("tongQiInfo", info[step]);
				r.put("tongQiDate", x.due.toString());
				list.add(r);
			}
			m.put("list", list);
			return ok(m);
		});
		// type 1 gives the first GnRH (starting the protocol), 2 the PG, 3 the second GnRH; kept as saveTq's events (types 2, 1, 4).
		server.route(API + "eventWrite/saveTongQi", p -> {
			int type = Integer.parseInt(p.get("type"));
			List<Object[]> open = open(s, p, p.get("remindCattleId"), STEPS[type - 1]);
			if (open == null) return ok(HomeApi.result(false, "提醒不存在或已处理"));
			for (Object[] o : open) {
				Store.Cattle c = (Store.Cattle) o[0];
				Store.Sync y = activeSync(s, c.id);
				if (y == null) {
					y = new Store.Sync();
					y.id = s.nextId();
					y.cattleId = c.id;
					y.startDate = LocalDate.now().toString();
					s.syncs.add(y);
				} else {
					y.step++;
				}
				Store.Event e = new Store.Event();
				e.id = s.nextId();
				e.cattleId = c.id;
				e.userId = s.session(p).userId;
				e.type = MilkApi.SYNC;
				e.date = LocalDate.now().toString();
				e.data.put("type", new String[]{"2", "1", "4"}[type - 1]);
				s.events.add(e);
			}
			return ok(HomeApi.result(true, "操作成功"));
		});
		// Not dealt with: a cow in the protocol leaves it; a suggested cow's reminder is closed.
		server.route(API + "eventRemind/noRemind", p -> {
			List<Object[]> open = open(s, p, p.get("remindCattleIds"), STEPS);
			if (open == null) return ok(HomeApi.result(false, "提醒不存在或已处理"));
			for (Object[] o : open) {
				Store.Cattle c = (Store.Cattle) o[0];
				if (o[1].equals("jytq")) handle(s, p, "jytq", c, (LocalDate) o[2], "2");
				else activeSync(s, c.id).dropped = true;
			}
			return ok(HomeApi.result(true, "操作成功"));
		});
	}

	/** eventRemind/<path>: the open reminders of this kind (a check stage past the farm's stages has none), a page at a time. */
	private static void list(ApiServer server, String path, final String kind, final Fields fields) {
		final Store s = server.store();
		server.route(API + "eventRemind/" + path, p -> {
			Map<Store.Cattle, LocalDate> due = due(s, s.farm(p), kind);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Store.Cattle c : page(p, new ArrayList<>(due.keySet()))) {
				Map<String, String> m = new LinkedHashMap<>();
				m.put("cattleId", String.valueOf(c.id));
				m.put("cattleCowId", c.cowId);
				m.put("cattleType", CattleApi.name(c.cowType));
				m.put("cattleGroup", WorkEntryApi.groupName(s, c.groupId));
				m.put("remindId", id(kind, c, due.get(c)));
				fields.add(new Facts(s, c, due.get(c)), m);
				rows.add(m);
			}
			return ok(rows);
		});
	}

	/** appMain/<path> {remindIds}: closes these open reminders of the kind, all or none. */
	private static void dismiss(ApiServer server, String path, final String kind, final String status) {
		final Store s = server.store();
		server.route(API + "appMain/" + path, p -> {
			List<Object[]> open = open(s, p, p.get("remindIds"), kind);
			if (open == null) return ok("提醒不存在或已处理");
			for (Object[] o : open) handle(s, p, kind, (Store.Cattle) o[0], (LocalDate) o[2], status);
			return ok("success");
		});
	}

	/** The reminders named by comma-joined ids as {cow, kind, due}, each open and of one of the kinds; null if any is not. */
	private static List<Object[]> open(Store s, Map<String, String> p, String ids, String... kinds) {
		Store.Farm f = s.farm(p);
		List<Object[]> list = new ArrayList<>();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			String[] part = id.split("_");
			if (part.length != 3 || !part[1].matches("\\d+") || !java.util.Arrays.asList(kinds).contains(part[0])) return null;
			Store.Cattle c = s.cattle(Integer.parseInt(part[1]));
			LocalDate due = c == null || c.farmId != f.id ? null : Reminders.due(s, f.id, part[0]).get(c);
			if (due == null || !due.toString().equals(part[2])) return null;
			list.add(new Object[]{c, part[0], due});
		}
		return list.isEmpty() ? null : list;
	}

	private static void handle(Store s, Map<String, String> p, String kind, Store.Cattle c, LocalDate due, String status) {
		Store.Handled h = new Store.Handled();
		h.cattleId = c.id;
		h.userId = s.session(p).userId;
		h.kind = kind;
		h.due = due.toString();
		h.status = status;
		h.time = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
		s.handled.add(h);
	}

	private static Map<Store.Cattle, LocalDate> due(Store s, Store.Farm f, String kind) {
		boolean pastStages = kind.startsWith("pregnancyInspection") && Integer.parseInt(kind.substring(19)) > f.checkStages;
		return pastStages ? new LinkedHashMap<Store.Cattle, LocalDate>() : Reminders.due(s, f.id, kind);
	}

	/** Parity and breeding fields shared by several lists: days since calving and since the insemination. */
	private static void breeding(Facts x, Map<String, String> m, String milkKey, String pregnancyKey) {
		m.put("parity", x.parity);
		m.put("breedStatus", x.status);
		m.put(milkKey, days(x.calved));
		m.put(pregnancyKey, days(x.ai));
	}

	/** The anomalous (latest) shift: its number, the run of anomalous shifts ending with it, and for milk the baseline and yield. */
	private static void shift(Store s, Facts x, Map<String, String> m, boolean steps) {
		List<Store.ShiftRecord> rs = shifts(s, x.c.id);
		int last = rs.size() - 1, run = 0;
		while (last - run >= 0 && anomalous(rs, last - run, steps)) run++;
		m.put("banci", String.valueOf(rs.get(last).banci));
		m.put("lianxu", String.valueOf(run));
		if (!steps) {
			m.put("jizhun", String.format("%.1f", baseline(rs, last, false)));
			m.put("chanliang", String.valueOf(rs.get(last).milk));
		}
	}

	private static String score(Facts x) {
		Store.Event e = last(x.ev, null, BCS);
		return e == null || e.data.get("score") == null ? "" : e.data.get("score");
	}

	static String id(String kind, Store.Cattle c, LocalDate due) {
		return kind + "_" + c.id + "_" + due;
	}

	private static String days(LocalDate from) {
		return from == null ? "" : String.valueOf(ChronoUnit.DAYS.between(from, LocalDate.now()));
	}

	private static LocalDate later(LocalDate a, LocalDate b) {
		return a == null ? b : b == null || a.isAfter(b) ? a : b;
	}

	private static <T> List<T> page(Map<String, String> p, List<T> all) {
		int rows = Integer.parseInt(p.getOrDefault("rows", "10")), from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * rows;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + rows));
	}

	private static Map<String, String> one(String key, String value) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put(key, value);
		return m;
	}

	private static Map<String, String> flag(boolean ok, String msg) {
		Map<String, String> m = one("flag", String.valueOf(ok));
		m.put("msg", msg);
		return m;
	}
}
