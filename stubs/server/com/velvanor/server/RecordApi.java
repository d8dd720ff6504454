// Stand-in for the backend's record services: lists, views, changes and deletes of the stored work events and milk records.
package com.velvanor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;

/**
 * Records are the Store's events (one id space: a list row's eventId is the id every view, change
 * and delete names) and milk records. Event data keeps the parameter names the entry screens send;
 * the event date is Event.date. Views answer display names, as the look screens show them raw.
 */
final class RecordApi {

	static final String BAN = "047011", CANCEL_BAN = "047014", SICKNESS = "047015", TREATMENT = "047016", CURE = "047017", SYNC = "047019";

	private RecordApi() {
	}

	/** What one record type adds to its view. */
	private interface Extra {
		void add(Store s, Store.Event e, Map<String, Object> m);
	}

	static void register(ApiServer server) {
		final Store s = server.store();

		// Lists, newest first, page by page; the sickness family shows the disease in "description".
		server.route(API + "appMain/getWorkLogByWorkType", p -> list(s, p, p.get("eventType"), false));
		server.route(API + "appMain/getWorkLogByWorkTypeBan", p -> list(s, p, BAN, false));
		server.route(API + "appMain/getWorkLogByWorkTypeCancelBan", p -> list(s, p, CANCEL_BAN, false));
		server.route(API + "appMain/getWorkLogByWorkTypeSickness", p -> list(s, p, SICKNESS, true));
		server.route(API + "appMain/getWorkLogByWorkTypeTreatment", p -> list(s, p, TREATMENT, true));
		server.route(API + "appMain/getWorkLogByWorkTypeCure", p -> list(s, p, CURE, true));

		// First family: view {workLogId} and delete/update {cattleEventId}, replies in returnMessage with flag/msg.
		old(server, s, "Heat", "Heat", "047003", "heatDate", "heatDate", (st, e, m) -> m.put("heatTime", v(e, "heatTime")), "heatTime");
		old(server, s, "Insemination", "Insemination", "047004", "inseminationDate", "inseminationDate", (st, e, m) -> {
			Store.Semen semen = semen(st, v(e, "semenId"));
			m.put("semenId", v(e, "semenId"));
			m.put("semenNum", semen == null ? "" : semen.semenNum);
			m.put("semenType", semen == null ? "" : semen.semenType);
			m.put("semenInventory", semen == null ? "" : String.valueOf(semen.inventory));
		}, "semenId");
		old(server, s, "AsCheck", "AsCheck", "047005", "asCheckDate", "iasCheckDate", (st, e, m) -> {
			String result = v(e, "asCheckResult").isEmpty() ? v(e, "result") : v(e, "asCheckResult");
			m.put("asCheckResult", result);
			m.put("asCheckResultName", st.dicName(result));
		}, "asCheckResult");
		old(server, s, "Abortion", "Abortion", "047009", "abortionDate", "abortionDate", (st, e, m) -> {
			m.put("abortionTypeId", v(e, "abortionType"));
			m.put("abortionTypeName", st.dicName(v(e, "abortionType")));
		}, "abortionType");
		old(server, s, "DryMilk", "DryMilk", "047010", "dryMilkDate", "dryMilkDate", null);
		old(server, s, "Weaning", "Weaning", "047008", "weaningDate", "weaningDate", null);
		old(server, s, "Transfer", "ChangeGrp", "047012", "transFerDate", "transFerDate", (st, e, m) -> {
			Store.Group now = st.group(num(v(e, "newGroupId"))), old = st.group(num(v(e, "oldGroupId")));
			m.put("newGroupId", v(e, "newGroupId"));
			m.put("newGroupName", now == null ? "" : now.groupName);
			m.put("newCattleGroupName", now == null ? "" : now.groupName);
			m.put("oldCattleGroupName", old == null ? "" : old.groupName);
		});
		String[] exitKeys = {"exitType", "exitCategory", "exitReason", "specificReason", "destination"};
		old(server, s, "Exit", "Exit", "047013", "exitDate", "exitDate", (st, e, m) -> {
			for (String k : exitKeys) {
				m.put(k, v(e, k));
				m.put(k + "Str", st.dicName(v(e, k)));
			}
		}, exitKeys);
		old(server, s, "Calving", "Calving", "047007", "calvingDate", null, (st, e, m) -> {
			m.put("number", v(e, "fetalNumber"));
			List<Map<String, String>> childs = new ArrayList<>();
			String calves = v(e, "calfArr");
			if (!calves.isEmpty()) for (JsonElement calf : JsonParser.parseString(calves).getAsJsonArray()) {
				Map<String, String> kv = new HashMap<>();
				for (JsonElement f : calf.getAsJsonArray())
					kv.put(f.getAsJsonObject().get("key").getAsString(), f.getAsJsonObject().get("value").getAsString());
				Map<String, String> c = new LinkedHashMap<>();
				c.put("titleName", "第" + (childs.size() + 1) + "胎");
				c.put("childCowId", str(kv.get("calfId")));
				c.put("childFetusState", calvingName(st, kv.get("fetusState")));
				c.put("childDestination", calvingName(st, kv.get("destination")));
				c.put("childSex", "039001".equals(kv.get("fetusSex")) ? "公" : "039002".equals(kv.get("fetusSex")) ? "母" : "");
				c.put("childBirthWeight", str(kv.get("birthWeight")));
				Store.Group g = st.group(num(kv.get("newGroup")));
				c.put("childGroupName", g == null ? "" : g.groupName);
				childs.add(c);
			}
			m.put("childs", childs);
		});

		// Second family: <x>QueryById / <x>DeleteById {cattleEventId}, replies at the top level.
		fresh(server, s, "ban", BAN, (st, e, m) -> m.put("banReason", st.dicName(v(e, "banReason"))));
		fresh(server, s, "cancelBan", CANCEL_BAN, null);
		fresh(server, s, "bodyCondition", "047020", (st, e, m) -> {
			// The grade is read from the score: below 2.75 thin, up to 3.5 moderate, above fat.
			double score = Double.parseDouble(v(e, "score").isEmpty() ? "0" : v(e, "score"));
			m.put("gradeType", score < 2.75 ? "偏瘦" : score <= 3.5 ? "适中" : "偏肥");
			m.put("score", v(e, "score"));
		});
		fresh(server, s, "growthTest", "047021", (st, e, m) -> {
			m.put("height", v(e, "height"));
			m.put("weight", v(e, "weight"));
		});
		fresh(server, s, "chamfer", "047024", (st, e, m) -> m.put("chamfer_type", st.dicName(v(e, "chamferType"))));
		fresh(server, s, "toViceMilk", "047025", (st, e, m) -> m.put("toViceMilk_type", st.dicName(v(e, "toViceMilkType"))));
		fresh(server, s, "blindMilk", "047028", (st, e, m) -> {
			String[] teats = {"", "左前", "右前", "左后", "右后"};
			int n = num(v(e, "blindMilkPosition"));
			m.put("blindMilkPosition", n > 0 && n < teats.length ? teats[n] : v(e, "blindMilkPosition"));
		});
		fresh(server, s, "quarantine", "047022", (st, e, m) -> {
			m.put("quarantine_name", st.dicName(v(e, "quarantineName")));
			m.put("quarantine_result", st.dicName(v(e, "quarantineResult")));
		});
		fresh(server, s, "immune", "047023", (st, e, m) -> {
			m.put("immune_name", v(e, "immuneName"));
			m.put("vaccine_name", v(e, "vaccineName"));
			m.put("batch_number", v(e, "batchNumber"));
			m.put("injection_volume", v(e, "injectionVolume"));
		});
		fresh(server, s, "postnatalCare", "047027", (st, e, m) -> {
			for (String k : new String[]{"temperature", "ketone", "appetite", "faeces", "subclinical_mastitis"}) m.put(k, v(e, k));
			m.put("afterbirth", st.dicName(v(e, "afterbirth")));
			m.put("inflammation_of_uterus", "1".equals(v(e, "inflammation_of_uterus")) ? "是" : "否");
			m.put("break_the_milk", "1".equals(v(e, "break_the_milk")) ? "是" : "否");
		});
		fresh(server, s, "shoeing", "047026", (st, e, m) -> {
			m.put("left_front", st.dicName(v(e, "leftFront")));
			m.put("left_queen", st.dicName(v(e, "leftQueen")));
			m.put("right_front", st.dicName(v(e, "rightFront")));
			m.put("right_queen", st.dicName(v(e, "rightQueen")));
		});
		// banDeleteById is also the cancel-ban delete (CancelBanLookActivity calls it).
		server.route(API + "eventWrite/banDeleteById", p -> deleted(delete(s, p, "cattleEventId", BAN, CANCEL_BAN)));

		// Sickness family: query/delete {id}, replies in returnMessage with success/info.
		for (final String[] t : new String[][]{{"sickness", SICKNESS}, {"treatment", TREATMENT}, {"cure", CURE}}) {
			server.route(API + "eventWrite/" + t[0] + "Query", p -> ok(sickView(s, event(s, p, "id", t[1]))));
			server.route(API + "eventWrite/" + t[0] + "DeleteByEventId", p -> {
				delete(s, p, "id", t[1]);
				return ok(HomeApi.result(true, "删除成功"));
			});
		}
		server.route(API + "appMain/updateSickness", p -> {
			Store.Event e = event(s, p, "workLogId", SICKNESS);
			e.date = p.get("date");
			e.data.put("invasionType", p.get("invasionType"));
			e.data.put("sicknessName", p.get("sicknessName"));
			move(s, e, p.get("newGroupId"));
			return ok(HomeApi.result(true, "修改成功"));
		});
		server.route(API + "appMain/treatment_update", p -> {
			Store.Event e = event(s, p, "cattleEventId", TREATMENT);
			e.date = p.get("date");
			if (p.containsKey("recipeId")) e.data.put("recipe_id", p.get("recipeId"));
			else e.data.remove("recipe_id");
			e.data.put("drugList", p.get("drugList"));
			return ok(HomeApi.result(true, "修改成功"));
		});
		server.route(API + "appMain/update_cure", p -> {
			Store.Event e = event(s, p, "cattleEventId", CURE);
			if (sicknessType(s, str(p.get("diseasesNameCode"))).isEmpty()) return ok(HomeApi.result(false, "请选择疾病"));
			e.date = p.get("date");
			e.data.put("sicknessName", p.get("diseasesNameCode"));
			move(s, e, p.get("newGroupId"));
			return ok(HomeApi.result(true, "修改成功"));
		});

		// The day totals, newest first; milkingDate is epoch milliseconds as text, dpmId null for a total entered by hand.
		server.route(API + "appMain/viewAlwaysMilkYield", p -> {
			Store.Farm f = s.farm(p);
			List<Store.MilkTotal> all = new ArrayList<>();
			for (Store.MilkTotal m : s.milkTotals) if (m.farmId == f.id) all.add(m);
			all.sort((a, b) -> a.date.equals(b.date) ? b.id - a.id : b.date.compareTo(a.date));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.MilkTotal m : page(p, all)) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("id", String.valueOf(m.id));
				o.put("milkYield", m.milkYield);
				o.put("milkingDate", String.valueOf(LocalDate.parse(m.date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
				o.put("milkingDateStr", m.date);
				o.put("cowInMilkNumber", m.cowInMilkNumber);
				o.put("dpmId", m.dpmId);
				o.put("farmId", String.valueOf(m.farmId));
				o.put("createdBy", String.valueOf(m.userId));
				o.put("createdTime", m.createdTime);
				o.put("isactive", "1");
				rows.add(o);
			}
			return ok(rows);
		});
		server.route(API + "appMain/updateAlwaysMilkYield", p -> {
			Store.MilkTotal m = milkTotal(s, p);
			if (m.dpmId != null) return ok(HomeApi.result(false, "本次总产不允许修改!"));
			m.milkYield = String.valueOf(Double.parseDouble(p.get("number")));
			m.cowInMilkNumber = String.valueOf(Integer.parseInt(p.get("cattleNumber")));
			return ok(HomeApi.result(true, "保存成功"));
		});
		server.route(API + "appMain/deleteAlwaysMilkYield", p -> {
			s.milkTotals.remove(milkTotal(s, p));
			return ok(HomeApi.result(true, "删除成功"));
		});

		// Per-cow yields: the farm's completed batches, newest first, and the cows' rows of one batch.
		server.route(API + "appMain/findPagingSingleYield", p -> {
			Store.Farm f = s.farm(p);
			List<Store.MilkBatch> all = new ArrayList<>();
			for (Store.MilkBatch b : s.milkBatches) if (b.farmId == f.id && b.done) all.add(0, b);
			all.sort((a, b) -> b.milkDate.compareTo(a.milkDate));
			List<Map<String, String>> rows = new ArrayList<>();
			for (Store.MilkBatch b : page(p, all)) {
				Map<String, String> m = new LinkedHashMap<>();
				m.put("banci", b.banci);
				m.put("batchNum", b.pici);
				m.put("milkDate", b.milkDate);
				m.put("milkAmountId", String.valueOf(b.amountId));
				m.put("createdTime", b.createdTime);
				rows.add(m);
			}
			return ok(rows);
		});
		// No token is sent: the batch is found by its shift id and batch number alone.
		server.route(API + "appMain/preciseFindSingleYield", p -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Store.MilkBatch b : s.milkBatches) {
				if (!String.valueOf(b.amountId).equals(p.get("milkAmountId")) || !b.pici.equals(p.get("batchNum"))) continue;
				for (Store.MilkStall st : b.stalls) {
					if (st.cattleId == 0) continue;
					Map<String, String> m = new LinkedHashMap<>();
					m.put("cowid", s.cattle(st.cattleId).cowId);
					m.put("cattleId", String.valueOf(st.cattleId));
					m.put("id", String.valueOf(st.id));
					m.put("milkAmountId", String.valueOf(b.amountId));
					m.put("dailyProduced", st.milk == null ? "" : String.valueOf(st.milk));
					m.put("stageNum", String.valueOf(st.stageNum));
					rows.add(m);
				}
			}
			return ok(rows);
		});
		// A row takes another cow only if she is of the farm and not in another stall of the same shift.
		server.route(API + "appMain/updateSingleYield", p -> {
			Store.MilkBatch b = stallBatch(s, p);
			Store.MilkStall st = stall(b, p.get("id"));
			Store.Cattle c = s.cattleByCowId(b.farmId, str(p.get("cowid")).trim());
			double kg = Double.parseDouble(p.get("dailyProduced"));
			if (c == null) return ok(HomeApi.result(false, "牛号不存在"));
			for (Store.MilkBatch x : s.milkBatches)
				if (x.amountId == b.amountId) for (Store.MilkStall y : x.stalls)
					if (y != st && y.cattleId == c.id) return ok(HomeApi.result(false, "牛号重复"));
			if (kg < 0 || kg > 70) return ok(HomeApi.result(false, "产量不能超过70kg！"));
			s.stallMilk(b, st, null);
			st.cattleId = c.id;
			s.stallMilk(b, st, kg);
			return ok(HomeApi.result(true, "保存成功"));
		});
		server.route(API + "appMain/deleteSingleYield", p -> {
			Store.MilkBatch b = stallBatch(s, p);
			Store.MilkStall st = stall(b, p.get("id"));
			s.stallMilk(b, st, null);
			b.stalls.remove(st);
			return ok(HomeApi.result(true, "删除成功"));
		});

