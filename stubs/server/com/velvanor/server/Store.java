// Stand-in for the app's backend database: the in-memory tables of the API replacement server, loaded from seed.json.
package com.velvanor.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All data lives here. The server runs handlers one at a time (synchronized on the store), so the
 * tables are plain lists. Dates are "yyyy-MM-dd" text.
 */
public class Store {

	public static class Farm {
		public int id;
		public String farmName, bossName, province, region, address;
		public int milkingShifts, milkingStalls, checkStages;
	}

	public static class User {
		public int id;
		public String mobile, password, name, hendImgUrl = "", deviceToken, status = "073001";
		public Integer farmId;
		public List<Integer> roleIds = new ArrayList<>();
		/** The name the farm gave this person when adding them as staff; null shows the user's own name. */
		public String staffName;
	}

	public static class Role {
		public int id, farmId;
		public String name;
		public List<String> keys = new ArrayList<>();
	}

	public static class Group {
		public int id, farmId, groupCapacity;
		public String groupName, type;
	}

	public static class Cattle {
		public int id, farmId, groupId, lactationNum;
		public String cowId, standardCowId = "", oldId = "", sex, breed, cowType, birthDate;
		public boolean exited;
	}

	public static class Event {
		public int id, cattleId, userId;
		public String type, date, source = "1";
		public Map<String, String> data = new HashMap<>();
	}

	public static class Semen {
		public int semenId, farmId, inventory;
		public String semenNum, semenType;
	}

	public static class Region {
		public String code, name;
		public List<Region> counties = new ArrayList<>();
	}

	public static class CalvingStatus {
		public String code, text;
		public List<Map<String, String>> child = new ArrayList<>();
	}

	/** One milking shift of one cow: pedometer steps and milk in kg. */
	public static class ShiftRecord {
		public int cattleId, banci, steps;
		public double milk;
		public String date;
	}

	/** A cow in the synchronisation protocol; step 0 = started, 1 = PG given, 2 = GnRH given, 3 = inseminated. */
	public static class Sync {
		public int id, cattleId, step;
		public String startDate;
		public boolean dropped;
	}

	/** A reminder dealt with by hand (kind, cow and due date name it); it leaves the open lists. */
	public static class Handled {
		public int cattleId, userId;
		public String kind, due, status, time;
	}

	/** A cow photo registered after its upload to cloud storage: phase (BIRTH, ABORTION_<eventId>...), location 1 front, 2 left, 3 right. */
	public static class Photo {
		public int cattleId, location;
		public String phase, cattleEventId, key;
	}

	/** The farm's total milk of one day (milkYield, as entered) from cowInMilkNumber milking cows; dpmId names the stall yields it came from, null when entered by hand. */
	public static class MilkTotal {
		public int id, farmId, userId;
		public Integer dpmId;
		public String date, milkYield, cowInMilkNumber, createdTime;
	}

	public static class FarmApply {
		public int userId;
		public String farmName, adultCattleNum, name, needType, province, county, address, status;
	}

	/** One milking batch (pici "1", "2"...) of a shift (banci) on a day; amountId (the app's milkAmountId/dpmaId) names the day's shift and is shared by its batches. */
	public static class MilkBatch {
		public int amountId, farmId;
		public String milkDate, banci, pici, createdTime;
		public boolean done;
		public List<MilkStall> stalls = new ArrayList<>();
	}

	/** A stall of a batch: its cow (cattleId 0 = empty stall) and her milk in kg once entered; change milk through stallMilk. */
	public static class MilkStall {
		public int id, stageNum, cattleId;
		public Double milk;
	}

	/** A farm's treatment recipe for one disease name; drugs are rows of codes under the keys treatment_update's drugList uses. */
	public static class Recipe {
		public int id, farmId;
		public String recipeName, diseaseNameCode, createTime, lastEditDate;
		public List<Map<String, String>> drugs = new ArrayList<>();
	}

	public static class DhiSample {
		public int farmId, cattleId, stageNum;
		public String bottleNumber, date, dateTime;
	}

	public static class Version {
		public String user_version, pub_time, download_url, version_desc;
		public int dev_version;
		public boolean is_enforced;
	}

	public static class Session {
		public final int userId;
		public final Integer farmId;

		Session(int userId, Integer farmId) {
			this.userId = userId;
			this.farmId = farmId;
		}
	}

	public int nextId = 1000;
	public Version version;
	public List<String> permissionKeys = new ArrayList<>();
	public List<Farm> farms = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public List<Role> roles = new ArrayList<>();
	public List<Group> groups = new ArrayList<>();
	public List<Cattle> cattle = new ArrayList<>();
	public List<Event> events = new ArrayList<>();
	public List<Semen> semen = new ArrayList<>();
	public List<ShiftRecord> shiftRecords = new ArrayList<>();
	public List<Sync> syncs = new ArrayList<>();
	public List<Region> provinces = new ArrayList<>();
	public List<CalvingStatus> calvingStatus = new ArrayList<>();
	/** Dictionary entries by parent code: each entry is [code, description]. */
	public Map<String, List<String[]>> dictionaries = new HashMap<>();
	/** The deep dictionary (drug specifications, makers) by parent code: each entry is [id, text]. */
	public Map<String, List<String[]>> deepDictionaries = new HashMap<>();
	public String qiniuAccessKey = "", qiniuSecretKey = "", qiniuBucket = "";

