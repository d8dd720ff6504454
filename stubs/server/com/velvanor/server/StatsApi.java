// Stand-in for the backend's statistics: reminder statistics, event counts, the work plan, herd and breeding reports, milk curves,
// delivered-milk quality and the farm's KPIs, each computed from the stored cows, events, milk records, reminders and seed references.
package com.velvanor.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;
import static com.velvanor.server.Reminders.*;

final class StatsApi {

	/** Reminder kinds of the monthly table: kind (Reminders), the code the app's drill-downs match, the name shown. */
	private static final String[][] KINDS = {{"heat", "heat", "发情"}, {"pregnancyInspection", "pregnancyInspection", "妊检"},
			{"dryMilk", "dryMilk", "干奶"}, {"calving", "calving", "产犊"}, {"weaning", "weaning", "断奶"}, {"abortion", "abortion", "流产"},
			{"changegrp", "changegrp", "调群"}, {"hdlyichang", "hdlyc", "活动量异常"}, {"amountMilk", "cnlyc", "产奶量异常"},
			{"pg", "pg", "PG"}, {"gnrh", "gnrh", "GnRH"}, {"jytq", "jytq", "建议同期"}, {"dssj", "dssj", "定时输精"},
			{"chhl", "chhl", "产后护理"}, {"tkpf", "tkpf", "体况评分"}, {"xt", "xt", "修蹄检查"}};
	private static final Map<String, String> STATUS = new LinkedHashMap<>();
	/** Delivered-milk indices: the app's key, the lab sheet's field, the trend type (1..6); 脂蛋比 is fat over protein. */
	private static final String[][] INDICES = {{"bingDian", "freezing_point"}, {"zhiFang", "fat"}, {"danBai", "protein"},
			{"junLuoZongShu", "total_number_of_colonies"}, {"tiXiBao", "somaticCellsTha"}, {"zhiDanBi", null}};
	/** The monthly KPIs of the farm ranking; true when a higher value ranks better. */
	private static final String[] MONTH_KPIS = {"日均产奶量(吨)", "单产(公斤)", "发情头次", "输精头次", "妊检头次", "受胎率(%)",
			"产犊头数", "流产头数", "发病头次", "离群头数"};
	private static final boolean[] HIGHER_BETTER = {true, true, true, true, true, true, true, false, false, false};
	private static final String EXIT = "047013", SICKNESS = "047015";

	static {
		String[] st = {"0", "未处理", "1", "未处理", "2", "不是发情", "3", "不输精", "4", "输精", "31", "无异常", "32", "已处理", "33", "发病"};
		for (int i = 0; i < st.length; i += 2) STATUS.put(st[i], st[i + 1]);
	}

	/** One reminder of a month: open (status 0) or dealt with (status, time, person, and the insemination that answered it). */
	private static final class Remind {
		Store.Cattle c;
		LocalDate due;
		String status = "0", time = "-";
		int userId;
		Store.Event answer;
	}

	private StatsApi() {
	}

