// Stand-in for the backend's cattle services: the herd by group, cow search, a cow's details, events, curves, activity and photos, computed from the stored cows, events and shift records.
package com.velvanor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;
import static com.velvanor.server.Reminders.*;

final class CattleApi {

	private static final Map<String, String> NAMES = new HashMap<>();

	static {
		String[] n = {"028001", "泌乳牛", "028002", "干奶牛", "028003", "后备牛", "028004", "公牛", "039001", "公", "039002", "母",
				"047001", "入群", "047002", "出生", "047003", "发情", "047004", "输精", "047005", "妊检", "047007", "产犊", "047008", "断奶",
				"047009", "流产", "047010", "干奶", "047011", "禁配", "047012", "调群", "047013", "离群", "047014", "解禁", "047015", "发病",
				"047016", "治疗", "047017", "治愈", "047019", "同期", "047020", "体况评分", "047021", "生长测定", "047022", "检疫",
				"047023", "免疫", "047024", "去角", "047025", "去副乳", "047026", "修蹄", "047027", "产后护理", "047028", "盲乳"};
		for (int i = 0; i < n.length; i += 2) NAMES.put(n[i], n[i + 1]);
	}

	private CattleApi() {
	}

	static void register(ApiServer server) {
		final Store s = server.store();

		server.route(API + "appMain/findCattlesByGroupId", p -> {
			List<Store.Cattle> list = new ArrayList<>();
			for (Store.Cattle c : s.herd(s.farm(p).id)) if (c.groupId == Integer.parseInt(p.get("groupId"))) list.add(c);
			list.sort((a, b) -> a.cowId.compareTo(b.cowId));
			return rows(s, list);
		});

		// Rows come back in the order of the ids sent: the app pairs row i with the i-th cow it asked for.
		server.route(API + "appMain/findCattlesByCattleIds", p -> {
			Store.Farm f = s.farm(p);
			List<Store.Cattle> list = new ArrayList<>();
			for (String id : p.get("cattleIds").split(",")) {
				Store.Cattle c = s.cattle(Integer.parseInt(id.trim()));
				if (c != null && c.farmId == f.id) list.add(c);
			}
			return rows(s, list);
		});

		// Cows in the herd whose number (cowId) or old number (oldId) contains the text sent.
		server.route(API + "appMain/selectCattleByLikeCowId", p -> {
			Store.Farm f = s.farm(p);
			boolean old = p.containsKey("oldId");
			String text = old ? p.get("oldId") : p.get("cowId");
			JsonArray list = new JsonArray();
			for (Store.Cattle c : s.herd(f.id)) {
				String number = old ? c.oldId : c.cowId;
				if (number == null || number.isEmpty() || !number.contains(text)) continue;
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(c.id));
				o.addProperty("cowId", c.cowId);
				o.addProperty("cowType", name(c.cowType));
				o.addProperty("groupName", groupName(s, c));
				list.add(o);
			}
			return ok(list);
		});

		server.route(API + "appMain/cattleDetail", p -> ok(detail(s, s.farm(p), cow(s, p))));

