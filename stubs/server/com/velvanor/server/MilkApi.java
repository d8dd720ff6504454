// Stand-in for the backend's milking-parlour services: shifts and stalls, per-cow yields by batch, DHI samples, and the synchronisation (PG/GnRH) tasks.
package com.velvanor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;
import static com.velvanor.server.HomeApi.content;
import static com.velvanor.server.HomeApi.result;

final class MilkApi {

	static final String SYNC = "047019";

	private MilkApi() {
	}

	static void register(ApiServer server) {
		final Store s = server.store();

		// The farm's shifts (total) and stalls (milkingSum); shift "1" is offered first.
		server.route(API + "appMain/getBanciByToken", p -> {
			Store.Farm f = s.farm(p);
			Map<String, Object> m = result(f.milkingShifts > 0 && f.milkingStalls > 0, "请去网页版去设置班次和奶位！");
			m.put("total", String.valueOf(f.milkingShifts));
			m.put("default", "1");
			m.put("milkingSum", String.valueOf(f.milkingStalls));
			return ok(m);
		});

		// Cows put in stalls make a new batch of that day's shift; unknown cows and cows already in a batch of the shift are refused (all or none).
		server.route(API + "appMain/saveSingleYieldCowId", p -> {
			Store.Farm f = s.farm(p);
			List<Integer> cows = new ArrayList<>();
			for (Store.MilkBatch b : shift(s, f.id, p.get("milkDate"), p.get("banci")))
				for (Store.MilkStall st : b.stalls) cows.add(st.cattleId);
			List<Map<String, String>> rows = new ArrayList<>();
			Store.MilkBatch batch = new Store.MilkBatch();
			boolean all = true;
			for (JsonElement e : JsonParser.parseString(p.get("json")).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				Store.MilkStall st = new Store.MilkStall();
				st.id = s.nextId();
				st.stageNum = o.get("num").getAsInt();
				Store.Cattle c = o.has("cowId") ? s.cattleByCowId(f.id, o.get("cowId").getAsString()) : null;
				boolean good = !o.has("cowId") || c != null && !cows.contains(c.id);
				if (c != null) cows.add(st.cattleId = c.id);
				Map<String, String> row = new HashMap<>();
				row.put("num", String.valueOf(st.stageNum));
				row.put("success", String.valueOf(good));
				rows.add(row);
				all &= good;
				batch.stalls.add(st);
			}
			Map<String, Object> m = new HashMap<>();
			m.put("success", String.valueOf(all));
			m.put("returnData", rows);
			if (!all) return ok(m);
			List<Store.MilkBatch> same = shift(s, f.id, p.get("milkDate"), p.get("banci"));
			batch.amountId = same.isEmpty() ? s.nextId() : same.get(0).amountId;
			batch.farmId = f.id;
			batch.milkDate = p.get("milkDate");
			batch.banci = p.get("banci");
			batch.pici = String.valueOf(same.size() + 1);
			batch.createdTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			s.milkBatches.add(batch);
			return ok(m);
		});

		// The latest batch still waiting for its milk.
		server.route(API + "appMain/findUndonePiciRecently", p -> {
			List<Store.MilkBatch> open = undone(s, s.farm(p).id);
			Store.MilkBatch b = open.isEmpty() ? null : open.get(0);
			Map<String, Object> m = new HashMap<>();
			m.put("banci", b == null ? "" : b.banci);
			m.put("pici", b == null ? "" : b.pici);
			m.put("milkDate", b == null ? "" : b.milkDate);
			m.put("returnList", b == null ? new ArrayList<>() : stalls(s, b, "stageNum"));
			return ok(m);
		});
		server.route(API + "appMain/findUndonePici", p -> {
			List<Map<String, String>> list = new ArrayList<>();
			for (Store.MilkBatch b : undone(s, s.farm(p).id)) {
				Map<String, String> m = new HashMap<>();
				m.put("createdTime", b.createdTime);
				m.put("milkDate", b.milkDate);
				m.put("pici", b.pici);
				m.put("banci", b.banci);
				m.put("dpmaId", String.valueOf(b.amountId));
				list.add(m);
			}
			return ok(list);
		});
		// No token is sent: the batch is found by its shift id and batch number alone.
		server.route(API + "appMain/findByBanciPiciZongId", p -> ok(stalls(s, batch(s, null, p.get("milkAmountId"), p.get("batchNum")), "stageNum")));
		server.route(API + "appMain/deletefindUndonePici", p -> {
			Store.MilkBatch b = batch(s, s.farm(p).id, p.get("dpmaId"), p.get("pici"));
			if (b.done) return ok(result(false, "该批次已完成"));
			s.milkBatches.remove(b);
			return ok(result(true, "删除成功"));
		});

		// json: [{id, milkData}] by stall; a batch is done once every cow in it has her milk.
		server.route(API + "appMain/saveCattelMilk", p -> {
			Store.Farm f = s.farm(p);
			Map<Store.MilkStall, Store.MilkBatch> found = new HashMap<>();
			Map<Store.MilkStall, Double> milk = new LinkedHashMap<>();
			for (JsonElement e : JsonParser.parseString(p.get("json")).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				Store.MilkStall st = null;
				for (Store.MilkBatch b : s.milkBatches)
					for (Store.MilkStall x : b.stalls)
						if (b.farmId == f.id && x.cattleId != 0 && String.valueOf(x.id).equals(o.get("id").getAsString())) found.put(st = x, b);
				double kg = o.get("milkData").getAsDouble();
				if (st == null || kg < 0 || kg > 70) return ok(result(false, "奶量数据有误"));
				milk.put(st, kg);
			}
			for (Map.Entry<Store.MilkStall, Double> e : milk.entrySet()) s.stallMilk(found.get(e.getKey()), e.getKey(), e.getValue());
			for (Store.MilkBatch b : found.values()) {
				b.done = true;
				for (Store.MilkStall st : b.stalls) b.done &= st.cattleId == 0 || st.milk != null;
			}
			return ok(result(true, "保存成功"));
		});

		// DHI sampling in the parlour: the day's last shift with batches, and its batches.
		server.route(API + "appMain/wordLastShift", p -> {
			Store.MilkBatch last = null;
			List<String> pici = new ArrayList<>();
			for (Store.MilkBatch b : s.milkBatches)
				if (b.farmId == s.farm(p).id && b.milkDate.equals(p.get("milkDate")) && (last == null || b.banci.compareTo(last.banci) > 0)) last = b;
			if (last != null) for (Store.MilkBatch b : shift(s, last.farmId, last.milkDate, last.banci)) pici.add(b.pici);
			Map<String, Object> m = new HashMap<>();
			m.put("banci", last == null ? "" : last.banci);
			m.put("date", p.get("milkDate"));
			m.put("banciId", last == null ? "" : String.valueOf(last.amountId));
			m.put("piciList", pici);
			return ok(m);
		});
		// Samples may be entered once the day's milk is in, and only on one day a month (DHI is monthly).
		server.route(API + "appMain/judgeEntryDHI", p -> {
			Store.Farm f = s.farm(p);
			String date = p.get("date");
			boolean milked = false, otherDay = false;
			for (Store.MilkBatch b : s.milkBatches) milked |= b.farmId == f.id && b.done && b.milkDate.equals(date);
			for (Store.DhiSample d : s.dhiSamples) otherDay |= d.farmId == f.id && d.date.startsWith(date.substring(0, 7)) && !d.date.equals(date);
			Map<String, String> m = new HashMap<>();
			m.put("whether", milked && !otherDay ? "yes" : "no");
			return ok(m);
		});
		server.route(API + "appMain/wordLastShiftPiCi", p -> ok(stalls(s, batch(s, s.farm(p).id, p.get("banciId"), p.get("pici")), "stage_num")));
		// param: [{cowId, bottleNumber, stageNum}]; empty stalls and cows without a bottle are not sampled.
		server.route(API + "appMain/entryDHI", p -> {
			Store.Farm f = s.farm(p);
			List<Store.DhiSample> samples = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(p.get("param")).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				String cowId = o.has("cowId") ? o.get("cowId").getAsString() : "", bottle = o.has("bottleNumber") ? o.get("bottleNumber").getAsString() : "";
				if (cowId.isEmpty() || bottle.isEmpty()) continue;
				Store.Cattle c = s.cattleByCowId(f.id, cowId);
				if (c == null) return ok(result(false, "牛号" + cowId + "不存在"));
				if (bottleUsed(s, f.id, bottle, p.get("date"))) return ok(result(false, "瓶号" + bottle + "已使用"));
				Store.DhiSample d = new Store.DhiSample();
				d.farmId = f.id;
				d.cattleId = c.id;
				d.stageNum = o.get("stageNum").getAsInt();
				d.bottleNumber = bottle;
				d.date = p.get("date");
				d.dateTime = String.valueOf(System.currentTimeMillis());
				samples.add(d);
			}
			if (samples.isEmpty()) return ok(result(false, "没有采样数据"));
			s.dhiSamples.addAll(samples);
			return ok(result(true, "保存成功"));
		});