	public List<Handled> handled = new ArrayList<>();
	public List<FarmApply> farmApplies = new ArrayList<>();
	public List<Photo> photos = new ArrayList<>();
	public List<DhiSample> dhiSamples = new ArrayList<>();
	public List<Recipe> recipes = new ArrayList<>();
	public List<MilkTotal> milkTotals = new ArrayList<>();
	public List<MilkBatch> milkBatches = new ArrayList<>();
	public List<Map<String, String>> feedback = new ArrayList<>();
	public List<Map<String, String>> visits = new ArrayList<>();
	/** Statistics data of the seed: expert reports and delivered-milk lab sheets (by farmId; dates may be day offsets), the milk
	 * lab limits by index as [min, max] ("" = none), the KPI references by name as [industry, target], the farms' organisation. */
	public List<Map<String, String>> expertReports = new ArrayList<>(), milkCans = new ArrayList<>();
	public Map<String, String[]> milkLimits = new HashMap<>();
	public Map<String, List<String>> kpiReferences = new HashMap<>();
	public String organizationName = "";
	/** SMS codes sent, by phone number. */
	public Map<String, String> smsCodes = new HashMap<>();
	public Map<String, Session> sessions = new HashMap<>();

	/** Reads the seed: the path in -Dvelvanor.seed, else stubs/server/seed.json, else seed.json on the class path. */
	public static Store load() throws Exception {
		String path = System.getProperty("velvanor.seed", "stubs/server/seed.json");
		Reader reader = Files.exists(Paths.get(path))
				? Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)
				: new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
		Store s;
		try {
			s = new Gson().fromJson(reader, Store.class);
		} finally {
			reader.close();
		}
		// Seed dates may be day offsets from today ("-21"), so the herd looks the same whenever the server starts.
		for (Cattle c : s.cattle) c.birthDate = day(c.birthDate);
		for (Event e : s.events) e.date = day(e.date);
		for (ShiftRecord r : s.shiftRecords) r.date = day(r.date);
		for (Sync y : s.syncs) y.startDate = day(y.startDate);
		return s;
	}

	static String day(String value) {
		return value != null && value.matches("-?\\d+") ? LocalDate.now().plusDays(Integer.parseInt(value)).toString() : value;
	}

	public synchronized int nextId() {
		return nextId++;
	}

	public String newToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, new Session(u.id, u.farmId));
		return token;
	}

	/** The session named by the request's token; refused when the token is unknown. */
	public Session session(Map<String, String> p) {
		Session s = sessions.get(p.get("token"));
		if (s == null) throw new ApiServer.Refused("登录已失效，请重新登录");
		return s;
	}

	/** The session's farm; refused for a user without one. */
	public Farm farm(Map<String, String> p) {
		Farm f = farm(session(p).farmId);
		if (f == null) throw new ApiServer.Refused("您还没有牧场");
		return f;
	}

	public Farm farm(Integer id) {
		for (Farm f : farms) if (id != null && f.id == id) return f;
		return null;
	}

	public User user(int id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	public User userByMobile(String mobile) {
		for (User u : users) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	public Group group(int id) {
		for (Group g : groups) if (g.id == id) return g;
		return null;
	}

	public Cattle cattle(int id) {
		for (Cattle c : cattle) if (c.id == id) return c;
		return null;
	}

	/** A cow of the farm still in the herd, by her number. */
	public Cattle cattleByCowId(int farmId, String cowId) {
		for (Cattle c : herd(farmId)) if (c.cowId.equals(cowId)) return c;
		return null;
	}

	/** The farm's cattle that have not left the herd. */
	public List<Cattle> herd(int farmId) {
		List<Cattle> list = new ArrayList<>();
		for (Cattle c : cattle) if (c.farmId == farmId && !c.exited) list.add(c);
		return list;
	}

	/** One cow's events, oldest first. */
	public List<Event> events(int cattleId) {
		List<Event> list = new ArrayList<>();
		for (Event e : events) if (e.cattleId == cattleId) list.add(e);
		list.sort((a, b) -> a.date.compareTo(b.date));
		return list;
	}

	/** Sets (null clears) a stall's milk and with it the cow's ShiftRecord of that day and shift, which curves and reminders read. */
	public void stallMilk(MilkBatch b, MilkStall st, Double milk) {
		st.milk = milk;
		ShiftRecord r = null;
		for (ShiftRecord x : shiftRecords) if (x.cattleId == st.cattleId && x.date.equals(b.milkDate) && String.valueOf(x.banci).equals(b.banci)) r = x;
		if (r == null && milk != null) {
			r = new ShiftRecord();
			r.cattleId = st.cattleId;
			r.date = b.milkDate;
			r.banci = Integer.parseInt(b.banci);
			shiftRecords.add(r);
		}
		if (r != null && milk == null && r.steps == 0) shiftRecords.remove(r);
		else if (r != null) r.milk = milk == null ? 0 : milk;
	}

	public List<String[]> dictionary(String pcode) {
		List<String[]> list = dictionaries.get(pcode);
		return list == null ? new ArrayList<String[]>() : list;
	}

	/** The description of a code, looked up in every dictionary; the code itself when unknown. */
	public String dicName(String code) {
		for (List<String[]> list : dictionaries.values())
			for (String[] e : list) if (e[0].equals(code)) return e[1];
		return code;
	}

	/** The name of a province or county code; "" when unknown. */
	public String regionName(String code) {
		for (Region p : provinces) {
			if (p.code.equals(code)) return p.name;
			for (Region c : p.counties) if (c.code.equals(code)) return c.name;
		}
		return "";
	}
}