		// The treatment editor's prescriptions: the farm's recipes for the diseases named, and one recipe's drugs.
		server.route(API + "appMain/findByDiseaseName", p -> {
			Store.Farm f = s.farm(p);
			List<Map<String, String>> list = new ArrayList<>();
			for (String code : str(p.get("diseaseNameCodes")).split(","))
				for (Store.Recipe r : s.recipes) {
					if (r.farmId != f.id || !r.diseaseNameCode.equals(code)) continue;
					String type = sicknessType(s, code);
					Map<String, String> m = new LinkedHashMap<>();
					m.put("id", String.valueOf(r.id));
					m.put("recipeName", r.recipeName);
					m.put("createTime", str(r.createTime));
					m.put("lastEditDate", str(r.lastEditDate));
					m.put("diseaseName", s.dicName(code));
					m.put("diseaseNameCode", code);
					m.put("diseaseType", s.dicName(type));
					m.put("diseaseTypeCode", type);
					list.add(m);
				}
			return ok(list);
		});
		server.route(API + "appMain/findByRecipeId", p -> {
			Store.Recipe r = recipe(s, s.farm(p).id, p.get("recipeId"));
			if (r == null) throw new ApiServer.Refused("处方不存在");
			return ok(JsonParser.parseString(treatmentInfo(s, ApiServer.GSON.toJson(r.drugs))));
		});