		// Offline DHI sampling: success true while this month's uploaded samples are on the server.
		server.route(API + "appMain/queryToMonthDHIPiciDelete", p -> {
			boolean any = false;
			for (Store.DhiSample d : s.dhiSamples) any |= d.farmId == s.farm(p).id && d.date.startsWith(LocalDate.now().toString().substring(0, 7));
			return content(result(any, ""));
		});
		// kind 1: the number must be a milking cow of the farm; kind 2: the bottle must be unused this month.
		server.route(API + "appMain/verify_cowId_bottle_number", p -> {
			Store.Farm f = s.farm(p);
			String n = p.get("number");
			if ("2".equals(p.get("kind"))) return content(result(!bottleUsed(s, f.id, n, LocalDate.now().toString()), "瓶号已使用"));
			Store.Cattle c = s.cattleByCowId(f.id, n);
			return content(result(c != null && Reminders.MILK_COW.equals(c.cowType), c == null ? "牛号不存在" : "该牛不是泌乳牛"));
		});

		// Synchronisation: type 2 (first GnRH) starts a cow's protocol, 1/3 (PG) and 4 (second GnRH) move it on; each is kept as a 047019 event.
		server.route(API + "eventWrite/saveTq", p -> {
			Store.Farm f = s.farm(p);
			String date = p.get("eventDate") == null || p.get("eventDate").isEmpty() ? LocalDate.now().toString() : p.get("eventDate");
			int type = Integer.parseInt(p.get("type"));
			List<Store.Cattle> cows = new ArrayList<>();
			for (String id : p.get("cattleIds").split(",")) {
				Store.Cattle c = s.cattle(Integer.parseInt(id));
				if (c == null || c.farmId != f.id || c.exited) return tq(false, "牛只不存在");
				cows.add(c);
			}
			if (LocalDate.parse(date).isAfter(LocalDate.now())) return tq(false, "日期不能大于当前日期");
			for (Store.Cattle c : cows) {
				Store.Sync y = Reminders.activeSync(s, c.id);
				if (y == null && type == 2) {
					y = new Store.Sync();
					y.id = s.nextId();
					y.cattleId = c.id;
					y.startDate = date;
					s.syncs.add(y);
				} else if (y != null && (y.step == 0 && (type == 1 || type == 3) || y.step == 1 && type == 4)) {
					y.step++;
				}
				Store.Event e = new Store.Event();
				e.id = s.nextId();
				e.cattleId = c.id;
				e.userId = s.session(p).userId;
				e.type = SYNC;
				e.date = date;
				e.data.put("type", p.get("type"));
				e.data.put("executor", p.get("executor"));
				e.data.put("comment", p.get("event_comment"));
				s.events.add(e);
			}
			return tq(true, "保存成功");
		});
	}

	/** The farm's batches of one day's shift, in batch order. */
	private static List<Store.MilkBatch> shift(Store s, int farmId, String date, String banci) {
		List<Store.MilkBatch> list = new ArrayList<>();
		for (Store.MilkBatch b : s.milkBatches) if (b.farmId == farmId && b.milkDate.equals(date) && b.banci.equals(banci)) list.add(b);
		return list;
	}

	/** The farm's batches still waiting for milk, newest first. */
	private static List<Store.MilkBatch> undone(Store s, int farmId) {
		List<Store.MilkBatch> list = new ArrayList<>();
		for (Store.MilkBatch b : s.milkBatches) if (b.farmId == farmId && !b.done) list.add(0, b);
		return list;
	}

	/** The batch named by its shift id and number (of the farm when one is given). */
	private static Store.MilkBatch batch(Store s, Integer farmId, String amountId, String pici) {
		for (Store.MilkBatch b : s.milkBatches)
			if ((farmId == null || b.farmId == farmId) && String.valueOf(b.amountId).equals(amountId) && b.pici.equals(pici)) return b;
		throw new ApiServer.Refused("批次不存在");
	}

	/** A batch's stalls as the screens read them: cowid (null for an empty stall), the stall number under stageKey, and the row id. */
	private static List<Map<String, Object>> stalls(Store s, Store.MilkBatch b, String stageKey) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.MilkStall st : b.stalls) {
			Map<String, Object> m = new HashMap<>();
			m.put("cowid", st.cattleId == 0 ? null : s.cattle(st.cattleId).cowId);
			m.put(stageKey, String.valueOf(st.stageNum));
			m.put("id", String.valueOf(st.id));
			list.add(m);
		}
		return list;
	}

	private static boolean bottleUsed(Store s, int farmId, String bottle, String date) {
		for (Store.DhiSample d : s.dhiSamples)
			if (d.farmId == farmId && d.bottleNumber.equals(bottle) && d.date.startsWith(date.substring(0, 7))) return true;
		return false;
	}

	private static JsonObject tq(boolean success, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returnStatus", "200");
		reply.addProperty("success", String.valueOf(success));
		reply.addProperty("msg", msg);
		return reply;
	}
}
