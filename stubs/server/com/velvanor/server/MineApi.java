// Stand-in for the backend's staff services: the farm's staff list, roles, adding a person, enabling/disabling and role changes.
package com.velvanor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velvanor.server.ApiServer.API;
import static com.velvanor.server.ApiServer.ok;

/**
 * A staff member is a user whose farmId is the farm; the person's id, userId and webUserId are all
 * the user's id. Role ids are sent comma-joined; every one must be a role of the farm.
 */
final class MineApi {

	private MineApi() {
	}

	static void register(ApiServer server) {
		final Store s = server.store();

		server.route(API + "appMain/findByFarm_app", p -> {
			Store.Farm f = s.farm(p);
			JsonArray list = new JsonArray();
			for (Store.User u : s.users) {
				if (u.farmId == null || u.farmId != f.id) continue;
				List<String> names = new ArrayList<>();
				for (Store.Role r : s.roles) if (u.roleIds.contains(r.id)) names.add(r.name);
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(u.id));
				o.addProperty("userId", String.valueOf(u.id));
				o.addProperty("webUserId", String.valueOf(u.id));
				o.addProperty("NAME", u.staffName != null ? u.staffName : u.name);
				o.addProperty("nicheng", u.name);
				o.addProperty("mobilePhone", u.mobile);
				// The app's role text: names joined by spaces, or its no-role marker.
				o.addProperty("roleName", names.isEmpty() ? "未分配角色!" : String.join(" ", names));
				o.addProperty("portrait", u.hendImgUrl);
				o.addProperty("statu", u.status);
				list.add(o);
			}
			return ok(list);
		});

		server.route(API + "appMain/findAllRole", p -> {
			Store.Farm f = s.farm(p);
			JsonArray list = new JsonArray();
			for (Store.Role r : s.roles) {
				if (r.farmId != f.id) continue;
				JsonObject o = new JsonObject();
				o.addProperty("id", String.valueOf(r.id));
				o.addProperty("name", r.name);
				list.add(o);
			}
			return ok(list);
		});

		server.route(API + "appMain/getRoleByUser", p -> {
			Store.Farm f = s.farm(p);
			Store.User u = p.containsKey("webUserId") ? user(s, p.get("webUserId")) : s.userByMobile(p.get("mobile"));
			JsonArray list = new JsonArray();
			for (Store.Role r : s.roles) {
				if (r.farmId != f.id) continue;
				JsonObject o = new JsonObject();
				o.addProperty("roleId", String.valueOf(r.id));
				o.addProperty("roleName", r.name);
				o.addProperty("select", String.valueOf(u != null && u.roleIds.contains(r.id)));
				list.add(o);
			}
			return ok(list);
		});

		// Only a registered user who is in no farm yet can be added.
		server.route(API + "appMain/addPersonMobilePhoneNumber", p -> {
			s.farm(p);
			Store.User u = s.userByMobile(p.get("mobile"));
			String refusal = refusal(u);
			if (refusal != null) return ok(HomeApi.result(false, refusal));
			Map<String, Object> m = HomeApi.result(true, "");
			m.put("userId", String.valueOf(u.id));
			m.put("userTouxiang", u.hendImgUrl);
			m.put("userName", u.name);
			return ok(m);
		});

		server.route(API + "appMain/addPerson", p -> {
			Store.Farm f = s.farm(p);
			Store.User u = p.containsKey("userId") ? user(s, p.get("userId")) : s.userByMobile(p.get("mobile"));
			String refusal = u == null || !u.mobile.equals(p.get("mobile")) ? "该手机号未注册" : refusal(u);
			List<Integer> roles = roles(s, f, p.get("roles"));
			if (refusal == null && (roles == null || roles.isEmpty())) refusal = "角色不能为空！";
			if (refusal != null) return ok(HomeApi.result(false, refusal));
			u.farmId = f.id;
			u.staffName = p.get("name");
			u.roleIds = roles;
			u.status = "073001";
			return ok(HomeApi.result(true, "添加成功"));
		});

		// Changes what is sent: status (073001 enabled, 073002 disabled), roles, name.
		server.route(API + "appMain/updatePerson", p -> {
			Store.Farm f = s.farm(p);
			Store.User u = user(s, p.get("id"));
			if (u == null || u.farmId == null || u.farmId != f.id) return ok(HomeApi.result(false, "该员工不在本牧场"));
			List<Integer> roles = p.containsKey("roles") ? roles(s, f, p.get("roles")) : u.roleIds;
			String status = p.containsKey("status") ? p.get("status") : u.status;
			if (roles == null) return ok(HomeApi.result(false, "角色不存在"));
			if (!status.equals("073001") && !status.equals("073002")) return ok(HomeApi.result(false, "状态不正确"));
			u.roleIds = roles;
			u.status = status;
			if (p.containsKey("name")) u.staffName = p.get("name");
			return ok(HomeApi.result(true, "修改成功"));
		});
	}

	private static String refusal(Store.User u) {
		if (u == null) return "该手机号未注册";
		return u.farmId != null ? "该用户已加入牧场" : null;
	}

	private static Store.User user(Store s, String id) {
		return id != null && id.matches("\\d+") ? s.user(Integer.parseInt(id)) : null;
	}

	/** The role ids in a comma-joined list ("" is none); null when one is not a role of the farm. */
	private static List<Integer> roles(Store s, Store.Farm f, String csv) {
		List<Integer> ids = new ArrayList<>();
		if (csv == null || csv.isEmpty()) return ids;
		for (String id : csv.split(",")) {
			Store.Role role = null;
			for (Store.Role r : s.roles) if (r.farmId == f.id && String.valueOf(r.id).equals(id)) role = r;
			if (role == null) return null;
			ids.add(role.id);
		}
		return ids;
	}
}