	static void register(ApiServer server) {
		final Store s = server.store();

		// A reminder counts in the month it fell due: the open ones from the reminder rules, the dismissed ones from the
		// handled records; entries close reminders without a record, so an insemination answers the heat reminder due on or
		// before its day (status 4) and a sickness the anomaly of the cow's latest shift on or before its day (status 33).
		server.route(API + "eventRemind/queryRemindStatistics", p -> {
			Store.Farm f = s.farm(p);
			List<Map<String, String>> rows = new ArrayList<>();
			for (String[] k : KINDS) {
				int all = 0, open = 0;
				for (Remind r : reminders(s, f, k[0], p.get("month"))) {
					all++;
					open += r.status.equals("0") ? 1 : 0;
				}
				rows.add(row("code", k[1], "type", k[2], "count_all", "" + all, "count_handle", "" + (all - open), "count_notHandle", "" + open));
			}
			return top(rows, null);
		});
		// type 1: the month's heat reminders with a status in status_str; type 2: the month's inseminations no reminder asked for.
		server.route(API + "eventRemind/queryHeatRemindStatistics", p -> {
			Store.Farm f = s.farm(p);
			List<Remind> all = reminders(s, f, "heat", p.get("month"));
			List<Store.Event> unasked = new ArrayList<>();
			for (Store.Event e : farmEvents(s, f.id))
				if (e.type.equals(AI) && e.date.startsWith(p.get("month")) && heatAnswered(s, s.cattle(e.cattleId), e) == null) unasked.add(e);
			List<Map<String, String>> rows = new ArrayList<>();
			if ("2".equals(p.get("type"))) {
				for (Store.Event e : page(p, unasked)) {
					Remind r = new Remind();
					r.c = s.cattle(e.cattleId);
					r.due = date(e);
					r.status = "4";
					r.time = e.date;
					r.userId = e.userId;
					r.answer = e;
					rows.add(heatRow(s, r));
				}
			} else {
				for (Remind r : page(p, filter(all, p.get("status_str")))) rows.add(heatRow(s, r));
			}
			Map<String, String> head = counts(all, "count_wcl", "0,1", "count_notfq", "2", "count_bysj", "3", "count_sj", "4");
			head.put("count_heat", "" + all.size());
			head.put("count_sjwtx", "" + unasked.size());
			return top(rows, one("headmap", head));
		});
		anomalies(server, "queryHdlycRemindStatistics", "hdlyichang");
		anomalies(server, "queryNlycRemindStatistics", "amountMilk");

		// Events of the farm's cows (those gone included) on the day, by type.
		server.route(API + "appMain/cattleEventStatistics", p -> {
			Map<String, Integer> n = dayCounts(s, s.farm(p), p.get("date"));
			Map<String, String> m = new LinkedHashMap<>();
			for (String t : new String[]{"047001", "047013", "047012", HEAT, AI, CHECK, ABORTION, DRY, CALVING, WEANING, SICKNESS, "047016", "047017"})
				m.put("type" + t, "" + n.getOrDefault(t, 0));
			return ok(m);
		});
		server.route(API + "appMain/getCattleEventTongJi", p -> {
			Map<String, Integer> n = dayCounts(s, s.farm(p), p.get("date"));
			Map<String, Integer> m = new LinkedHashMap<>();
			for (String t : new String[]{HEAT, AI, CHECK, CALVING, WEANING, ABORTION, DRY, SICKNESS, "047016", "047017", "047019"})
				m.put("type_" + t, n.getOrDefault(t, 0));
			return ok(m);
		});
		// description is the cow's category, name the person who recorded the event, event_message its result where it has one.
		server.route(API + "appMain/getCattleEventInfo", p -> {
			List<Store.Event> list = new ArrayList<>();
			for (Store.Event e : farmEvents(s, s.farm(p).id)) if (e.date.equals(p.get("date")) && e.type.equals(p.get("type"))) list.add(e);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Store.Event e : page(p, list)) {
				Store.Cattle c = s.cattle(e.cattleId);
				Store.Semen semen = semen(s, e.data.get("semenId"));
				String message = e.data.containsKey("result") ? s.dicName(e.data.get("result")) : semen != null ? semen.semenNum : "";
				rows.add(row("cowId", c.cowId, "description", CattleApi.name(c.cowType), "name", person(s, e.userId),
						"group_name", WorkEntryApi.groupName(s, c.groupId), "event_message", message));
			}
			return ok(rows);
		});

		// The plan of every pregnant cow: dry-off (g) 220 days, transition (w) 259 days and calving (c) 280 days after her insemination.
		server.route(API + "eventWrite/workPlanForElevenMonth", p -> {
			Store.Farm f = s.farm(p);
			List<Map<String, String>> rows = new ArrayList<>();
			for (int i = 0; i < 11; i++) {
				String month = YearMonth.now().plusMonths(i).toString();
				rows.add(row("month", month, "dryCattleSum", "" + plan(s, f, "g", month).size(),
						"translateCattleSum", "" + plan(s, f, "w", month).size(), "calvingCattleSum", "" + plan(s, f, "c", month).size()));
			}
			return top(rows, null);
		});
		server.route(API + "eventWrite/workPlanDataOfDay", p -> {
			Store.Farm f = s.farm(p);
			YearMonth month = YearMonth.parse(p.get("eventMonth"));
			List<Map<String, String>> rows = new ArrayList<>();
			for (int d = 1; d <= month.lengthOfMonth(); d++) {
				String day = month.atDay(d).toString();
				rows.add(row("date", day, "dryCattleSum", "" + plan(s, f, "g", day).size(), "calvingCattleSum", "" + plan(s, f, "c", day).size(),
						"translateCattleSum", "" + plan(s, f, "w", day).size(), "xuhao", "" + d));
			}
			Map<String, String> totals = row("dryCattleTotal", "" + plan(s, f, "g", month.toString()).size(),
					"translateCattleTotal", "" + plan(s, f, "w", month.toString()).size(), "calvingCattleTotal", "" + plan(s, f, "c", month.toString()).size());
			return top(rows, totals);
		});
		// predictCalvingDate and toCalvingDays name the planned day of the asked event (ms) and the days until it.
		server.route(API + "eventWrite/detailForWorkPlan", p -> {
			Store.Farm f = s.farm(p);
			String when = p.containsKey("eventDate") ? p.get("eventDate") : p.get("month");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map.Entry<Store.Cattle, LocalDate> e : plan(s, f, p.get("eventType"), when).entrySet()) {
				Store.Cattle c = e.getKey();
				rows.add(row("cowId", c.cowId, "afterCalvingDays", days(date(last(s.events(c.id), null, CALVING)), LocalDate.now()),
						"lactationNum", "" + c.lactationNum, "groupName", WorkEntryApi.groupName(s, c.groupId),
						"toCalvingDays", days(LocalDate.now(), e.getValue()), "cowType", CattleApi.name(c.cowType),
						"predictCalvingDate", "" + e.getValue().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
			}
			return top(rows, null);
		});

		// The farm's expert reports, newest first.
		server.route(API + "appMain/getBaoGao", p -> {
			Store.Farm f = s.farm(p);
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> r : s.expertReports) {
				if (!String.valueOf(f.id).equals(r.get("farmId"))) continue;
				Map<String, String> m = new LinkedHashMap<>(r);
				m.remove("farmId");
				m.put("fName", f.farmName);
				list.add(m);
			}
			list.sort((a, b) -> b.get("create_time").compareTo(a.get("create_time")));
			return ok(page(p, list));
		});