		// Newest first; eventMessage is the name of the user who recorded the event.
		server.route(API + "appMain/cattleEvent", p -> {
			Store.Cattle c = cow(s, p);
			List<Store.Event> ev = s.events(c.id);
			ev.sort((a, b) -> a.date.equals(b.date) ? b.id - a.id : b.date.compareTo(a.date));
			int rows = Integer.parseInt(p.get("rows")), from = (Integer.parseInt(p.get("page")) - 1) * rows;
			JsonArray list = new JsonArray();
			for (Store.Event e : ev.subList(Math.min(from, ev.size()), Math.min(from + rows, ev.size()))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(e.id));
				o.addProperty("eventType", e.type);
				o.addProperty("eventTypename", name(e.type));
				o.addProperty("event_date", String.valueOf(date(e).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
				Store.User u = s.user(e.userId);
				o.addProperty("eventMessage", u == null ? "" : u.name);
				o.addProperty("source", e.source);
				list.add(o);
			}
			JsonObject reply = ok(list);
			reply.addProperty("number", String.valueOf(ev.size()));
			return reply;
		});

		// Parity n's lactation runs from the calving that began it (the last calving is the cow's current
		// parity, lactationNum) to the day before the next one or today; one point a day, all shifts added up.
		// A parity whose calving is not stored gives one empty point.
		server.route(API + "appMain/tireTimeCurve", p -> {
			Store.Cattle c = cow(s, p);
			List<Store.Event> calvings = all(s.events(c.id), LocalDate.MIN, CALVING);
			int i = calvings.size() - 1 - (c.lactationNum - Integer.parseInt(p.get("taici")));
			List<String> steps = new ArrayList<>(), milk = new ArrayList<>();
			int max = 0;
			if (i >= 0 && i < calvings.size()) {
				LocalDate end = i + 1 < calvings.size() ? date(calvings.get(i + 1)).minusDays(1) : LocalDate.now();
				for (LocalDate d = date(calvings.get(i)); !d.isAfter(end); d = d.plusDays(1)) {
					int st = 0;
					double mk = 0;
					for (Store.ShiftRecord r : s.shiftRecords)
						if (r.cattleId == c.id && r.date.equals(d.toString())) {
							st += r.steps;
							mk += r.milk;
						}
					steps.add(String.valueOf(st));
					milk.add(String.valueOf(mk));
					max = Math.max(max, st);
				}
			}
			Map<String, String> m = new HashMap<>();
			m.put("stepData", steps.isEmpty() ? "0" : String.join(",", steps));
			m.put("milkTheGraph", milk.isEmpty() ? "0" : String.join(",", milk));
			m.put("maxStep", String.valueOf(max));
			return ok(m);
		});

		server.route(API + "appMain/getJinaiBanciTotal", p -> {
			JsonObject reply = ok("");
			reply.addProperty("total", s.farm(p).milkingShifts);
			return reply;
		});

		// The shift's last 11 days up to today (0 where nothing was recorded). jizhun is the mean steps of the
		// shift's records in the 10 days before each day; dabiao is twice that, the activity-anomaly line.
		server.route(API + "appMain/get11bancicurve", p -> {
			Store.Cattle c = cow(s, p);
			int banci = Integer.parseInt(p.get("banci"));
			List<String> milk = new ArrayList<>(), steps = new ArrayList<>(), dabiao = new ArrayList<>(), jizhun = new ArrayList<>(), days = new ArrayList<>();
			for (LocalDate d = LocalDate.now().minusDays(10); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
				Store.ShiftRecord r = record(s, c.id, banci, d);
				double sum = 0;
				int n = 0;
				for (LocalDate b = d.minusDays(10); b.isBefore(d); b = b.plusDays(1)) {
					Store.ShiftRecord e = record(s, c.id, banci, b);
					if (e != null) {
						sum += e.steps;
						n++;
					}
				}
				double base = n == 0 ? 0 : Math.round(sum / n);
				milk.add(String.valueOf(r == null ? 0 : r.milk));
				steps.add(String.valueOf(r == null ? 0 : r.steps));
				jizhun.add(String.valueOf(base));
				dabiao.add(String.valueOf(2 * base));
				days.add(d.format(DateTimeFormatter.ofPattern("MM-dd")));
			}
			Map<String, String> m = new HashMap<>();
			m.put("milk", String.join(",", milk));
			m.put("stepData", String.join(",", steps));
			m.put("dabiao", String.join(",", dabiao));
			m.put("jizhun", String.join(",", jizhun));
			m.put("dateStr", String.join(",", days));
			return ok(m);
		});

		// The shift's steps on each of the 7 days up to the date that have a record; "-" when none has.
		server.route(API + "appMain/queryBanciActivity", p -> {
			Store.Cattle c = cow(s, p);
			LocalDate to = LocalDate.parse(p.get("date"));
			List<String> steps = new ArrayList<>(), days = new ArrayList<>();
			for (LocalDate d = to.minusDays(6); !d.isAfter(to); d = d.plusDays(1)) {
				Store.ShiftRecord r = record(s, c.id, Integer.parseInt(p.get("banci")), d);
				if (r == null) continue;
				steps.add(String.valueOf(r.steps));
				days.add(d.format(DateTimeFormatter.ofPattern("MM/dd")));
			}
			JsonObject reply = ok("");
			reply.addProperty("stepData", steps.isEmpty() ? "-" : String.join(",", steps));
			reply.addProperty("dateStr", days.isEmpty() ? "-" : String.join(",", days));
			return reply;
		});

		// A cow's photo phases: birth always, first mating once inseminated, first calving once she has calved,
		// one row per abortion, leaving once she has left the herd.
		server.route(API + "appMain/getPhotoByCattleId", p -> {
			Store.Cattle c = cow(s, p);
			List<Store.Event> ev = s.events(c.id);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("BIRTH", phase(s, c, "BIRTH", "出生", null));
			if (last(ev, null, AI) != null) m.put("FIRSTMATING", phase(s, c, "FIRSTMATING", "初配", null));
			if (c.lactationNum > 0 || last(ev, null, CALVING) != null) m.put("PRIMIPARITY", phase(s, c, "PRIMIPARITY", "头胎", null));
			JsonArray abortions = new JsonArray();
			for (Store.Event e : all(ev, LocalDate.MIN, ABORTION))
				abortions.add(phase(s, c, "ABORTION_" + e.id, "流产 " + e.date, String.valueOf(e.id)));
			m.put("ABORTION", abortions);
			if (c.exited) m.put("LEAVE", phase(s, c, "LEAVE", "离群", null));
			return ok(m);
		});

		// The uploaded key replaces the photo at the phase's location.
		server.route(API + "appMain/setPhotoByCattleId", p -> {
			s.session(p);
			Store.Cattle c = cow(s, p);
			Store.Photo ph = photo(s, c.id, p.get("cattlePhase"), Integer.parseInt(p.get("location")));
			if (ph == null) {
				ph = new Store.Photo();
				ph.cattleId = c.id;
				ph.phase = p.get("cattlePhase");
				ph.location = Integer.parseInt(p.get("location"));
				s.photos.add(ph);
			}
			ph.cattleEventId = p.get("cattleEventId");
			ph.key = p.get("key");
			Map<String, String> m = new HashMap<>();
			m.put("success", "true");
			m.put("yuantu", url(s, ph.key));
			m.put("suoluetu", thumb(s, ph.key));
			return ok(m);
		});
	}