		// Same-period (同期) records: the events saveTq/saveTongQi store.
		server.route(API + "appMain/tongQiFindInfo", p -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Event e : page(p, events(s, s.farm(p).id, SYNC))) {
				Map<String, Object> m = syncView(s, e);
				m.put("cattleId", String.valueOf(e.cattleId));
				m.put("cowTypeName", m.remove("cattleType"));
				m.put("groupName", m.remove("cattleGroupName"));
				m.put("esiType", m.remove("tongQiTypeName"));
				m.put("operationCodeName", m.remove("caoZuoName"));
				m.put("drugCodeName", m.remove("yaoPinName"));
				rows.add(m);
			}
			Map<String, Object> reply = new HashMap<>();
			reply.put("list", rows);
			return ok(reply);
		});
		// The app sends no token here: the record is found by its id alone.
		server.route(API + "appMain/getTongQiCattleEventIdInfo", p -> {
			for (Store.Event e : s.events) if (e.type.equals(SYNC) && String.valueOf(e.id).equals(p.get("cattleEventId"))) return ok(syncView(s, e));
			throw new ApiServer.Refused("记录不存在");
		});
		server.route(API + "eventWrite/deleteTongQi", p -> {
			delete(s, p, "cattleEventId", SYNC);
			return ok(HomeApi.result(true, "删除成功"));
		});
	}

	private static Store.MilkTotal milkTotal(Store s, Map<String, String> p) {
		int farmId = s.farm(p).id;
		for (Store.MilkTotal m : s.milkTotals) if (m.farmId == farmId && String.valueOf(m.id).equals(p.get("producedMilkAmountId"))) return m;
		throw new ApiServer.Refused("记录不存在");
	}

	/** The farm's batch holding the stall row named by id (of the shift milkAmountId). */
	private static Store.MilkBatch stallBatch(Store s, Map<String, String> p) {
		int farmId = s.farm(p).id;
		for (Store.MilkBatch b : s.milkBatches)
			if (b.farmId == farmId && String.valueOf(b.amountId).equals(p.get("milkAmountId")) && stall(b, p.get("id")) != null) return b;
		throw new ApiServer.Refused("记录不存在");
	}

	private static Store.MilkStall stall(Store.MilkBatch b, String id) {
		for (Store.MilkStall st : b.stalls) if (String.valueOf(st.id).equals(id)) return st;
		return null;
	}

	// ---- first family ----

	/** Routes view<name>, delete<del> and (with an update date parameter) update<name> of one event type. */
	private static void old(ApiServer server, final Store s, String name, String del, final String type, final String dateKey,
							final String updateDate, final Extra extra, final String... keys) {
		server.route(API + "eventWrite/view" + name, p -> {
			Store.Event e = event(s, p, "workLogId", type);
			Map<String, Object> m = common(s, e);
			m.put(dateKey, e.date);
			if (extra != null) extra.add(s, e, m);
			return ok(m);
		});
		server.route(API + "eventWrite/delete" + del, p -> {
			Store.Event e = delete(s, p, "cattleEventId", type);
			// Deleting an exit brings the cow back into the herd.
			if (type.equals("047013")) s.cattle(e.cattleId).exited = false;
			return ok(flag("删除成功"));
		});
		if (updateDate == null) return;
		server.route(API + "eventWrite/update" + name, p -> {
			Store.Event e = event(s, p, "cattleEventId", type);
			if (str(p.get(updateDate)).isEmpty()) throw new ApiServer.Refused("请选择日期");
			e.date = p.get(updateDate);
			e.data.put(updateDate, e.date);
			for (String k : keys) if (p.containsKey(k)) e.data.put(k, p.get(k));
			// The reminder rules read a pregnancy check's result as "result".
			if (p.containsKey("asCheckResult")) e.data.put("result", p.get("asCheckResult"));
			// Dry-off and weaning send the new group as "groupId", a transfer as "newGroupId".
			String groupKey = type.equals("047012") ? "newGroupId" : "groupId", group = p.get(groupKey);
			if (group != null && !group.isEmpty()) {
				e.data.put(groupKey, group);
				move(s, e, group);
			}
			return ok(flag("修改成功"));
		});
	}

	private static Map<String, String> flag(String msg) {
		Map<String, String> m = new HashMap<>();
		m.put("flag", "true");
		m.put("msg", msg);
		return m;
	}

	// ---- second family ----

	private static void fresh(ApiServer server, final Store s, String name, final String type, final Extra extra) {
		server.route(API + "eventWrite/" + name + "QueryById", p -> {
			Store.Event e = event(s, p, "cattleEventId", type);
			Map<String, Object> m = common(s, e);
			m.put("eventDate", e.date);
			if (extra != null) extra.add(s, e, m);
			JsonObject reply = ApiServer.GSON.toJsonTree(m).getAsJsonObject();
			reply.addProperty("returnStatus", "200");
			return reply;
		});
		if (!name.startsWith("ban") && !name.equals("cancelBan"))
			server.route(API + "eventWrite/" + name + "DeleteById", p -> deleted(delete(s, p, "cattleEventId", type)));
	}

	/** The second family's delete reply (the record is gone once delete returned). */
	private static JsonObject deleted(Store.Event e) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returnStatus", "200");
		reply.addProperty("success", true);
		reply.addProperty("info", "删除成功");
		return reply;
	}

	// ---- sickness family ----

	private static Map<String, Object> sickView(Store s, Store.Event e) {
		Map<String, Object> m = common(s, e);
		m.put("eventDate", e.date);
		String name = v(e, "sicknessName"), type = sicknessType(s, name);
		m.put("sickness_name", s.dicName(name));
		m.put("sicknessNameCode", name);
		m.put("sickness_type", type.isEmpty() ? "" : s.dicName(type));
		m.put("sicknessTypeCode", type);
		m.put("invasionTypeCode", v(e, "invasionType"));
		for (String k : new String[]{"visit_days", "put_milk_days", "drug_one", "drug_two", "drug_three", "drug_four"}) m.put(k, v(e, k));
		m.put("groupId", String.valueOf(s.cattle(e.cattleId).groupId));
		Store.Recipe recipe = recipe(s, s.cattle(e.cattleId).farmId, v(e, "recipe_id"));
		m.put("recipeName", recipe == null ? "" : recipe.recipeName);
		m.put("treatmentInfo", treatmentInfo(s, v(e, "drugList")));
		return m;
	}

	private static Store.Recipe recipe(Store s, int farmId, String id) {
		for (Store.Recipe r : s.recipes) if (r.farmId == farmId && String.valueOf(r.id).equals(id)) return r;
		return null;
	}

	/** The disease type (086000 child) whose list holds this disease name; "" when none. */
	private static String sicknessType(Store s, String name) {
		for (String[] type : s.dictionary("086000"))
			for (String[] n : s.dictionary(type[0])) if (n[0].equals(name)) return type[0];
		return "";
	}

	/** The stored drug list of a treatment in the form the treatment editor reads back (codes with their names). */
	private static String treatmentInfo(Store s, String drugList) {
		JsonArray out = new JsonArray();
		if (drugList.isEmpty()) return "[]";
		for (JsonElement d : JsonParser.parseString(drugList).getAsJsonArray()) {
			JsonObject in = d.getAsJsonObject(), o = new JsonObject();
			// {code key, name key, key in the saved drugList}
			String[][] keys = {{"drugTypeCode", "drugTypeName", "drugType"}, {"drugNameCode", "drugName", "drugName"},
					{"drugUnitsCode", "drugUnitsName", "drugUnits"}, {"treatmentTypeCode", "treatmentTypeName", "treatmentType"},
					{"treatmentNameCode", "treatmentName", "trantmentWay"}, {"drugNormsCode", "drugNormsName", "drugNorms"}};
			for (String[] k : keys) {
				String code = in.has(k[2]) ? in.get(k[2]).getAsString() : "";
				o.addProperty(k[0], code);
				o.addProperty(k[1], name(s, code));
			}
			o.addProperty("drugCount", in.has("drugCount") ? in.get("drugCount").getAsString() : "");
			out.add(o);
		}
		return out.toString();
	}

	/** The name of a dictionary or deep-dictionary code. */
	static String name(Store s, String code) {
		for (List<String[]> list : s.deepDictionaries.values()) for (String[] e : list) if (e[0].equals(code)) return e[1];
		return s.dicName(code);
	}

	// ---- same period ----

	private static Map<String, Object> syncView(Store s, Store.Event e) {
		Map<String, Object> m = common(s, e);
		m.put("cattleGroupName", m.remove("groupName"));
		m.put("eventDate", e.date);
		// saveTq's type: 1 PG, 2 GnRH, 3 second PG, 4 second GnRH of the synchronisation protocol.
		String[] steps = {"", "PG", "GnRH", "PG", "GnRH"};
		int t = num(v(e, "type"));
		m.put("tongQiTypeName", "同期排卵");
		m.put("caoZuoName", t > 0 && t < 5 ? (t > 2 ? "第二次" : "第一次") + steps[t] : v(e, "type"));
		m.put("yaoPinName", t == 1 || t == 3 ? "氯前列醇" : t == 2 || t == 4 ? "促性腺激素释放激素" : "");
		return m;
	}

	// ---- shared ----

	private static JsonObject list(Store s, Map<String, String> p, String type, boolean sickness) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Store.Event e : page(p, events(s, s.farm(p).id, type))) {
			Store.Cattle c = s.cattle(e.cattleId);
			Store.Group g = s.group(c.groupId);
			Map<String, String> m = new LinkedHashMap<>();
			m.put("eventId", String.valueOf(e.id));
			m.put("cowId", c.cowId);
			m.put(sickness ? "description" : "gynecology", sickness ? s.dicName(v(e, "sicknessName")) : s.dicName(c.cowType));
			m.put("cattleGroupName", g == null ? "" : g.groupName);
			m.put("eventDate", e.date);
			rows.add(m);
		}
		return ok(rows);
	}

	/** The farm's events of one type, newest first. */
	private static List<Store.Event> events(Store s, int farmId, String type) {
		List<Store.Event> list = new ArrayList<>();
		for (Store.Event e : s.events) {
			Store.Cattle c = s.cattle(e.cattleId);
			if (e.type.equals(type) && c != null && c.farmId == farmId) list.add(e);
		}
		list.sort((a, b) -> a.date.equals(b.date) ? b.id - a.id : b.date.compareTo(a.date));
		return list;
	}

	private static <T> List<T> page(Map<String, String> p, List<T> all) {
		int rows = Math.max(1, num(p.get("rows"))), from = (Math.max(1, num(p.get("page"))) - 1) * rows;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + rows));
	}

	/** The event named by the id parameter, of one of these types and of the session's farm; refused otherwise. */
	private static Store.Event event(Store s, Map<String, String> p, String idKey, String... types) {
		int farmId = s.farm(p).id;
		for (Store.Event e : s.events) {
			if (!String.valueOf(e.id).equals(p.get(idKey))) continue;
			Store.Cattle c = s.cattle(e.cattleId);
			for (String t : types) if (e.type.equals(t) && c != null && c.farmId == farmId) return e;
		}
		throw new ApiServer.Refused("记录不存在");
	}

	private static Store.Event delete(Store s, Map<String, String> p, String idKey, String... types) {
		Store.Event e = event(s, p, idKey, types);
		s.events.remove(e);
		return e;
	}

	private static Map<String, Object> common(Store s, Store.Event e) {
		Store.Cattle c = s.cattle(e.cattleId);
		Store.Group g = s.group(c.groupId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("cattleEventId", String.valueOf(e.id));
		m.put("cowId", c.cowId);
		m.put("cattleType", s.dicName(c.cowType));
		m.put("groupName", g == null ? "" : g.groupName);
		return m;
	}

	/** Moves the event's cow to a new group (when one is given and known). */
	private static void move(Store s, Store.Event e, String groupId) {
		Store.Group g = s.group(num(groupId));
		if (g != null) s.cattle(e.cattleId).groupId = g.id;
	}

	private static String calvingName(Store s, String code) {
		for (Store.CalvingStatus st : s.calvingStatus) {
			if (st.code.equals(code)) return st.text;
			for (Map<String, String> c : st.child) if (c.get("code").equals(code)) return c.get("name");
		}
		return str(code);
	}

	private static Store.Semen semen(Store s, String id) {
		for (Store.Semen x : s.semen) if (String.valueOf(x.semenId).equals(id)) return x;
		return null;
	}

	static String v(Store.Event e, String key) {
		return e.data == null ? "" : str(e.data.get(key));
	}

	static String str(String value) {
		return value == null ? "" : value;
	}

	static int num(String value) {
		try {
			return Integer.parseInt(str(value).trim());
		} catch (NumberFormatException x) {
			return 0;
		}
	}
}