		// Bulls are the herd's males; the other categories are the females by type.
		server.route(API + "appMain/get_app_report_cattleNumbers", p -> {
			List<Store.Cattle> herd = s.herd(s.farm(p).id);
			int milk = 0, dry = 0, young = 0, bulls = 0;
			for (Store.Cattle c : herd) {
				if (!FEMALE.equals(c.sex)) bulls++;
				else if (MILK_COW.equals(c.cowType)) milk++;
				else if (DRY_COW.equals(c.cowType)) dry++;
				else young++;
			}
			double all = Math.max(1, herd.size());
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("milkAmount", milk);
			m.put("replacementAmount", young);
			m.put("dryAmount", dry);
			m.put("bullAmount", bulls);
			m.put("cattleAmount", herd.size());
			m.put("cowInMilkProportion", fmt(milk / all, 4));
			m.put("replacementCattleProportion", fmt(young / all, 4));
			m.put("dryCowProportion", fmt(dry / all, 4));
			m.put("bullCattleProportion", fmt(bulls / all, 4));
			return ok(one("allCattleTypeStatistics", m));
		});
		// A cow is registered when she has a national ear tag; the app keeps no applications, so none is refused or in review.
		server.route(API + "appMain/registeredCattleStatistics", p -> {
			List<Store.Cattle> herd = s.herd(s.farm(p).id);
			int registered = 0;
			for (Store.Cattle c : herd) registered += c.standardCowId == null || c.standardCowId.isEmpty() ? 0 : 1;
			Map<String, Integer> m = new LinkedHashMap<>();
			m.put("allCattle", herd.size());
			m.put("registrationCattle", registered);
			m.put("notThrough", 0);
			m.put("inTheReview", 0);
			m.put("didNotApplyFor", herd.size() - registered);
			return ok(m);
		});
		// The last 12 weeks (7 days each, the last ending today), labelled by their first day.
		server.route(API + "appMain/get_app_report_spermHeatStatistical", p -> {
			List<Store.Event> ev = farmEvents(s, s.farm(p).id);
			List<String> dates = new ArrayList<>(), heats = new ArrayList<>(), ais = new ArrayList<>();
			for (int w = 11; w >= 0; w--) {
				LocalDate from = LocalDate.now().minusDays(7L * w + 6), to = from.plusDays(6);
				dates.add(from.toString().substring(5));
				heats.add("" + between(ev, HEAT, from, to));
				ais.add("" + between(ev, AI, from, to));
			}
			return ok(one("weekHI", row("date", String.join(",", dates), "heat", String.join(",", heats), "insemination", String.join(",", ais))));
		});
		// Adult cows (milking and dry) and young females, pregnant (every check since the insemination positive) or not.
		server.route(API + "appMain/get_app_report_pregnancyThan", p -> {
			int[] n = new int[4];
			for (Store.Cattle c : s.herd(s.farm(p).id)) {
				if (!FEMALE.equals(c.sex)) continue;
				int i = YOUNG.equals(c.cowType) ? 2 : 0;
				n[i + (CattleApi.status(s, c).equals("已孕") ? 0 : 1)]++;
			}
			return ok(one("groupPregnancyProportionMap", row("adultCowsPregnancy", "" + n[0], "adultCowsNoPregnancy", "" + n[1],
					"replacementCattlePregnancy", "" + n[2], "replacementCattleNoPregnancy", "" + n[3])));
		});
		// Pregnancy checks of the last 12 months, positive and negative.
		server.route(API + "appMain/perfectDetectionRatio", p -> {
			List<Store.Event> ev = farmEvents(s, s.farm(p).id);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int i = 11; i >= 0; i--) {
				String month = YearMonth.now().minusMonths(i).toString();
				int plus = 0, minus = 0;
				for (Store.Event e : ev)
					if (e.type.equals(CHECK) && e.date.startsWith(month)) {
						if (PREGNANT.equals(e.data.get("result"))) plus++;
						else minus++;
					}
				Map<String, Object> m = one("date", month);
				m.put("pregnancy", plus);
				m.put("noPregnancy", minus);
				rows.add(m);
			}
			return ok(rows);
		});

		// zong: the farm's milk in t; dan: kg per milked cow and day; one value per day (unit day) or month (unit month).
		server.route(API + "appMain/getMilkOutput", p -> {
			Map<LocalDate, double[]> days = milkDays(s, s.farm(p).id);
			boolean month = "month".equals(p.get("unit")), dan = "dan".equals(p.get("outputType"));
			List<String> values = new ArrayList<>(), labels = new ArrayList<>();
			LocalDate from = LocalDate.parse(month ? p.get("startDate") + "-01" : p.get("startDate"));
			LocalDate to = LocalDate.parse(month ? p.get("endDate") + "-01" : p.get("endDate"));
			for (LocalDate d = from; !d.isAfter(to); d = month ? d.plusMonths(1) : d.plusDays(1)) {
				double kg = 0, cows = 0;
				for (LocalDate x = d; x.isBefore(month ? d.plusMonths(1) : d.plusDays(1)); x = x.plusDays(1)) {
					double[] m = days.getOrDefault(x, new double[2]);
					kg += m[0];
					cows += m[1];
				}
				labels.add(month ? d.toString().substring(0, 7) : d.toString());
				values.add(dan ? fmt(cows == 0 ? 0 : kg / cows, 1) : fmt(kg / 1000, 3));
			}
			return ok(row("appMilkDataStr", String.join(",", values), "AppDateStr", String.join(",", labels)));
		});

		// The month's KPIs of the farm, its rank among all farms (1 = best), and the seed's industry and target values.
		server.route(API + "appMain/targetSetGetInfo", p -> {
			Store.Farm f = s.farm(p);
			String month = p.get("dateTime");
			double[] mine = monthKpis(s, f, month);
			List<double[]> others = new ArrayList<>();
			for (Store.Farm o : s.farms) others.add(monthKpis(s, o, month));
			List<Map<String, String>> list = new ArrayList<>();
			for (int k = 0; k < MONTH_KPIS.length; k++) {
				int rank = 1;
				for (double[] o : others) rank += HIGHER_BETTER[k] ? (o[k] > mine[k] ? 1 : 0) : (o[k] < mine[k] ? 1 : 0);
				List<String> ref = s.kpiReferences.getOrDefault(MONTH_KPIS[k], Arrays.asList("", ""));
				list.add(row("pm", "" + rank, "data_type_name", MONTH_KPIS[k], "practicalNumber", fmt(mine[k], k < 2 || k == 5 ? 1 : 0),
						"defaultNumber", ref.get(0), "expectNumber", ref.get(1)));
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("farmName", f.farmName);
			m.put("organiztionName", s.organizationName);
			m.put("farmNumber", "" + s.farms.size());
			m.put("listData", list);
			return ok(m);
		});
		// Reproduction KPIs of the herd today, each with the seed's industry reference.
		server.route(API + "appMain/fanZhiZhiBiao", p -> {
			Map<String, String> m = new LinkedHashMap<>();
			String[] keys = {"pingJunKongHuanTianShu", "pingJunMiRuTianShu", "chengMuNiuPingJunPeiCi", "houBeiNiuPingJunPeiCi",
					"chengMuNiuCanPeiLv", "houBeiNiuCanPeiLv", "chanDuJianGe"};
			String[] names = {"平均空怀天数", "平均泌乳天数", "成母牛平均配次", "后备牛平均配次", "成母牛参配率", "后备牛参配率", "产犊间隔"};
			double[] v = breedingKpis(s, s.farm(p));
			for (int i = 0; i < keys.length; i++) {
				m.put(keys[i], fmt(v[i], 1));
				m.put(keys[i] + "HangYe", s.kpiReferences.getOrDefault(names[i], Arrays.asList("")).get(0));
			}
			return ok(m);
		});

		// Delivered milk: one row per delivery day (newest first) with the day's cans and each index's mean over them.
		server.route(API + "appMain/getListByFarmIdXianNai", p -> ok(page(p, deliveryDays(s, s.farm(p), null))));
		server.route(API + "appMain/findByArrayDates", p ->
				ok(page(p, deliveryDays(s, s.farm(p), new HashSet<>(Arrays.asList(p.get("arrayDates").split(",")))))));
		server.route(API + "appMain/findByDateMilkCansNumber", p -> {
			for (Map<String, String> can : cans(s, s.farm(p)))
				if (day(can).equals(p.get("date")) && can.get("milk_cans_number").equals(p.get("cansNumber"))) {
					Map<String, Object> m = new LinkedHashMap<String, Object>(can);
					m.put("date", day(can));
					m.remove("farmId");
					for (int i = 0; i < 5; i++) m.put(INDICES[i][1] + "_warning", warns(s, INDICES[i][0], num(can.get(INDICES[i][1]))));
					return ok(m);
				}
			throw new ApiServer.Refused("没有该罐的化验单");
		});
		// Per index: the days of the range whose mean is outside the farm's limit, their count and the limit as text.
		server.route(API + "appMain/findEachIndexNumberByDateFarmId", p -> {
			Map<String, String> m = new LinkedHashMap<>();
			Map<String, double[]> days = dailyIndex(s, s.farm(p), p.get("startDate"), p.get("endDate"));
			for (int i = 0; i < INDICES.length; i++) {
				List<String> out = new ArrayList<>();
				for (Map.Entry<String, double[]> d : days.entrySet()) if (warns(s, INDICES[i][0], d.getValue()[i])) out.add(d.getKey());
				m.put(INDICES[i][0], String.join(",", out));
				m.put(INDICES[i][0] + "Default", limitText(s, INDICES[i][0]));
				m.put(INDICES[i][0] + "Number", "" + out.size());
			}
			return ok(m);
		});
		// The daily means of one index over the range; max and min are its limits (0 when it has none).
		server.route(API + "appMain/findTrendChartByDateFarmId", p -> {
			int type = Integer.parseInt(p.get("type")) - 1;
			List<String> data = new ArrayList<>(), dates = new ArrayList<>();
			for (Map.Entry<String, double[]> d : dailyIndex(s, s.farm(p), p.get("startDate"), p.get("endDate")).entrySet()) {
				dates.add(d.getKey());
				data.add(fmt(d.getValue()[type], 3));
			}
			String[] limit = s.milkLimits.get(INDICES[type][0]);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("data", String.join(",", data));
			m.put("dateStr", String.join(",", dates));
			m.put("max", limit[1].isEmpty() ? 0 : num(limit[1]));
			m.put("min", limit[0].isEmpty() ? 0 : num(limit[0]));
			return ok(m);
		});
	}

	/** The farm's reminders of this kind that fell due in the month (yyyy-MM), oldest first. */
	private static List<Remind> reminders(Store s, Store.Farm f, String kind, String month) {
		List<String> kinds = new ArrayList<>();
		if (kind.equals("pregnancyInspection")) for (int i = 1; i <= f.checkStages; i++) kinds.add(kind + i);
		else kinds.add(kind);
		List<Remind> list = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (String k : kinds) {
			for (Map.Entry<Store.Cattle, LocalDate> e : due(s, f.id, k).entrySet()) list.add(remind(e.getKey(), e.getValue(), "0", "-", 0, null));
			for (Store.Handled h : s.handled) {
				Store.Cattle c = s.cattle(h.cattleId);
				if (h.kind.equals(k) && c != null && c.farmId == f.id && seen.add(k + c.id + h.due))
					list.add(remind(c, LocalDate.parse(h.due), h.status, h.time, h.userId, null));
			}
		}
		boolean steps = kind.equals("hdlyichang");
		for (Store.Event e : farmEvents(s, f.id)) {
			Store.Cattle c = s.cattle(e.cattleId);
			if (kind.equals("heat") && e.type.equals(AI)) {
				LocalDate due = heatAnswered(s, c, e);
				if (due != null && seen.add(kind + c.id + due)) list.add(remind(c, due, "4", e.date, e.userId, e));
			} else if ((steps || kind.equals("amountMilk")) && e.type.equals(SICKNESS)) {
				List<Store.ShiftRecord> rs = new ArrayList<>();
				for (Store.ShiftRecord r : shifts(s, c.id)) if (r.date.compareTo(e.date) <= 0) rs.add(r);
				if (!rs.isEmpty() && anomalous(rs, rs.size() - 1, steps) && seen.add(kind + c.id + rs.get(rs.size() - 1).date))
					list.add(remind(c, LocalDate.parse(rs.get(rs.size() - 1).date), "33", e.date, e.userId, null));
			}
		}
		list.removeIf(r -> month != null && !r.due.toString().startsWith(month));
		list.sort((a, b) -> a.due.compareTo(b.due));
		return list;
	}

	private static Remind remind(Store.Cattle c, LocalDate due, String status, String time, int userId, Store.Event answer) {
		Remind r = new Remind();
		r.c = c;
		r.due = due;
		r.status = status;
		r.time = time;
		r.userId = userId;
		r.answer = answer;
		return r;
	}

	/**
	 * The heat reminder an insemination answered: the reminder rules' heat due date from the cow's events before its day
	 * (21 days after the last heat or insemination since calving or abortion, else 50 days after calving, else 420 days
	 * of age), when that is on or before the insemination; else null.
	 */
	private static LocalDate heatAnswered(Store s, Store.Cattle c, Store.Event ai) {
		List<Store.Event> before = new ArrayList<>();
		for (Store.Event e : s.events(c.id)) if (e.date.compareTo(ai.date) < 0) before.add(e);
		LocalDate calved = date(last(before, null, CALVING)), aborted = date(last(before, null, ABORTION));
		Store.Event seen = last(before, aborted != null && (calved == null || aborted.isAfter(calved)) ? aborted : calved, HEAT, AI);
		LocalDate due = seen != null ? date(seen).plusDays(21) : calved != null ? calved.plusDays(50) : date(c.birthDate).plusDays(420);
		return due.isAfter(date(ai)) ? null : due;
	}

	private static Map<String, String> heatRow(Store s, Remind r) {
		Store.Semen semen = r.answer == null ? null : semen(s, r.answer.data.get("semenId"));
		Map<String, String> m = anomalyRow(s, r);
		m.put("inseminationType", "");
		m.put("discoverMode", "");
		m.put("semenType", semen == null ? "" : semen.semenType);
		m.put("semenNum", semen == null ? "" : semen.semenNum);
		m.put("handleComment", "");
		return m;
	}

	private static Map<String, String> anomalyRow(Store s, Remind r) {
		return row("cowId", r.c.cowId, "remindDate", r.due.toString(), "status", STATUS.getOrDefault(r.status, "已处理"),
				"handleTime", r.time, "handlePeople", r.userId == 0 ? "-" : person(s, r.userId), "gynecology", CattleApi.status(s, r.c),
				"cowType", CattleApi.name(r.c.cowType), "groupName", WorkEntryApi.groupName(s, r.c.groupId));
	}

	/** Activity (hdlyichang) or milk (amountMilk) anomalies of the month: 0,1 open, 31 no problem, 32 handled, 33 sickness. */
	private static void anomalies(ApiServer server, String path, final String kind) {
		final Store s = server.store();
		server.route(API + "eventRemind/" + path, p -> {
			List<Remind> all = reminders(s, s.farm(p), kind, p.get("month"));
			List<Map<String, String>> rows = new ArrayList<>();
			for (Remind r : page(p, filter(all, p.get("status_str")))) rows.add(anomalyRow(s, r));
			return top(rows, one("headmap", counts(all, "count_wcl", "0,1", "count_notyc", "31", "count_cl", "32", "count_fb", "33")));
		});
	}

	private static List<Remind> filter(List<Remind> all, String statuses) {
		List<String> wanted = Arrays.asList(statuses == null ? new String[0] : statuses.split(","));
		List<Remind> list = new ArrayList<>();
		for (Remind r : all) if (wanted.contains(r.status)) list.add(r);
		return list;
	}

	/** key, statuses, key, statuses...: how many reminders have one of the statuses. */
	private static Map<String, String> counts(List<Remind> all, String... keysAndStatuses) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndStatuses.length; i += 2) m.put(keysAndStatuses[i], "" + filter(all, keysAndStatuses[i + 1]).size());
		return m;
	}

	/** Events of the farm's cows, those that left the herd included. */
	private static List<Store.Event> farmEvents(Store s, int farmId) {
		List<Store.Event> list = new ArrayList<>();
		for (Store.Event e : s.events) {
			Store.Cattle c = s.cattle(e.cattleId);
			if (c != null && c.farmId == farmId) list.add(e);
		}
		list.sort((a, b) -> a.date.compareTo(b.date));
		return list;
	}

	private static Map<String, Integer> dayCounts(Store s, Store.Farm f, String date) {
		Map<String, Integer> n = new LinkedHashMap<>();
		for (Store.Event e : farmEvents(s, f.id)) if (e.date.equals(date)) n.merge(e.type, 1, Integer::sum);
		return n;
	}

	private static int between(List<Store.Event> ev, String type, LocalDate from, LocalDate to) {
		int n = 0;
		for (Store.Event e : ev) n += e.type.equals(type) && !date(e).isBefore(from) && !date(e).isAfter(to) ? 1 : 0;
		return n;
	}

	/** The pregnant cows whose planned g/w/c day falls on the day (yyyy-MM-dd) or in the month (yyyy-MM), with that day. */
	private static Map<Store.Cattle, LocalDate> plan(Store s, Store.Farm f, String type, String when) {
		Map<Store.Cattle, LocalDate> m = new LinkedHashMap<>();
		for (Store.Cattle c : s.herd(f.id)) {
			List<Store.Event> ev = s.events(c.id);
			Store.Event ai = last(ev, null, AI);
			if (!CattleApi.status(s, c).equals("已孕") || type.equals("g") && (!MILK_COW.equals(c.cowType) || last(ev, date(ai), DRY) != null)) continue;
			LocalDate day = date(ai).plusDays(type.equals("g") ? 220 : type.equals("w") ? 259 : 280);
			if (day.toString().startsWith(when)) m.put(c, day);
		}
		return m;
	}

	/** The farm's milk by day as {kg, milked cows}: the day's entered total, else the sum of its cows' shift records. */
	private static Map<LocalDate, double[]> milkDays(Store s, int farmId) {
		Map<LocalDate, double[]> days = new TreeMap<>();
		Map<LocalDate, Set<Integer>> cows = new TreeMap<>();
		for (Store.ShiftRecord r : s.shiftRecords) {
			Store.Cattle c = s.cattle(r.cattleId);
			if (c == null || c.farmId != farmId || r.milk <= 0) continue;
			days.computeIfAbsent(LocalDate.parse(r.date), d -> new double[2])[0] += r.milk;
			cows.computeIfAbsent(LocalDate.parse(r.date), d -> new HashSet<>()).add(r.cattleId);
		}
		for (Map.Entry<LocalDate, Set<Integer>> e : cows.entrySet()) days.get(e.getKey())[1] = e.getValue().size();
		for (Store.MilkTotal t : s.milkTotals)
			if (t.farmId == farmId) days.put(LocalDate.parse(t.date), new double[]{num(t.milkYield), num(t.cowInMilkNumber)});
		return days;
	}

	/** The monthly KPIs (MONTH_KPIS) of a farm. */
	private static double[] monthKpis(Store s, Store.Farm f, String month) {
		double kg = 0, cowDays = 0, plus = 0;
		for (Map.Entry<LocalDate, double[]> d : milkDays(s, f.id).entrySet())
			if (d.getKey().toString().startsWith(month)) {
				kg += d.getValue()[0];
				cowDays += d.getValue()[1];
			}
		Map<String, Integer> n = new LinkedHashMap<>();
		for (Store.Event e : farmEvents(s, f.id))
			if (e.date.startsWith(month)) {
				n.merge(e.type, 1, Integer::sum);
				plus += e.type.equals(CHECK) && PREGNANT.equals(e.data.get("result")) ? 1 : 0;
			}
		int checks = n.getOrDefault(CHECK, 0);
		return new double[]{kg / 1000 / YearMonth.parse(month).lengthOfMonth(), cowDays == 0 ? 0 : kg / cowDays, n.getOrDefault(HEAT, 0),
				n.getOrDefault(AI, 0), checks, checks == 0 ? 0 : 100 * plus / checks, n.getOrDefault(CALVING, 0),
				n.getOrDefault(ABORTION, 0), n.getOrDefault(SICKNESS, 0), n.getOrDefault(EXIT, 0)};
	}

	/**
	 * Over the herd today: mean days open (calving to the pregnancy's insemination, or to today while open) and days in milk
	 * of milking cows; mean inseminations since calving of inseminated adult cows and of inseminated heifers; the % of adult
	 * cows inseminated since calving and of heifers of 420+ days inseminated; the mean projected calving interval (calving to
	 * the insemination + 280 days) of pregnant cows that have calved.
	 */
	private static double[] breedingKpis(Store s, Store.Farm f) {
		double[] sum = new double[7], n = new double[7];
		LocalDate today = LocalDate.now();
		for (Store.Cattle c : s.herd(f.id)) {
			if (!FEMALE.equals(c.sex)) continue;
			List<Store.Event> ev = s.events(c.id);
			LocalDate calved = date(last(ev, null, CALVING));
			Store.Event ai = last(ev, calved, AI);
			int ais = all(ev, calved == null ? LocalDate.MIN : calved, AI).size();
			boolean pregnant = CattleApi.status(s, c).equals("已孕"), heifer = YOUNG.equals(c.cowType);
			if (calved != null && !heifer) add(sum, n, 0, ChronoUnit.DAYS.between(calved, pregnant ? date(ai) : today));
			if (calved != null && MILK_COW.equals(c.cowType)) add(sum, n, 1, ChronoUnit.DAYS.between(calved, today));
			if (ais > 0) add(sum, n, heifer ? 3 : 2, ais);
			if (!heifer) add(sum, n, 4, ais > 0 ? 100 : 0);
			if (heifer && !date(c.birthDate).plusDays(420).isAfter(today)) add(sum, n, 5, ais > 0 ? 100 : 0);
			if (pregnant && calved != null) add(sum, n, 6, ChronoUnit.DAYS.between(calved, date(ai).plusDays(280)));
		}
		for (int i = 0; i < 7; i++) sum[i] = n[i] == 0 ? 0 : sum[i] / n[i];
		return sum;
	}

	private static void add(double[] sum, double[] n, int i, double v) {
		sum[i] += v;
		n[i]++;
	}

	private static List<Map<String, String>> cans(Store s, Store.Farm f) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> can : s.milkCans) if (String.valueOf(f.id).equals(can.get("farmId"))) list.add(can);
		return list;
	}

	private static String day(Map<String, String> can) {
		return Store.day(can.get("date"));
	}

	/** The delivery days in the range (all when null), oldest first, each with its six index means. */
	private static Map<String, double[]> dailyIndex(Store s, Store.Farm f, String from, String to) {
		Map<String, double[]> sums = new TreeMap<>();
		for (Map<String, String> can : cans(s, f)) {
			String d = day(can);
			if (from != null && (d.compareTo(from) < 0 || d.compareTo(to) > 0)) continue;
			double[] v = sums.computeIfAbsent(d, k -> new double[8]);
			for (int i = 0; i < 5; i++) v[i] += num(can.get(INDICES[i][1]));
			v[6] += num(can.get("milk_collection_tonnage"));
			v[7]++;
		}
		for (double[] v : sums.values()) {
			for (int i = 0; i < 5; i++) v[i] /= v[7];
			v[5] = v[1] / v[2];
		}
		return sums;
	}

	private static List<Map<String, Object>> deliveryDays(Store s, Store.Farm f, Set<String> only) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, double[]> d : dailyIndex(s, f, null, null).entrySet()) {
			if (only != null && !only.contains(d.getKey())) continue;
			List<String> numbers = new ArrayList<>();
			for (Map<String, String> can : cans(s, f)) if (day(can).equals(d.getKey())) numbers.add(can.get("milk_cans_number"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("date", d.getKey());
			m.put("allMilk", Double.parseDouble(fmt(d.getValue()[6], 3)));
			m.put("cansNumber", String.join(",", numbers));
			for (int i = 0; i < 5; i++) {
				Map<String, Object> index = new LinkedHashMap<>();
				index.put("number", fmt(d.getValue()[i], 3));
				index.put("warning", warns(s, INDICES[i][0], d.getValue()[i]));
				m.put(INDICES[i][0], index);
			}
			rows.add(0, m);
		}
		return rows;
	}

	/** Outside the farm's limit [min, max] for the index (seed milkLimits; "" = no bound). */
	private static boolean warns(Store s, String index, double v) {
		String[] limit = s.milkLimits.get(index);
		return !limit[0].isEmpty() && v < num(limit[0]) || !limit[1].isEmpty() && v > num(limit[1]);
	}

	private static String limitText(Store s, String index) {
		String[] limit = s.milkLimits.get(index);
		return limit[0].isEmpty() ? "≤" + limit[1] : limit[1].isEmpty() ? "≥" + limit[0] : limit[0] + "-" + limit[1];
	}

	private static String person(Store s, int userId) {
		Store.User u = s.user(userId);
		return u == null ? "" : u.staffName != null ? u.staffName : u.name;
	}

	private static Store.Semen semen(Store s, String id) {
		for (Store.Semen m : s.semen) if (String.valueOf(m.semenId).equals(id)) return m;
		return null;
	}

	private static String days(LocalDate from, LocalDate to) {
		return from == null ? "" : "" + ChronoUnit.DAYS.between(from, to);
	}

	private static double num(String v) {
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static String fmt(double v, int decimals) {
		return String.format("%." + decimals + "f", v);
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> one(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(key, value);
		return m;
	}

	/** The reply with its rows (and any other fields) at the top level. */
	private static JsonObject top(Object rows, Map<String, ?> fields) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returnStatus", "200");
		reply.add("rows", ApiServer.GSON.toJsonTree(rows));
		if (fields != null) for (Map.Entry<String, ?> e : fields.entrySet()) reply.add(e.getKey(), ApiServer.GSON.toJsonTree(e.getValue()));
		return reply;
	}

	private static <T> List<T> page(Map<String, String> p, List<T> all) {
		int rows = Integer.parseInt(p.getOrDefault("rows", "20")), from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * rows;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + rows));
	}
}