	/** The cow named by cattleId, else by cowId in the session's farm; refused when there is none. */
	private static Store.Cattle cow(Store s, Map<String, String> p) {
		String id = p.get("cattleId");
		Store.Cattle c = id != null && !id.isEmpty() ? s.cattle(Integer.parseInt(id)) : s.cattleByCowId(s.farm(p).id, p.get("cowId"));
		if (c == null) throw new ApiServer.Refused("没有此牛");
		return c;
	}

	private static JsonObject rows(Store s, List<Store.Cattle> list) {
		JsonArray rows = new JsonArray();
		for (Store.Cattle c : list) {
			Store.Photo ph = null;
			for (Store.Photo x : s.photos) if (x.cattleId == c.id) ph = x;
			JsonObject o = new JsonObject();
			o.addProperty("cattleId", String.valueOf(c.id));
			o.addProperty("cowId", c.cowId);
			o.addProperty("cattlePhoto", ph == null ? "" : thumb(s, ph.key));
			o.addProperty("isDefaultPhoto", ph == null);
			o.addProperty("cowType", name(c.cowType));
			o.addProperty("groupId", String.valueOf(c.groupId));
			o.addProperty("gynecology", status(s, c));
			o.addProperty("lactationNum", String.valueOf(c.lactationNum));
			o.addProperty("standardCowId", c.standardCowId);
			rows.add(o);
		}
		JsonObject reply = ok("");
		reply.addProperty("total", rows.size());
		reply.add("rows", rows);
		return reply;
	}

	/** Since the last calving or abortion: 未配 (no insemination), 已配 (not yet checked), 已孕 (every check positive), 空怀. */
	static String status(Store s, Store.Cattle c) {
		List<Store.Event> ev = s.events(c.id);
		Store.Event ai = last(ev, open(ev), AI);
		if (ai == null) return "未配";
		List<Store.Event> checks = all(ev, date(ai), CHECK);
		if (checks.isEmpty()) return "已配";
		for (Store.Event e : checks) if (!PREGNANT.equals(e.data.get("result"))) return "空怀";
		return "已孕";
	}

	private static LocalDate open(List<Store.Event> ev) {
		LocalDate calved = date(last(ev, null, CALVING)), aborted = date(last(ev, null, ABORTION));
		return calved == null ? aborted : aborted == null || calved.isAfter(aborted) ? calved : aborted;
	}

