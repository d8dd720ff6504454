// Stand-in for the backend's reminder rules: which cows are due for which reminder, computed from the stored cattle and events.
package com.velvanor.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kinds are the app's reminder keys without "app_remind_" (heat, dryMilk, ...); pregnancy checks
 * are split into stages "pregnancyInspection1".."pregnancyInspection4". A reminder is open when its
 * due date is today or earlier and no Handled row names it.
 */
public final class Reminders {

	public static final String ENTRY = "047001", HEAT = "047003", AI = "047004", CHECK = "047005", CALVING = "047007",
			WEANING = "047008", ABORTION = "047009", DRY = "047010", SICKNESS = "047015", BCS = "047020", TRIM = "047026", POSTNATAL = "047027";
	public static final String MILK_COW = "028001", DRY_COW = "028002", YOUNG = "028003", FEMALE = "039002", PREGNANT = "059001";
	/** Days from the last insemination to each pregnancy check stage. */
	private static final int[] CHECK_DAYS = {28, 60, 120, 210};

	private Reminders() {
	}

	/** The farm's cows with an open reminder of this kind, each with its due date. */
	public static Map<Store.Cattle, LocalDate> due(Store s, int farmId, String kind) {
		Map<Store.Cattle, LocalDate> result = new LinkedHashMap<>();
		LocalDate today = LocalDate.now();
		for (Store.Cattle c : s.herd(farmId)) {
			LocalDate due = dueDate(s, c, kind);
			if (due != null && !due.isAfter(today) && !handled(s, kind, c.id, due)) result.put(c, due);
		}
		return result;
	}

	/** The count the home page shows: pregnancy checks add up the stages the farm uses. */
	public static int count(Store s, Store.Farm farm, String kind) {
		if (!kind.equals("pregnancyInspection")) return due(s, farm.id, kind).size();
		int n = 0;
		for (int stage = 1; stage <= farm.checkStages; stage++) n += due(s, farm.id, kind + stage).size();
		return n;
	}

	private static boolean handled(Store s, String kind, int cattleId, LocalDate due) {
		for (Store.Handled h : s.handled)
			if (h.cattleId == cattleId && h.kind.equals(kind) && h.due.equals(due.toString())) return true;
		return false;
	}

	static LocalDate dueDate(Store s, Store.Cattle c, String kind) {
		List<Store.Event> ev = s.events(c.id);
		LocalDate born = date(c.birthDate), today = LocalDate.now();
		LocalDate calved = date(last(ev, null, CALVING));
		LocalDate open = later(calved, date(last(ev, null, ABORTION)));
		Store.Event ai = last(ev, open, AI);
		List<Store.Event> checks = ai == null ? new ArrayList<Store.Event>() : all(ev, date(ai), CHECK);
		boolean allPositive = true;
		for (Store.Event e : checks) allPositive &= PREGNANT.equals(e.data.get("result"));
		boolean pregnant = ai != null && !checks.isEmpty() && allPositive;
		boolean female = FEMALE.equals(c.sex), adult = MILK_COW.equals(c.cowType) || DRY_COW.equals(c.cowType);
		Store.Sync sync = activeSync(s, c.id);
		if (kind.startsWith("pregnancyInspection")) {
			// Stage n is due CHECK_DAYS[n-1] days after the last insemination when the cow has had n-1 checks, all positive.
			int stage = Integer.parseInt(kind.substring("pregnancyInspection".length()));
			return ai != null && allPositive && checks.size() == stage - 1 ? date(ai).plusDays(CHECK_DAYS[stage - 1]) : null;
		}
		switch (kind) {
			case "heat": {
				// Open females: 21 days after the last heat or insemination since calving; else 50 days after calving; heifers at 420 days of age.
				if (!female || pregnant || !(MILK_COW.equals(c.cowType) || YOUNG.equals(c.cowType))) return null;
				Store.Event seen = last(ev, open, HEAT, AI);
				if (seen != null) return date(seen).plusDays(21);
				return calved != null ? calved.plusDays(50) : born.plusDays(420);
			}
			case "dryMilk":
				// Pregnant milking cows not yet dried off: 220 days after the insemination (60 days before calving).
				return pregnant && MILK_COW.equals(c.cowType) && last(ev, date(ai), DRY) == null ? date(ai).plusDays(220) : null;
			case "calving":
				// Pregnant cows: a week before the expected calving, 280 days after the insemination.
				return pregnant ? date(ai).plusDays(273) : null;
			case "weaning":
				// Young stock never weaned: at 60 days of age.
				return YOUNG.equals(c.cowType) && last(ev, null, WEANING) == null ? born.plusDays(60) : null;
			case "abortion": {
				// Suspected abortion: a pregnant cow seen in heat after her last positive check.
				Store.Event heat = pregnant ? last(ev, date(checks.get(checks.size() - 1)), HEAT) : null;
				return date(heat);
			}
			case "changegrp": {
				// A cow whose category differs from her group's: due from her latest event (or birth).
				Store.Group g = s.group(c.groupId);
				if (g == null || g.type.equals(c.cowType)) return null;
				return ev.isEmpty() ? born : date(ev.get(ev.size() - 1));
			}
			case "hdlyichang":
				// Activity anomaly: the latest shift's steps are at least twice the mean of up to 10 shifts before it.
				return shiftAnomaly(s, c.id, true);
			case "amountMilk":
				// Milk anomaly: the latest shift's milk is at most 70% of the mean of up to 10 shifts before it.
				return shiftAnomaly(s, c.id, false);
			case "pg":
				// Synchronisation (started on day 0): PG on day 7, GnRH on day 9, timed insemination on day 10.
				return sync != null && sync.step == 0 ? date(sync.startDate).plusDays(7) : null;
			case "gnrh":
				return sync != null && sync.step == 1 ? date(sync.startDate).plusDays(9) : null;
			case "dssj":
				return sync != null && sync.step == 2 ? date(sync.startDate).plusDays(10) : null;
			case "jytq":
				// Suggested synchronisation: milking cows 60 days after calving with no heat or insemination since, not in a protocol.
				return MILK_COW.equals(c.cowType) && calved != null && sync == null && last(ev, calved, HEAT, AI) == null
						? calved.plusDays(60) : null;
			case "chhl":
				// Postnatal care: cows that calved in the last 7 days and have had no postnatal-care event since.
				return calved != null && !calved.isBefore(today.minusDays(7)) && last(ev, calved, POSTNATAL) == null ? calved : null;
			case "tkpf": {
				// Body condition score: adult cows 90 days after the last score (else the last calving, else birth).
				Store.Event bcs = last(ev, null, BCS);
				return adult ? (bcs != null ? date(bcs) : calved != null ? calved : born).plusDays(90) : null;
			}
			case "xt": {
				// Hoof trimming: adult cows 180 days after the last trim (else the last calving, else birth).
				Store.Event trim = last(ev, null, TRIM);
				return adult ? (trim != null ? date(trim) : calved != null ? calved : born).plusDays(180) : null;
			}
			default:
				return null;
		}
	}

