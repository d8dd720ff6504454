// Stand-in for the backend's home services: today's reminder counts and the data MainActivity caches at start (groups, cows, stalls, DHI).
package com.velvanor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;

final class HomeApi {

	private HomeApi() {
	}

	static void register(ApiServer server) {
		final Store s = server.store();

		// resourceCodes: the app_remind_* keys the user holds, comma-joined; each gets its count of open reminders.
		server.route(API + "appMain/getRemindContent", p -> {
			Store.Farm f = s.farm(p);
			Map<String, String> m = new LinkedHashMap<>();
			for (String code : p.get("resourceCodes").split(","))
				if (code.startsWith("app_remind_")) m.put(code, String.valueOf(Reminders.count(s, f, code.substring(11))));
			return ok(m);
		});

		server.route(API + "appMain/findCattleGroupInfoByFarmId", p -> {
			Store.Farm f = s.farm(p);
			JsonArray rows = new JsonArray();
			for (Store.Group g : s.groups) {
				if (g.farmId != f.id) continue;
				int n = 0;
				for (Store.Cattle c : s.herd(f.id)) if (c.groupId == g.id) n++;
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(g.id));
				o.addProperty("groupName", g.groupName);
				o.addProperty("type", g.type);
				o.addProperty("cattleNumbers", String.valueOf(n));
				o.addProperty("groupCapacity", String.valueOf(g.groupCapacity));
				rows.add(o);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("returnStatus", "200");
			reply.addProperty("total", rows.size());
			reply.add("rows", rows);
			return reply;
		});

		server.route(API + "appMain/getAllCattleByToken", p -> {
			JsonArray content = new JsonArray();
			for (Store.Cattle c : s.herd(s.farm(p).id)) {
				JsonObject o = new JsonObject();
				o.addProperty("cattleId", String.valueOf(c.id));
				o.addProperty("cowId", c.cowId);
				o.addProperty("cowType", c.cowType);
				content.add(o);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("returnStatus", "200");
			reply.add("content", content);
			return reply;
		});

		// The farm's milking stalls; a farm without any set up gets success "false".
		server.route(API + "appMain/getNaiWei", p -> {
			Store.Farm f = s.farm(p);
			JsonObject reply = new JsonObject();
			reply.addProperty("returnStatus", "200");
			reply.addProperty("success", String.valueOf(f.milkingStalls > 0));
			reply.addProperty("info", f.milkingStalls > 0 ? String.valueOf(f.milkingStalls) : "牧场未设置奶位");
			return reply;
		});

		// DHI sampling is monthly: refused once the farm has samples dated in the current month.
		server.route(API + "appMain/judgeDHI", p -> {
			Store.Farm f = s.farm(p);
			String month = LocalDate.now().toString().substring(0, 7);
			boolean done = false;
			for (Store.DhiSample d : s.dhiSamples) done |= d.farmId == f.id && d.date.startsWith(month);
			Map<String, Object> m = new HashMap<>();
			m.put("success", !done);
			m.put("info", done ? "当月已经完成DHI采样了" : "可以进行DHI采样");
			return content(m);
		});

		// param: [{stage_num, cowId, bottle_number}]; rows without a cow number are empty stalls and are skipped.
		server.route(API + "appMain/saveDhINotMilk", p -> {
			Store.Farm f = s.farm(p);
			JsonArray rows = JsonParser.parseString(p.get("param")).getAsJsonArray();
			for (JsonElement e : rows) {
				String cowId = e.getAsJsonObject().get("cowId").getAsString();
				if (!cowId.isEmpty() && s.cattleByCowId(f.id, cowId) == null) return content(result(false, "牛号" + cowId + "不存在"));
			}
			for (JsonElement e : rows) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("cowId").getAsString().isEmpty()) continue;
				Store.DhiSample d = new Store.DhiSample();
				d.farmId = f.id;
				d.cattleId = s.cattleByCowId(f.id, o.get("cowId").getAsString()).id;
				d.stageNum = o.get("stage_num").getAsInt();
				d.bottleNumber = o.get("bottle_number").getAsString();
				d.date = p.get("date");
				d.dateTime = p.get("dateTime");
				s.dhiSamples.add(d);
			}
			return content(result(true, "保存成功"));
		});

		// Each return of the app to the foreground is kept as a visit record.
		server.route(API + "appMain/reSwitchFrontendStatistics", p -> {
			Map<String, String> m = new HashMap<>(p);
			m.put("userId", String.valueOf(s.session(p).userId));
			m.put("time", java.time.LocalDateTime.now().toString());
			m.remove("token");
			s.visits.add(m);
			return ok("success");
		});
	}

	static Map<String, Object> result(boolean success, String info) {
		Map<String, Object> m = new HashMap<>();
		m.put("success", String.valueOf(success));
		m.put("info", info);
		return m;
	}

	/** The reply shape that keeps its data under "content". */
	static JsonObject content(Object content) {
		JsonObject reply = new JsonObject();
		reply.addProperty("returnStatus", "200");
		reply.add("content", ApiServer.GSON.toJsonTree(content));
		return reply;
	}
}