	/**
	 * The fields of the cow page. Expected calving is 280 days and dry-off 220 days after the insemination
	 * of a pregnant cow. A button is "true" when its event fits the cow: heat and insemination for open
	 * females (milking or young), pregnancy check once inseminated, dry-off for pregnant milking cows,
	 * calving and abortion for pregnant cows, weaning for young stock not yet weaned; group change, exit,
	 * sickness, treatment and cure for every cow.
	 */
	private static Map<String, String> detail(Store s, Store.Farm f, Store.Cattle c) {
		List<Store.Event> ev = s.events(c.id);
		LocalDate today = LocalDate.now(), born = date(c.birthDate), open = open(ev);
		LocalDate calved = date(last(ev, null, CALVING)), aborted = date(last(ev, null, ABORTION));
		Store.Event ai = last(ev, open, AI), check = last(ev, null, CHECK), dry = last(ev, calved, DRY);
		String status = status(s, c);
		boolean pregnant = status.equals("已孕"), female = FEMALE.equals(c.sex);
		boolean young = YOUNG.equals(c.cowType), milking = MILK_COW.equals(c.cowType);
		LocalDate edc = pregnant ? date(ai).plusDays(280) : null, dryDue = pregnant ? date(ai).plusDays(220) : null;
		long age = born == null ? 0 : ChronoUnit.DAYS.between(born, today);
		Map<String, String> m = new LinkedHashMap<>();
		m.put("cowId", c.cowId);
		m.put("cattleId", String.valueOf(c.id));
		m.put("earNum", c.standardCowId);
		m.put("orgName", s.regionName(f.region));
		m.put("farmName", f.farmName);
		m.put("groupName", groupName(s, c));
		m.put("cowType", name(c.cowType));
		m.put("birthDate", c.birthDate);
		m.put("sex", name(c.sex));
		m.put("breed", c.breed);
		m.put("oldId", c.oldId);
		m.put("registerStatus", c.standardCowId.isEmpty() ? "否" : "是");
		m.put("registerNumDairyassociation", c.standardCowId);
		m.put("registernumGroup", "");
		m.put("dayMonthText", age < 60 ? "日龄" : "月龄");
		m.put("dayMonth", String.valueOf(age < 60 ? age : ChronoUnit.MONTHS.between(born, today)));
		m.put("tag", "");
		m.put("color", "");
		m.put("cattleSource", "");
		m.put("gynecology", status);
		m.put("lactationnum", String.valueOf(c.lactationNum));
		m.put("calvingDate", text(calved));
		m.put("postpartumDay", days(calved, today));
		m.put("milkDays", milking ? days(calved, today) : "");
		m.put("semenDate", ai == null ? "" : ai.date);
		m.put("toSemenDays", ai == null ? "" : days(date(ai), today));
		m.put("inseminationnum", String.valueOf(all(ev, open == null ? LocalDate.MIN : open, AI).size()));
		m.put("EDC", text(edc));
		m.put("calvingDays", pregnant ? days(date(ai), today) : "");
		m.put("toCalvingDays", days(today, edc));
		m.put("predictDryDate", text(dryDue));
		m.put("toDryDays", dry == null ? days(today, dryDue) : "");
		m.put("dryDays", DRY_COW.equals(c.cowType) && dry != null ? days(date(dry), today) : "");
		m.put("recentlyRenJianFuDayNumber", check == null ? "" : days(date(check), today));
		m.put("recentlyLiuChanDayNumber", days(aborted, today));
		boolean canMate = female && !pregnant && (milking || young);
		m.put("heatButton", String.valueOf(canMate));
		m.put("inseminationButton", String.valueOf(canMate));
		m.put("pregnancyInspectionButton", String.valueOf(ai != null));
		m.put("weaningButton", String.valueOf(young && last(ev, null, WEANING) == null));
		m.put("dryMilkButton", String.valueOf(milking && pregnant && dry == null));
		m.put("calvingButton", String.valueOf(pregnant));
		m.put("abortionButton", String.valueOf(pregnant));
		for (String b : new String[]{"changeGrpButton", "exitButton", "sicknessButton", "treatmentButton", "cureButton"}) m.put(b, "true");
		return m;
	}

	private static JsonObject phase(Store s, Store.Cattle c, String phase, String name, String eventId) {
		JsonObject o = new JsonObject();
		o.addProperty("photoPhase", phase);
		o.addProperty("photoPhaseName", name);
		if (eventId != null) o.addProperty("cattleEventId", eventId);
		String[] dirs = {"dirAft", "dirMid", "dirPre"};
		for (int i = 0; i < 3; i++) {
			Store.Photo ph = photo(s, c.id, phase, i + 1);
			o.addProperty(dirs[i], ph == null ? "" : url(s, ph.key));
			o.addProperty(dirs[i] + "Thumb", ph == null ? null : thumb(s, ph.key));
		}
		return o;
	}

	private static Store.Photo photo(Store s, int cattleId, String phase, int location) {
		for (Store.Photo ph : s.photos) if (ph.cattleId == cattleId && ph.phase.equals(phase) && ph.location == location) return ph;
		return null;
	}

	/** The bucket's public address in cloud storage (unreachable from here) and its thumbnail form. */
	static String url(Store s, String key) {
		return "http://" + s.qiniuBucket + ".qiniu.example/" + key;
	}

	static String thumb(Store s, String key) {
		return url(s, key) + "?imageView2/1/w/200/h/200";
	}

	private static Store.ShiftRecord record(Store s, int cattleId, int banci, LocalDate d) {
		for (Store.ShiftRecord r : s.shiftRecords) if (r.cattleId == cattleId && r.banci == banci && r.date.equals(d.toString())) return r;
		return null;
	}

	private static String groupName(Store s, Store.Cattle c) {
		Store.Group g = s.group(c.groupId);
		return g == null ? "" : g.groupName;
	}

	static String name(String code) {
		String n = NAMES.get(code);
		return n != null ? n : code == null ? "" : code;
	}

	private static String text(LocalDate d) {
		return d == null ? "" : d.toString();
	}

	private static String days(LocalDate from, LocalDate to) {
		return from == null || to == null ? "" : String.valueOf(ChronoUnit.DAYS.between(from, to));
	}
}