	/** The cow's protocol that is neither dropped nor finished (step 3, or an insemination since it began), if any. */
	public static Store.Sync activeSync(Store s, int cattleId) {
		for (Store.Sync y : s.syncs)
			if (y.cattleId == cattleId && !y.dropped && y.step < 3 && last(s.events(cattleId), date(y.startDate), AI) == null) return y;
		return null;
	}

	/** An anomaly is no longer open once a sickness is recorded on or after its shift's day. */
	private static LocalDate shiftAnomaly(Store s, int cattleId, boolean steps) {
		List<Store.ShiftRecord> rs = shifts(s, cattleId);
		if (rs.isEmpty() || !anomalous(rs, rs.size() - 1, steps)) return null;
		LocalDate day = LocalDate.parse(rs.get(rs.size() - 1).date);
		return last(s.events(cattleId), day.minusDays(1), SICKNESS) == null ? day : null;
	}

	/** The cow's shift records, oldest first. */
	static List<Store.ShiftRecord> shifts(Store s, int cattleId) {
		List<Store.ShiftRecord> rs = new ArrayList<>();
		for (Store.ShiftRecord r : s.shiftRecords) if (r.cattleId == cattleId) rs.add(r);
		rs.sort((a, b) -> a.date.equals(b.date) ? a.banci - b.banci : a.date.compareTo(b.date));
		return rs;
	}

	/** The mean steps (or milk) of up to 10 shifts before shift i. */
	static double baseline(List<Store.ShiftRecord> rs, int i, boolean steps) {
		double sum = 0;
		List<Store.ShiftRecord> before = rs.subList(Math.max(0, i - 10), i);
		for (Store.ShiftRecord r : before) sum += steps ? r.steps : r.milk;
		return sum / before.size();
	}

	/** Shift i (with at least 3 before it) has at least twice the baseline steps, or at most 70% of its milk. */
	static boolean anomalous(List<Store.ShiftRecord> rs, int i, boolean steps) {
		if (i < 3) return false;
		double mean = baseline(rs, i, steps);
		return steps ? rs.get(i).steps >= 2 * mean : rs.get(i).milk <= 0.7 * mean;
	}

	/** The latest event of these types strictly after the given day (any day when null). */
	static Store.Event last(List<Store.Event> ev, LocalDate after, String... types) {
		Store.Event found = null;
		for (Store.Event e : ev)
			if ((after == null || date(e).isAfter(after)) && is(e, types)) found = e;
		return found;
	}

	static List<Store.Event> all(List<Store.Event> ev, LocalDate after, String type) {
		List<Store.Event> list = new ArrayList<>();
		for (Store.Event e : ev) if (date(e).isAfter(after) && e.type.equals(type)) list.add(e);
		return list;
	}

	private static boolean is(Store.Event e, String... types) {
		for (String t : types) if (e.type.equals(t)) return true;
		return false;
	}

	private static LocalDate later(LocalDate a, LocalDate b) {
		return a == null ? b : b == null || a.isAfter(b) ? a : b;
	}

	static LocalDate date(Store.Event e) {
		return e == null ? null : LocalDate.parse(e.date);
	}

	static LocalDate date(String d) {
		return d == null ? null : LocalDate.parse(d);
	}
}
