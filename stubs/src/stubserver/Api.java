// Server replacement (the real server can't be had): the server methods. Each one computes its
// reply from the Store and writes go to the Store. Reply: {"code":int,"msg":"0|text"/"1|text","data":[...]}.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class Api {
	static final int OK = 1000, FAIL = 2000, NONE = 2100, SIGN = 3000, UNKNOWN = 4000;
	static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private final Store st;

	Api(Store st) {
		this.st = st;
	}

	// ---------------------------------------------------------------- replies

	static JsonObject reply(int code, String msg, JsonArray data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.add("data", data == null ? new JsonArray() : data);
		return o;
	}

	static JsonObject ok(String msg, JsonArray data) {
		return reply(OK, msg, data);
	}

	static JsonObject ok(String msg, JsonObject one) {
		JsonArray a = new JsonArray();
		a.add(one);
		return reply(OK, msg, a);
	}

	static JsonObject ok(String msg) {
		return reply(OK, msg, new JsonArray());
	}

	static JsonObject fail(String text) {
		return reply(FAIL, "1|" + text, new JsonArray());
	}

	static JsonObject none(String msg) {
		return reply(NONE, msg, new JsonArray());
	}

	static JsonObject obj(String... fieldValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < fieldValues.length; i += 2) {
			o.addProperty(fieldValues[i], fieldValues[i + 1] == null ? "" : fieldValues[i + 1]);
		}
		return o;
	}

	// ---------------------------------------------------------------- helpers

	/** A request field as text ("" when absent). */
	static String p(JsonObject req, String name) {
		return Store.get(req, name).trim();
	}

	static String g(JsonObject row, String field) {
		return Store.get(row, field);
	}

	static void set(JsonObject row, String field, String value) {
		row.addProperty(field, value == null ? "" : value);
	}

	static String b64(String plain) {
		return Base64.getEncoder().encodeToString((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
	}

	static String unb64(String coded) {
		try {
			return new String(Base64.getDecoder().decode(coded.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return coded;
		}
	}

	private static final Pattern DATE = Pattern.compile(
			"(\\d{4})[-/.年](\\d{1,2})[-/.月](\\d{1,2})日?(?:[ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

	/** Lenient date-time parse; a bare date gives 00:00:00 (or 23:59:59 when endOfDay). Null if unreadable. */
	static LocalDateTime time(String s, boolean endOfDay) {
		if (s == null) {
			return null;
		}
		Matcher m = DATE.matcher(s);
		if (!m.find()) {
			return null;
		}
		try {
			LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3)));
			if (m.group(4) == null) {
				return endOfDay ? d.atTime(23, 59, 59) : d.atStartOfDay();
			}
			int sec = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
			return d.atTime(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), sec);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" form of a date text, or the text itself when unreadable. */
	static String fullTime(String s) {
		LocalDateTime t = time(s, false);
		return t == null ? s : t.format(Store.TIME);
	}

	static String week(LocalDate d) {
		return WEEK[d.getDayOfWeek().getValue() % 7];
	}

	boolean isDoctor(JsonObject u) {
		return "2".equals(g(u, "Doctor"));
	}

	String officeTitle(String id) {
		return g(st.first("offices", "ID", id), "Name");
	}

	String titleTitle(String id) {
		return g(st.first("titles", "ID", id), "Name");
	}

	/** The name the owner sees for a contact: the doctor's own patient record name, else the user's name. */
	String nameFor(String owner, String contactId) {
		JsonObject r = st.record(owner, contactId);
		if (r != null && !g(r, "Name").isEmpty()) {
			return g(r, "Name");
		}
		return g(st.user(contactId), "Name");
	}

	String photo(JsonObject u) {
		return st.url(g(u, "Photo"));
	}

	JsonObject contactItem(JsonObject c) {
		String owner = g(c, "UserID"), id = g(c, "ContactID");
		JsonObject u = st.user(id);
		return obj("ID", id, "Name", nameFor(owner, id), "Photo", photo(u), "Doctor", g(u, "Doctor"), "Star",
				g(c, "Star").isEmpty() ? "0" : g(c, "Star"), "GID", g(c, "GID"), "State", "1");
	}

	/** The user's default contact group id (Def "1", else the first), creating the defaults when none. */
	String defaultGroup(String uid) {
		List<JsonObject> gs = st.groups(uid);
		if (gs.isEmpty()) {
			seedGroups(uid);
			gs = st.groups(uid);
		}
		for (JsonObject gr : gs) {
			if ("1".equals(g(gr, "Def"))) {
				return g(gr, "GID");
			}
		}
		return g(gs.get(0), "GID");
	}

	void seedGroups(String uid) {
		st.insert("groups", "GID", st.nextId("groups", "GID"), "UserID", uid, "Name", "我的患者", "Def", "1");
		st.insert("groups", "GID", st.nextId("groups", "GID"), "UserID", uid, "Name", "同事", "Def", "0");
	}

	/** Links owner -> contact in the group (keeps an existing row, moving it). */
	void link(String owner, String contactId, String gid) {
		if (st.groups(owner).isEmpty()) {
			seedGroups(owner);
		}
		if (gid.isEmpty() || st.first("groups", "UserID", owner, "GID", gid) == null) {
			gid = defaultGroup(owner);
		}
		JsonObject c = st.contact(owner, contactId);
		if (c == null) {
			c = st.insert("contacts", "UserID", owner, "ContactID", contactId, "GID", gid, "Star", "0",
					"Doctor", g(st.user(contactId), "Doctor"));
		} else {
			set(c, "GID", gid);
		}
		JsonObject u = st.user(contactId);
		if (u != null && !isDoctor(u) && st.record(owner, contactId) == null) {
			st.insert("records", "UserID", owner, "GoalId", contactId, "Name", g(u, "Name"), "Sex", g(u, "Sex"),
					"Birthday", g(u, "Birthday"), "Time", Store.now(), "Icd10", "", "Diagnosis", "",
					"Description", "", "Remark", "");
		}
	}

	void message(String uid, String type, String name, String photo, String content, String paras) {
		String id = st.nextId("messages", "ID");
		st.insert("messages", "ID", id, "UserID", uid, "Type", type, "Name", name, "Photo", photo, "Content",
				content, "Time", Store.now(), "IsRead", "0", "Paras", paras, "Chatter", id, "Doctor", "",
				"Groupfg", "0", "IsAdmin", "0", "TGID", "");
	}

	void log(String kind, JsonObject req) {
		JsonObject row = req.deepCopy();
		row.addProperty("Kind", kind);
		row.addProperty("At", Store.now());
		st.table("sent").add(row);
	}

	JsonObject fees(String uid) {
		JsonObject f = st.first("fees", "UserID", uid);
		if (f == null) {
			f = st.insert("fees", "UserID", uid, "Provide", "0", "FreeDay", "0", "Balance", "0.00");
		}
		return f;
	}

	JsonObject price(String uid, String type) {
		JsonObject p = st.first("prices", "UserID", uid, "Type", type);
		if (p == null) {
			JsonObject opts = st.first("priceoptions", "Type", type);
			String first = "0";
			if (opts != null && opts.getAsJsonArray("Items").size() > 0) {
				first = opts.getAsJsonArray("Items").get(0).getAsString();
			}
			p = st.insert("prices", "UserID", uid, "Type", type, "Price", first, "Provide", "0");
		}
		return p;
	}

	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		for (String part : s.split("[|,]")) {
			if (!part.trim().isEmpty()) {
				out.add(part.trim());
			}
		}
		return out;
	}

	static <T> List<T> page(List<T> rows, String pageIndex, int size) {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(pageIndex));
		} catch (NumberFormatException e) {
			// first page
		}
		int from = (p - 1) * size;
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	// ---------------------------------------------------------------- dispatch

	JsonObject call(String method, JsonObject r) {
		switch (method) {
		// LoginApi
		case "UserLogin": return userLogin(r);
		case "UserRegister": return userRegister(r);
		case "CommonSendVCode": return commonSendVCode(r);
		case "FindPassWord": return findPassWord(r);
		case "ChangePassWord": return changePassWord(r);
		case "HospitalList": return hospitalList(r);
		case "SaveDoctorInfo": return saveDoctorInfo(r);
		case "SaveResume": return saveResume(r);
		case "SaveUserPhoto2": return saveUserPhoto2(r);
		case "SaveFreeDay": return saveFreeDay(r);
		case "ServiceInfo": return serviceInfo(r);
		case "CheckVersion": return checkVersion(r);
		// MeAPI
		case "IndexInfo": return indexInfo(r);
		case "AcceptMsg": return acceptMsg(r);
		case "Feedback": return feedback(r);
		case "GetPrice": return getPrice(r);
		case "SavePrice": return savePrice(r);
		case "SaveProvide": return saveProvide(r);
		case "GetDoctorWorkTimeTemplate": return getWorkTime(r);
		case "SaveDoctorWorkTimeTemplate": return saveWorkTime(r);
		case "Registration": return registration(r);
		case "CheckRegistration": return checkRegistration(r);
		case "RegistrationList": return registrationList(r);
		case "DelRegistration": return delRegistration(r);
		case "IndexConfig": return indexConfig(r);
		case "SaveIndexConfig": return saveIndexConfig(r);
		case "Wallet": return wallet(r);
		case "WalletWithdrew": return walletWithdrew(r);
		case "MyPlantemplate": return myPlantemplate(r);
		case "PlantemplateType": return plantemplateType(r);
		case "PlantemplateDetail": return plantemplateDetail(r);
		case "SavePlantemplate": return savePlantemplate(r);
		case "InspectionItem": return inspectionItem(r);
		// HomeApi
		case "CodeCardInfo": return codeCardInfo(r);
		case "SendCodeCard": return sendCodeCard(r);
		case "QuickReply": return quickReply(r);
		case "EditQuickReply": return editQuickReply(r);
		case "OpenQuickReply": return openQuickReply(r);
		case "MyIndexInfo": return myIndexInfo(r);
		case "ScheduleList": return scheduleList(r);
		case "ScheduleListForDay": return scheduleList(r);
		case "ScheduleAdd": return scheduleAdd(r);
		case "ScheduleDelete": return scheduleDelete(r);
		case "ScheduleTixing": return scheduleTixing(r);
		// FirstApi
		case "MessageList": return messageList(r);
		case "FilterMessageList": return filterMessageList(r);
		case "UpdateMessageState": return updateMessageState(r);
		case "DeleteMessage": return deleteMessage(r);
		case "MidNightEM": return midNightEM(r);
		case "GetPatientInfo": return getPatientInfo(r);
		case "SavePatientInfo": return savePatientInfo(r);
		case "SavePatientInfo2": return savePatientInfo2(r);
		case "HzServiceInfo": return hzServiceInfo(r);
		case "SendMsgToWeChat": return sendMsgToWeChat(r);
		case "PatientCallAuth": return patientCallAuth(r);
		case "DoctorCallPatient": return doctorCallPatient(r);
		case "DoctorCall": return doctorCall(r);
		case "DiagnosisList": return diagnosisList(r);
		case "DiagnosisAdd": return diagnosisAdd(r);
		case "DiagnosisShift": return diagnosisShift(r);
		case "ContactGroupInfo": return contactGroupInfo(r);
		case "ChangeGroup": return changeGroup(r);
		case "GetUserGuid": return getUserGuid(r);
		// ContactApi
		case "ContactList": return contactList(r);
		case "ContactFilterList": return contactFilterList(r);
		case "ContactSearch": return contactSearch(r);
		case "ContactAdd": return contactAdd(r);
		case "ContactDel": return contactDel(r);
		case "ContactStar": return contactStar(r);
		case "StarList": return starList(r);
		case "PatientSelection": return patientSelection(r);
		case "GroupList": return groupList(r);
		case "GroupAdd": return groupAdd(r);
		case "GroupDel": return groupDel(r);
		case "ApplyList": return applyList(r);
		case "AccecpApply": return accecpApply(r);
		case "ClearApplyList": return clearApplyList(r);
		case "TalkGroupList": return talkGroupList(r);
		case "CreateTalkGroup": return createTalkGroup(r);
		case "TalkGroupDetail": return talkGroupDetail(r);
		case "TalkGroupAddMember": return talkGroupAddMember(r);
		case "TalkGroupRemoveMember": return talkGroupRemoveMember(r);
		case "DeleteTalkGroup": return deleteTalkGroup(r);
		// FindApi
		case "FindList": return findList(r);
		case "InvitationList": return invitationList(r);
		case "ShareInfo": return shareInfo(r);
		default:
			return reply(UNKNOWN, "1|未知的方法:" + method, null);
		}
	}

	/** Uploads (multipart); fileUrl is null when no file part came. */
	JsonObject upload(String method, JsonObject r, String fileUrl) {
		switch (method) {
		case "SaveUserPhoto": return saveUserPhoto(r, fileUrl);
		case "SaveImage": return saveImage(r, fileUrl);
		case "SaveTalkGroup": return saveTalkGroup(r, fileUrl);
		default:
			return reply(UNKNOWN, "1|未知的上传方法:" + method, null);
		}
	}

	// ---------------------------------------------------------------- LoginApi

	JsonObject userLogin(JsonObject r) {
		JsonObject u = st.userByMobile(p(r, "Mobile"));
		if (u == null || !isDoctor(u)) {
			return fail("该手机号尚未注册");
		}
		if (!g(u, "PassWord").equalsIgnoreCase(p(r, "PassWord"))) {
			return fail("密码错误");
		}
		JsonObject o = obj("TrueName", g(u, "Name"), "Photo", photo(u), "Intro", g(u, "Intro"), "IsChecked",
				g(u, "Certif"), "ReceivedMsg", g(u, "AcceptMsg"), "Signature", g(u, "Signature"), "State",
				"1".equals(g(u, "InfoDone")) ? "1" : "0");
		o.addProperty("UserID", Integer.parseInt(g(u, "UserID")));
		return ok("1|登录成功", o);
	}

	JsonObject commonSendVCode(JsonObject r) {
		String mobile = p(r, "Mobile");
		JsonObject u = st.userByMobile(mobile);
		if (mobile.length() != 11) {
			return fail("手机号码格式错误");
		}
		if ("2".equals(p(r, "Type")) && u != null) {
			return fail("该手机号已注册");
		}
		if ("3".equals(p(r, "Type")) && u == null) {
			return fail("该手机号尚未注册");
		}
		// The code is only printed to standard output here; no text message is sent to the phone.
		String code = st.newSmsCode(mobile);
		System.out.println("SMS code for " + mobile + ": " + code);
		return ok("1|验证码已发送");
	}

	JsonObject userRegister(JsonObject r) {
		String mobile = p(r, "Mobile");
		if (st.userByMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		String code = st.smsCode(mobile);
		if (code == null || !code.equals(p(r, "VCode"))) {
			return fail("验证码错误");
		}
		String inviter = "";
		String inv = p(r, "InvitationCode");
		if (!inv.isEmpty()) {
			for (JsonObject u : st.table("users")) {
				if (isDoctor(u) && (inv.equals(g(u, "InviteCode")) || inv.equals(g(u, "Mobile")))) {
					inviter = g(u, "UserID");
				}
			}
		}
		String id = st.nextId("users", "UserID");
		st.insert("users", "UserID", id, "Doctor", "2", "Mobile", mobile, "PassWord", p(r, "PassWord").toUpperCase(),
				"Name", p(r, "TrueName"), "Sex", "", "Birthday", "", "Photo", "", "Backgroud", "", "State", "0",
				"Certif", "0", "CertifPhoto", "", "Hospital", "", "Office", "", "Position", "", "WorkDate", "",
				"Intro", "", "School", "", "UserGuid", UUID.randomUUID().toString(), "AcceptMsg", "1",
				"Signature", "", "ViewAll", "1", "View21", "1", "View22", "1", "InviteCode", mobile, "Inviter",
				inviter, "InfoDone", "0", "MenZhen", "0", "Zan", "0", "RegTime", Store.now());
		seedGroups(id);
		fees(id);
		st.smsCodeUsed(mobile);
		return ok("1|注册成功", obj("UserID", id));
	}

	JsonObject findPassWord(JsonObject r) {
		String mobile = p(r, "Mobile");
		JsonObject u = st.userByMobile(mobile);
		if (u == null) {
			return fail("该手机号尚未注册");
		}
		String code = st.smsCode(mobile);
		if (code == null || !code.equals(p(r, "VCode"))) {
			return fail("验证码错误");
		}
		set(u, "PassWord", p(r, "PassWord").toUpperCase());
		st.smsCodeUsed(mobile);
		return ok("1|密码重置成功，请重新登录");
	}

	JsonObject changePassWord(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!g(u, "PassWord").equalsIgnoreCase(p(r, "OldPassWord"))) {
			return fail("原密码错误");
		}
		set(u, "PassWord", p(r, "NewPassWord").toUpperCase());
		return ok("1|密码修改成功，请重新登录");
	}

	JsonObject hospitalList(JsonObject r) {
		String city = p(r, "CityName"), key = p(r, "Content");
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject h : st.table("hospitals")) {
			boolean inCity = city.isEmpty() || g(h, "City").equals(city) || city.contains(g(h, "City"))
					|| g(h, "City").contains(city);
			if (inCity && g(h, "Name").contains(key)) {
				hits.add(obj("ID", g(h, "ID"), "Name", g(h, "Name")));
			}
		}
		hits = page(hits, p(r, "PageIndex"), 20);
		if (hits.isEmpty()) {
			return none("0|没有找到相关医院");
		}
		return ok("0|获取成功", Store.array(hits));
	}

	JsonObject saveDoctorInfo(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		set(u, "Hospital", p(r, "Hospital"));
		set(u, "Office", p(r, "Office"));
		set(u, "Position", p(r, "Position"));
		String wd = p(r, "WorkDate");
		LocalDateTime t = time(wd, false);
		set(u, "WorkDate", t == null ? wd : t.toLocalDate().format(Store.DAY));
		set(u, "InfoDone", "1");
		return ok("1|保存成功");
	}

	JsonObject saveResume(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		set(u, "Intro", p(r, "Resume"));
		return ok("1|保存成功");
	}

	JsonObject saveUserPhoto2(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		List<String> ids = split(p(r, "PicID"));
		if (ids.size() < 3) {
			return fail("请上传完整的认证资料");
		}
		set(u, "CertifPhoto", String.join("|", ids));
		set(u, "Certif", "1");
		set(u, "State", "1");
		message(g(u, "UserID"), "11", "系统消息", "", "您的认证资料已提交，正在审核中。", "1");
		return ok("1|提交成功，请等待审核");
	}

	JsonObject saveFreeDay(JsonObject r) {
		set(fees(p(r, "UserID")), "FreeDay", p(r, "Days"));
		return ok("1|保存成功");
	}

	JsonObject serviceInfo(JsonObject r) {
		String uid = p(r, "UserID");
		JsonObject u = st.user(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject f = fees(uid);
		return ok("0|获取成功", obj("FreeDay", g(f, "FreeDay"), "Provide", g(f, "Provide"), "TelPrice",
				g(price(uid, "1"), "Price"), "TimePrice", g(price(uid, "2"), "Price"), "WeekPrice",
				g(price(uid, "3"), "Price"), "MonthPrice", g(price(uid, "4"), "Price"), "Balance",
				g(f, "Balance"), "Enable", "2".equals(g(u, "State")) ? "1" : "0"));
	}

	JsonObject checkVersion(JsonObject r) {
		List<JsonObject> vs = st.table("versions");
		if (vs.isEmpty()) {
			return ok("0|已是最新版本");
		}
		JsonObject v = vs.get(vs.size() - 1);
		return ok("0|获取成功", obj("Code", g(v, "Code"), "Name", g(v, "Name"), "Intro", g(v, "Intro"), "URL",
				st.url(g(v, "URL")), "Important", g(v, "Important")));
	}

	// ---------------------------------------------------------------- MeAPI

	JsonObject indexInfo(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		JsonArray certs = new JsonArray();
		for (String id : split(g(u, "CertifPhoto"))) {
			certs.add(obj("Image", st.url(g(st.first("images", "ID", id), "Image")), "ID", id));
		}
		while (certs.size() < 3) {
			certs.add(obj("Image", "", "ID", "0"));
		}
		JsonObject o = obj("UserId", g(u, "UserID"), "Name", g(u, "Name"), "Photo", photo(u), "AcceptMsg",
				g(u, "AcceptMsg"), "Signature", g(u, "Signature"), "Certif", g(u, "Certif"), "Hospital",
				g(u, "Hospital"), "Office", g(u, "Office"), "Position", g(u, "Position"), "WorkDate",
				g(u, "WorkDate"), "HospitalTitle", g(u, "Hospital"), "OfficeTitle", officeTitle(g(u, "Office")),
				"PositionTitle", titleTitle(g(u, "Position")), "Intro", g(u, "Intro"), "School", g(u, "School"),
				"UserGuid", g(u, "UserGuid"), "State", g(u, "State"));
		o.add("CertifPhoto", certs);
		return ok("0|获取成功", o);
	}

	JsonObject acceptMsg(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		set(u, "AcceptMsg", p(r, "Value"));
		return ok("1|设置成功");
	}

	JsonObject feedback(JsonObject r) {
		st.insert("feedback", "UserID", p(r, "UserID"), "Content", p(r, "Content"), "Time", Store.now());
		return ok("1|感谢您的反馈");
	}

	JsonObject getPrice(JsonObject r) {
		String type = p(r, "Type");
		JsonObject pr = price(p(r, "UserID"), type);
		JsonArray items = new JsonArray();
		JsonObject opts = st.first("priceoptions", "Type", type);
		if (opts != null) {
			for (JsonElement e : opts.getAsJsonArray("Items")) {
				items.add(obj("Price", e.getAsString()));
			}
		}
		JsonObject o = obj("Price", g(pr, "Price"), "Provide", g(pr, "Provide"));
		o.add("Items", items);
		return ok("0|获取成功", o);
	}

	JsonObject savePrice(JsonObject r) {
		String price = p(r, "Price");
		try {
			Float.parseFloat(price);
		} catch (NumberFormatException e) {
			return fail("价格格式错误");
		}
		set(price(p(r, "UserID"), p(r, "Type")), "Price", price);
		return ok("1|保存成功");
	}

	JsonObject saveProvide(JsonObject r) {
		String uid = p(r, "UserID"), type = p(r, "Type");
		if ("0".equals(type)) {
			set(fees(uid), "Provide", p(r, "Provide"));
		} else {
			set(price(uid, type), "Provide", p(r, "Provide"));
		}
		return ok("1|设置成功");
	}

	/** Always 7 entries, Monday first; WeekDay 0 = Sunday. */
	JsonObject getWorkTime(JsonObject r) {
		String uid = p(r, "UserID");
		JsonArray out = new JsonArray();
		for (int i = 1; i <= 7; i++) {
			String wd = String.valueOf(i % 7);
			JsonObject w = st.first("worktime", "UserID", uid, "WeekDay", wd);
			out.add(obj("Day", WEEK[i % 7], "WeekDay", wd, "Morning", w == null ? "0" : g(w, "Morning"),
					"Afternoon", w == null ? "0" : g(w, "Afternoon"), "Night", w == null ? "0" : g(w, "Night")));
		}
		return ok("0|获取成功", out);
	}

	JsonObject saveWorkTime(JsonObject r) {
		String uid = p(r, "UserID");
		st.table("worktime").removeAll(st.where("worktime", "UserID", uid));
		JsonObject[] days = new JsonObject[7];
		for (int i = 0; i < 7; i++) {
			days[i] = st.insert("worktime", "UserID", uid, "WeekDay", String.valueOf(i), "Morning", "0",
					"Afternoon", "0", "Night", "0");
		}
		for (String item : p(r, "Items").split("\\|")) {
			String[] parts = item.split(",");
			LocalDateTime t = parts.length == 2 ? time(parts[0], false) : null;
			if (t == null) {
				continue;
			}
			JsonObject d = days[t.getDayOfWeek().getValue() % 7];
			String slot = parts[1].trim();
			set(d, "1".equals(slot) ? "Morning" : "2".equals(slot) ? "Afternoon" : "Night", "1");
		}
		return ok("1|保存成功");
	}

	JsonObject registrationRow(JsonObject reg) {
		String goal = g(reg, "GoalId");
		LocalDateTime t = time(g(reg, "Time"), false);
		return obj("ID", g(reg, "ID"), "Week", t == null ? "" : week(t.toLocalDate()), "Time", g(reg, "Time"),
				"Content", g(reg, "Content"), "Am", g(reg, "Am"), "GoalId", goal, "Name",
				nameFor(g(reg, "UserID"), goal), "Photo", photo(st.user(goal)), "Advance", g(reg, "Advance"),
				"Forme", g(reg, "Forme"), "Forgoa", g(reg, "Forgoa"));
	}

	JsonObject registration(JsonObject r) {
		String uid = p(r, "UserID"), goal = p(r, "GoalId"), id = p(r, "Id");
		JsonObject reg = null;
		if (!id.isEmpty() && !"0".equals(id)) {
			reg = st.first("registrations", "ID", id, "UserID", uid);
		}
		if (reg == null) {
			reg = st.first("registrations", "UserID", uid, "GoalId", goal);
		}
		if (reg == null) {
			reg = st.insert("registrations", "ID", st.nextId("registrations", "ID"), "UserID", uid, "GoalId", goal);
		}
		LocalDateTime t = time(p(r, "Time"), false);
		set(reg, "Time", t == null ? p(r, "Time") : t.toLocalDate().format(Store.DAY));
		set(reg, "Content", p(r, "Content"));
		set(reg, "Am", p(r, "Am"));
		set(reg, "Advance", p(r, "Advance"));
		set(reg, "Forme", p(r, "Forme"));
		set(reg, "Forgoa", p(r, "Forgoa"));
		return ok("1|加号成功", obj("ID", g(reg, "ID")));
	}

	JsonObject checkRegistration(JsonObject r) {
		JsonObject reg = st.first("registrations", "UserID", p(r, "UserID"), "GoalId", p(r, "GoalId"));
		if (reg == null) {
			return none("0|暂无加号");
		}
		return ok("0|获取成功", registrationRow(reg));
	}

	JsonObject registrationList(JsonObject r) {
		String today = LocalDate.now().format(Store.DAY);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject reg : st.where("registrations", "UserID", p(r, "UserID"))) {
			if (g(reg, "Time").compareTo(today) >= 0) {
				rows.add(reg);
			}
		}
		Collections.sort(rows, Comparator.comparing((JsonObject x) -> g(x, "Time")).thenComparing(x -> g(x, "Am")));
		JsonArray out = new JsonArray();
		for (JsonObject reg : rows) {
			out.add(registrationRow(reg));
		}
		return ok("0|获取成功", out);
	}

	JsonObject delRegistration(JsonObject r) {
		JsonObject reg = st.first("registrations", "ID", p(r, "Id"), "UserID", p(r, "UserID"));
		if (reg == null) {
			return fail("加号记录不存在");
		}
		st.table("registrations").remove(reg);
		return ok("1|删除成功");
	}

	JsonObject wallet(JsonObject r) {
		String uid = p(r, "UserID");
		if (st.user(uid) == null) {
			return fail("用户不存在");
		}
		List<JsonObject> rows = st.where("wallet", "UserID", uid);
		Collections.sort(rows, Comparator.comparing((JsonObject x) -> g(x, "Time")).reversed());
		JsonArray items = new JsonArray();
		String today = LocalDate.now().format(Store.DAY);
		for (JsonObject w : rows) {
			String goal = g(w, "GoalId");
			boolean person = st.user(goal) != null;
			String day = g(w, "Time").length() >= 10 ? g(w, "Time").substring(0, 10) : g(w, "Time");
			items.add(obj("Name", person ? nameFor(uid, goal) : "提现", "Photo", person ? photo(st.user(goal)) : "",
					"Today", day.equals(today) ? "今天" : day, "UserId", goal, "Total", g(w, "Total"), "Time",
					g(w, "Time"), "Type", g(w, "Type")));
		}
		JsonObject o = obj("UserId", uid, "Balance", g(fees(uid), "Balance"), "Accounts", String.valueOf(rows.size()));
		o.add("Items", items);
		return ok("0|获取成功", o);
	}

	JsonObject walletWithdrew(JsonObject r) {
		String uid = p(r, "UserID");
		if (st.user(uid) == null) {
			return fail("用户不存在");
		}
		if (p(r, "IdCard").isEmpty() || p(r, "BankCard").isEmpty() || p(r, "BankName").isEmpty()) {
			return fail("请填写完整的提现信息");
		}
		JsonObject f = fees(uid);
		double balance;
		try {
			balance = Double.parseDouble(g(f, "Balance"));
		} catch (NumberFormatException e) {
			balance = 0;
		}
		if (balance <= 0) {
			return fail("余额不足");
		}
		st.insert("wallet", "UserID", uid, "GoalId", "0", "Type", "5", "Total", String.format("%.2f", balance),
				"Time", Store.now(), "BankCard", p(r, "BankCard"), "BankName", p(r, "BankName"));
		set(f, "Balance", "0.00");
		return ok("1|提现申请已提交");
	}

	JsonObject indexConfig(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		return ok("0|获取成功", obj("Intro", g(u, "Intro"), "ViewAll", g(u, "ViewAll"), "View22", g(u, "View22"),
				"View21", g(u, "View21"), "Backgroud", st.url(g(u, "Backgroud")), "Photo", photo(u)));
	}

	JsonObject saveIndexConfig(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		set(u, "ViewAll", p(r, "ViewAll"));
		set(u, "View21", p(r, "View21"));
		set(u, "View22", p(r, "View22"));
		return ok("1|保存成功");
	}

	JsonObject myPlantemplate(JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonObject t : st.where("templates", "UserID", p(r, "UserID"))) {
			out.add(obj("ID", g(t, "TemplateID"), "Name", g(t, "TemplateName")));
		}
		if (out.size() == 0) {
			return none("0|暂无模板");
		}
		return ok("0|获取成功", out);
	}

	JsonObject plantemplateType(JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonObject type : st.table("plantypes")) {
			JsonArray items = new JsonArray();
			for (JsonObject t : st.where("templates", "UserID", "0", "TypeID", g(type, "ID"))) {
				items.add(obj("ID", g(t, "TemplateID"), "Name", g(t, "TemplateName")));
			}
			JsonObject o = obj("ID", g(type, "ID"), "Name", g(type, "Name"), "isOpen", "0");
			o.add("Items", items);
			out.add(o);
		}
		return ok("0|获取成功", out);
	}

	JsonObject plantemplateDetail(JsonObject r) {
		JsonObject t = st.first("templates", "TemplateID", p(r, "TemplateID"));
		if (t == null) {
			return none("1|模板不存在");
		}
		JsonObject o = obj("TemplateID", g(t, "TemplateID"), "TemplateName", g(t, "TemplateName"), "ReminDoctor",
				g(t, "ReminDoctor"), "ReminPatient", g(t, "ReminPatient"), "ReminTime", g(t, "ReminTime"),
				"StartTime", g(t, "StartTime"), "EndTime", g(t, "EndTime"));
		JsonArray items = t.has("Items") && t.get("Items").isJsonArray() ? t.getAsJsonArray("Items").deepCopy()
				: new JsonArray();
		o.add("Items", items);
		return ok("0|获取成功", o);
	}

	JsonObject savePlantemplate(JsonObject r) {
		String uid = p(r, "UserID"), id = p(r, "TemplateID");
		JsonObject t = "0".equals(id) || id.isEmpty() ? null : st.first("templates", "TemplateID", id, "UserID", uid);
		if (t == null) {
			t = st.insert("templates", "TemplateID", st.nextId("templates", "TemplateID"), "UserID", uid, "TypeID", "");
		}
		set(t, "TemplateName", p(r, "Templatename"));
		set(t, "ReminDoctor", p(r, "Remindoctor"));
		set(t, "ReminPatient", p(r, "Reminpatient"));
		set(t, "ReminTime", p(r, "Remintime"));
		set(t, "StartTime", fullTime(p(r, "Starttime")));
		set(t, "EndTime", fullTime(p(r, "Endtime")));
		set(t, "PatientID", p(r, "PatientID").isEmpty() ? "0" : p(r, "PatientID"));
		long next = 1;
		for (JsonObject other : st.table("templates")) {
			if (other.has("Items") && other.get("Items").isJsonArray()) {
				for (JsonElement e : other.getAsJsonArray("Items")) {
					try {
						next = Math.max(next, Long.parseLong(g(e.getAsJsonObject(), "TemplateDetailID")) + 1);
					} catch (NumberFormatException ex) {
						// not numeric
					}
				}
			}
		}
		JsonArray items = new JsonArray();
		JsonElement in = r.get("Items");
		if (in != null && in.isJsonPrimitive()) {
			in = JsonParser.parseString(in.getAsString());
		}
		if (in != null && in.isJsonArray()) {
			for (JsonElement e : in.getAsJsonArray()) {
				JsonObject it = e.getAsJsonObject();
				items.add(obj("TemplateDetailID", String.valueOf(next++), "ItemName", g(it, "ItemName"), "CycleType",
						g(it, "CycleType"), "CycleItem", g(it, "CycleItem"), "CycleValue", g(it, "CycleValue"),
						"Hours", g(it, "Hours").isEmpty() ? "0" : g(it, "Hours"), "Minutes",
						g(it, "Minutes").isEmpty() ? "0" : g(it, "Minutes")));
			}
		}
		t.add("Items", items);
		return ok("1|保存成功", obj("TemplateID", g(t, "TemplateID")));
	}

	JsonObject inspectionItem(JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonObject i : st.table("inspections")) {
			out.add(obj("Name", g(i, "Name")));
		}
		return ok("0|获取成功", out);
	}

	// ---------------------------------------------------------------- HomeApi

	JsonObject codeCardInfo(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		String id = g(u, "UserID");
		String msg = "您好，我是" + g(u, "Hospital") + officeTitle(g(u, "Office")) + "的" + g(u, "Name")
				+ "医生，请关注我的医生工作平台，方便随时向我咨询。下载地址：" + st.url("/web/app/docinfo.aspx?u=" + id + "&g="
						+ g(u, "UserGuid"));
		return ok("0|获取成功", obj("Name", g(u, "Name"), "UserId", id, "Hospital", g(u, "Hospital"), "Office",
				officeTitle(g(u, "Office")), "Position", titleTitle(g(u, "Position")), "Photo",
				st.url("/web/app/qrcode.aspx?u=" + id), "Msg", msg));
	}

	JsonObject sendCodeCard(JsonObject r) {
		if (p(r, "Mobile").replace(" ", "").length() < 11) {
			return fail("手机号码格式错误");
		}
		log("SendCodeCard", r);
		return ok("1|发送成功");
	}

	JsonObject quickReply(JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonObject q : st.where("replies", "UserID", p(r, "UserID"), "Type", p(r, "Type"))) {
			out.add(obj("ID", g(q, "ID"), "Msg", g(q, "Msg"), "Def", g(q, "Def")));
		}
		if (out.size() == 0) {
			return none("0|暂无数据");
		}
		return ok("0|获取成功", out);
	}

	/** Type is an operation: "1" add to the do-not-disturb list, "2" add to the chat list, "3" edit, "5" delete. */
	JsonObject editQuickReply(JsonObject r) {
		String uid = p(r, "UserID"), op = p(r, "Type"), id = p(r, "ID");
		if ("1".equals(op) || "2".equals(op)) {
			String nid = st.nextId("replies", "ID");
			st.insert("replies", "ID", nid, "UserID", uid, "Type", op, "Msg", p(r, "Content"), "Def", "0");
			return ok("1|添加成功", obj("ID", nid));
		}
		JsonObject q = st.first("replies", "ID", id, "UserID", uid);
		if (q == null) {
			return fail("回复不存在");
		}
		if ("3".equals(op)) {
			set(q, "Msg", p(r, "Content"));
			return ok("1|修改成功");
		}
		if ("5".equals(op)) {
			st.table("replies").remove(q);
			return ok("1|删除成功");
		}
		return fail("操作类型错误");
	}

	JsonObject openQuickReply(JsonObject r) {
		String uid = p(r, "UserID");
		JsonObject chosen = st.first("replies", "ID", p(r, "Id"), "UserID", uid);
		if (chosen == null) {
			return fail("回复不存在");
		}
		for (JsonObject q : st.where("replies", "UserID", uid, "Type", g(chosen, "Type"))) {
			set(q, "Def", "0");
		}
		set(chosen, "Def", "1".equals(p(r, "Open")) ? "1" : "0");
		return ok("1|设置成功");
	}

	JsonObject myIndexInfo(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		return ok("0|获取成功", obj("Name", g(u, "Name"), "Photo", photo(u), "Backgroud", st.url(g(u, "Backgroud")),
				"Intro", g(u, "Intro"), "HospitalTitle", g(u, "Hospital"), "OfficeTitle", officeTitle(g(u, "Office")),
				"PositionTitle", titleTitle(g(u, "Position")), "MenZhen", g(u, "MenZhen"), "Zan", g(u, "Zan")));
	}

	/** ScheduleList (month) and ScheduleListForDay: rows whose Time lies in [StartTime, EndTime]. */
	JsonObject scheduleList(JsonObject r) {
		String uid = p(r, "UserID");
		LocalDateTime from = time(p(r, "StartTime"), false), to = time(p(r, "EndTime"), true);
		boolean toExclusive = to != null && to.toLocalTime().equals(LocalTime.MIDNIGHT);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject s : st.where("schedules", "UserID", uid)) {
			LocalDateTime t = time(g(s, "Time"), false);
			if (t == null || (from != null && t.isBefore(from))
					|| (to != null && (toExclusive ? !t.isBefore(to) : t.isAfter(to)))) {
				continue;
			}
			rows.add(s);
		}
		Collections.sort(rows, Comparator.comparing((JsonObject x) -> time(g(x, "Time"), false)));
		LocalDate today = LocalDate.now();
		JsonArray out = new JsonArray();
		for (JsonObject s : rows) {
			LocalDateTime t = time(g(s, "Time"), false);
			String goal = g(s, "GoalId");
			boolean person = !goal.isEmpty() && !"0".equals(goal) && st.user(goal) != null;
			out.add(obj("ID", g(s, "ID"), "Date", t.toLocalDate().format(Store.DAY), "Name",
					person ? nameFor(uid, goal) : "", "Photo", person ? photo(st.user(goal)) : "", "Time",
					t.format(Store.TIME), "Week", week(t.toLocalDate()), "Content", g(s, "Content"), "Advance",
					g(s, "Advance"), "Forme", g(s, "Forme"), "Today", t.toLocalDate().equals(today) ? "1" : "0",
					"GoalId", person ? goal : "0"));
		}
		return ok("0|获取成功", out);
	}

	JsonObject scheduleAdd(JsonObject r) {
		LocalDateTime t = time(p(r, "Time"), false);
		if (t == null) {
			return fail("请选择提醒时间");
		}
		String id = st.nextId("schedules", "ID");
		st.insert("schedules", "ID", id, "UserID", p(r, "UserID"), "GoalId",
				p(r, "GoalId").isEmpty() ? "0" : p(r, "GoalId"), "Time", t.format(Store.TIME), "Advance",
				p(r, "Advance"), "Content", p(r, "Content"), "Forme", p(r, "Forme"));
		return ok("1|添加成功", obj("ID", id));
	}

	JsonObject scheduleDelete(JsonObject r) {
		JsonObject s = st.first("schedules", "ID", p(r, "ID"));
		if (s == null) {
			return fail("日程不存在");
		}
		st.table("schedules").remove(s);
		return ok("1|删除成功");
	}

	JsonObject scheduleTixing(JsonObject r) {
		JsonObject s = st.first("schedules", "ID", p(r, "ID"));
		if (s == null) {
			return fail("日程不存在");
		}
		log("ScheduleTixing", r);
		return ok("1|提醒已发送");
	}

	// ---------------------------------------------------------------- FirstApi

	JsonObject messageRow(JsonObject m) {
		return obj("ID", g(m, "ID"), "Type", g(m, "Type"), "Name", g(m, "Name"), "Photo", st.url(g(m, "Photo")),
				"Content", g(m, "Content"), "Time", g(m, "Time"), "IsRead", g(m, "IsRead"), "Paras", g(m, "Paras"),
				"Chatter", g(m, "Chatter").isEmpty() ? g(m, "ID") : g(m, "Chatter"), "UserID", g(m, "UserID"),
				"Doctor", g(m, "Doctor"), "Groupfg", g(m, "Groupfg").isEmpty() ? "0" : g(m, "Groupfg"), "IsAdmin",
				g(m, "IsAdmin").isEmpty() ? "0" : g(m, "IsAdmin"), "TGID", g(m, "TGID"));
	}

	JsonObject messageList(JsonObject r) {
		List<JsonObject> rows = st.messages(p(r, "UserID"));
		Collections.sort(rows, Comparator.comparing((JsonObject x) -> g(x, "Time")).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject m : rows) {
			out.add(messageRow(m));
		}
		return ok("0|获取成功", out);
	}

	/** True when the patient has a paid service with the doctor (any item state "1"). */
	boolean paid(String uid, String patient) {
		for (JsonObject s : st.where("services", "UserID", uid, "GoalId", patient)) {
			if ("1".equals(g(s, "ItemState"))) {
				return true;
			}
		}
		return false;
	}

	JsonObject filterMessageList(JsonObject r) {
		String uid = p(r, "UserID"), para = p(r, "Para");
		JsonArray out = new JsonArray();
		for (String id : split(p(r, "Items"))) {
			JsonObject c = st.contact(uid, id);
			if (c == null) {
				continue;
			}
			boolean patient = !isDoctor(st.user(id));
			boolean hit;
			if ("-1".equals(para)) {
				hit = patient && paid(uid, id);
			} else if ("-2".equals(para)) {
				hit = patient && !paid(uid, id);
			} else if ("-3".equals(para)) {
				hit = "1".equals(g(c, "Star"));
			} else {
				hit = para.equals(g(c, "GID"));
			}
			if (hit) {
				out.add(obj("ID", id, "Name", nameFor(uid, id), "Photo", photo(st.user(id))));
			}
		}
		return ok("0|获取成功", out);
	}

	JsonObject updateMessageState(JsonObject r) {
		JsonObject m = st.first("messages", "ID", p(r, "ID"));
		if (m == null) {
			return fail("消息不存在");
		}
		set(m, "IsRead", "1");
		return ok("0|已读");
	}

	JsonObject deleteMessage(JsonObject r) {
		JsonObject m = st.first("messages", "ID", p(r, "ID"));
		if (m == null) {
			return fail("消息不存在");
		}
		st.table("messages").remove(m);
		return ok("1|删除成功");
	}

	/** Open daily from Begin (19:00) to End (06:00 next day); EndTime is always after now. */
	JsonObject midNightEM(JsonObject r) {
		JsonObject mn = st.first("midnight");
		if (mn == null) {
			return none("1|午夜八卦19:00-06:00开放");
		}
		LocalTime begin = LocalTime.parse(g(mn, "Begin")), end = LocalTime.parse(g(mn, "End"));
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime b, e;
		if (!now.toLocalTime().isBefore(begin)) {
			b = now.toLocalDate().atTime(begin);
			e = now.toLocalDate().plusDays(1).atTime(end);
		} else if (now.toLocalTime().isBefore(end)) {
			b = now.toLocalDate().minusDays(1).atTime(begin);
			e = now.toLocalDate().atTime(end);
		} else {
			return none("1|午夜八卦" + g(mn, "Begin") + "-" + g(mn, "End") + "开放");
		}
		return ok("0|欢迎进入午夜八卦", obj("EMGroupID", g(mn, "EMGroupID"), "NickName", g(mn, "NickName"), "Photo",
				st.url(g(mn, "Photo")), "BeginTime", b.format(Store.TIME), "EndTime", e.format(Store.TIME), "State",
				"1"));
	}

	static String age(String birthday) {
		LocalDateTime b = time(birthday, false);
		if (b == null) {
			return "";
		}
		return String.valueOf(Math.max(0, Period.between(b.toLocalDate(), LocalDate.now()).getYears()));
	}

	String link(int n, String uid, String patient) {
		return st.url("/web/app/link" + n + ".aspx?u=" + uid + "&p=" + patient);
	}

	JsonObject getPatientInfo(JsonObject r) {
		String uid = p(r, "UserID"), pid = p(r, "GoalId");
		JsonObject c = st.contact(uid, pid);
		JsonObject rec = st.record(uid, pid);
		JsonObject u = st.user(pid);
		if (u == null || c == null) {
			return none("1|该患者不存在");
		}
		JsonObject gr = c == null ? null : st.first("groups", "UserID", uid, "GID", g(c, "GID"));
		String birthday = rec == null ? g(u, "Birthday") : g(rec, "Birthday");
		return ok("0|获取成功", obj("Age", age(birthday), "Sex", rec == null ? g(u, "Sex") : g(rec, "Sex"), "Time",
				g(rec, "Time"), "Birthday", birthday, "Remark", b64(g(rec, "Remark")), "UserId", pid, "Name",
				nameFor(uid, pid), "Photo", photo(u), "Icd10", g(rec, "Icd10"), "Diagnosis", b64(g(rec, "Diagnosis")),
				"Description", b64(g(rec, "Description")), "GID", g(c, "GID"), "GName", g(gr, "Name"), "GoalId", pid,
				"ykuserid", uid, "Link1", link(1, uid, pid), "Link2", link(2, uid, pid), "Link3", link(3, uid, pid),
				"Link4", link(4, uid, pid), "Link5", link(5, uid, pid)));
	}

	JsonObject ensureRecord(String uid, String pid) {
		JsonObject rec = st.record(uid, pid);
		if (rec == null) {
			JsonObject u = st.user(pid);
			rec = st.insert("records", "UserID", uid, "GoalId", pid, "Name", g(u, "Name"), "Sex", g(u, "Sex"),
					"Birthday", g(u, "Birthday"), "Time", Store.now(), "Icd10", "", "Diagnosis", "", "Description",
					"", "Remark", "");
		}
		return rec;
	}

	JsonObject savePatientInfo(JsonObject r) {
		String uid = p(r, "UserID"), pid = p(r, "GoalId");
		if (st.user(pid) == null || st.contact(uid, pid) == null) {
			return fail("该患者不存在");
		}
		JsonObject rec = ensureRecord(uid, pid);
		set(rec, "Name", p(r, "Name"));
		set(rec, "Sex", p(r, "Sex"));
		set(rec, "Time", fullTime(p(r, "Time")));
		set(rec, "Birthday", fullTime(p(r, "Birthday")));
		set(rec, "Remark", p(r, "Remark"));
		String gid = p(r, "GID");
		if (!gid.isEmpty() && st.first("groups", "UserID", uid, "GID", gid) != null) {
			set(st.contact(uid, pid), "GID", gid);
		}
		return ok("1|保存成功");
	}

	/** Type 1 Icd10, 2 Diagnosis, 3 Description, 4 Remark; stored plain, returned Base64 by GetPatientInfo. */
	JsonObject savePatientInfo2(JsonObject r) {
		String uid = p(r, "UserID"), pid = p(r, "GoalId"), type = p(r, "Type");
		if (st.user(pid) == null || st.contact(uid, pid) == null) {
			return fail("该患者不存在");
		}
		String field = "1".equals(type) ? "Icd10" : "2".equals(type) ? "Diagnosis" : "3".equals(type) ? "Description"
				: "4".equals(type) ? "Remark" : null;
		if (field == null) {
			return fail("类型错误");
		}
		set(ensureRecord(uid, pid), field, Store.get(r, "Value"));
		return ok("1|保存成功");
	}

	JsonObject hzServiceInfo(JsonObject r) {
		String uid = p(r, "UserID"), pid = p(r, "GoalId");
		JsonObject u = st.user(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		JsonObject f = fees(uid);
		String freeDay = g(f, "FreeDay");
		JsonObject rec = st.record(uid, pid);
		if (rec != null && !"-1".equals(freeDay)) {
			LocalDateTime first = time(g(rec, "Time"), false);
			try {
				int days = Integer.parseInt(freeDay);
				if (first != null) {
					days -= (int) java.time.temporal.ChronoUnit.DAYS.between(first.toLocalDate(), LocalDate.now());
				}
				freeDay = String.valueOf(Math.max(0, days));
			} catch (NumberFormatException e) {
				// keep as stored
			}
		}
		JsonArray items = new JsonArray();
		for (int t = 1; t <= 4; t++) {
			JsonObject s = st.first("services", "UserID", uid, "GoalId", pid, "ItemType", String.valueOf(t));
			items.add(obj("ItemType", String.valueOf(t), "ItemState", s == null ? "0" : g(s, "ItemState"),
					"ItemTimes", s == null ? "0" : g(s, "ItemTimes")));
		}
		JsonObject o = obj("Enable", "2".equals(g(u, "State")) ? "1" : "0", "TelState", "1", "FreeDay", freeDay);
		o.add("Items", items);
		return ok("0|获取成功", o);
	}

	JsonObject sendMsgToWeChat(JsonObject r) {
		String uid = p(r, "UserID"), type = p(r, "Type");
		if (st.user(p(r, "GoalId")) == null) {
			return fail("该患者不存在");
		}
		if (type.compareTo("5") >= 0 && type.compareTo("8") <= 0 && type.length() == 1
				&& !"1".equals(g(fees(uid), "Provide"))) {
			return fail("请先开启收费服务");
		}
		log("SendMsgToWeChat", r);
		return ok("1|发送成功");
	}

	JsonObject patientCallAuth(JsonObject r) {
		String doctor = p(r, "Doctor"), pid = p(r, "Patient");
		JsonObject d = st.user(doctor), pu = st.user(pid);
		if (d == null || pu == null) {
			return fail("用户不存在");
		}
		JsonObject s = st.first("services", "UserID", doctor, "GoalId", pid, "ItemType", "1");
		boolean allowed = s != null && "1".equals(g(s, "ItemState"));
		if (!allowed) {
			return none("1|该患者尚未购买电话咨询服务");
		}
		return ok("0|获取成功", obj("Patient", pid, "Doctor", doctor, "PatientName", nameFor(doctor, pid),
				"PatientPhoto", photo(pu), "PatientMobile", g(pu, "Mobile"), "DoctorName", g(d, "Name"),
				"DoctorPhoto", photo(d), "DoctorMobile", g(d, "Mobile")));
	}

	JsonObject doctorCallPatient(JsonObject r) {
		JsonObject s = st.first("services", "UserID", p(r, "Doctor"), "GoalId", p(r, "Patient"), "ItemType", "1");
		if (s == null || !"1".equals(g(s, "ItemState"))) {
			return fail("该患者尚未购买电话咨询服务");
		}
		log("DoctorCallPatient", r);
		return ok("1|正在为您接通电话，请注意接听");
	}

	JsonObject doctorCall(JsonObject r) {
		if (p(r, "Mobile").length() < 11) {
			return fail("请输入有效手机号");
		}
		log("DoctorCall", r);
		return ok("1|正在为您接通电话，请注意接听");
	}

	JsonObject diagnosisList(JsonObject r) {
		List<JsonObject> rows = st.where("diagnoses", "UserID", p(r, "UserID"), "GoalId", p(r, "GoalId"));
		Collections.sort(rows, Comparator.comparing((JsonObject x) -> g(x, "Time")).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject d : page(rows, p(r, "PageIndex"), 10)) {
			JsonArray items = new JsonArray();
			if (d.has("Items") && d.get("Items").isJsonArray()) {
				for (JsonElement e : d.getAsJsonArray("Items")) {
					JsonObject it = e.getAsJsonObject();
					items.add(obj("ThumbPhoto", st.url(g(it, "ThumbPhoto")), "Photo", st.url(g(it, "Photo"))));
				}
			}
			LocalDateTime t = time(g(d, "Time"), false);
			JsonObject o = obj("Id", g(d, "Id"), "Today", t == null ? g(d, "Time") : t.toLocalDate().format(Store.DAY),
					"Time", g(d, "Time"), "Content", g(d, "Content"));
			o.add("Items", items);
			out.add(o);
		}
		return ok("0|获取成功", out);
	}

	JsonObject diagnosisAdd(JsonObject r) {
		String uid = p(r, "UserID"), pid = p(r, "GoalId");
		if (st.contact(uid, pid) == null) {
			return fail("该患者不存在");
		}
		if (p(r, "Content").isEmpty()) {
			return fail("记录内容不能为空");
		}
		String id = st.nextId("diagnoses", "Id");
		JsonObject d = st.insert("diagnoses", "Id", id, "UserID", uid, "GoalId", pid, "Time", fullTime(p(r, "Time")),
				"Content", p(r, "Content"));
		d.add("Items", new JsonArray());
		return ok("1|添加成功", obj("Id", id));
	}

	/** GoalId = the target doctor, Diagnosis = the patient. */
	JsonObject diagnosisShift(JsonObject r) {
		String uid = p(r, "UserID"), target = p(r, "GoalId"), pid = p(r, "Diagnosis");
		JsonObject t = st.user(target), pu = st.user(pid), me = st.user(uid);
		if (t == null || !isDoctor(t) || pu == null) {
			return fail("用户不存在");
		}
		if (st.contact(target, pid) != null) {
			return reply(FAIL, "1|该患者已是对方的患者", new JsonArray());
		}
		link(target, pid, defaultGroup(target));
		JsonObject mine = st.record(uid, pid), theirs = st.record(target, pid);
		if (mine != null && theirs != null) {
			for (String f : new String[] { "Name", "Sex", "Birthday", "Icd10", "Diagnosis", "Description" }) {
				set(theirs, f, g(mine, f));
			}
		}
		message(target, "7", g(me, "Name"), g(me, "Photo"), g(me, "Name") + "医生向您转介了患者" + nameFor(uid, pid), pid);
		return ok("1|转介成功");
	}

	JsonObject contactGroupInfo(JsonObject r) {
		String uid = p(r, "UserID");
		JsonObject c = st.contact(uid, p(r, "ContactID"));
		if (c == null) {
			return none("0|该联系人不在分组中");
		}
		JsonObject gr = st.first("groups", "UserID", uid, "GID", g(c, "GID"));
		return ok("0|获取成功", obj("GroupID", g(c, "GID"), "GroupName", g(gr, "Name")));
	}

	JsonObject changeGroup(JsonObject r) {
		String uid = p(r, "UserID");
		JsonObject c = st.contact(uid, p(r, "ContactID"));
		if (c == null) {
			return fail("该联系人不存在");
		}
		if (st.first("groups", "UserID", uid, "GID", p(r, "GroupID")) == null) {
			return fail("分组不存在");
		}
		set(c, "GID", p(r, "GroupID"));
		return ok("1|修改成功");
	}

	JsonObject getUserGuid(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return none("1|用户不存在");
		}
		return ok("0|获取成功", obj("GUID", g(u, "UserGuid")));
	}

	// ---------------------------------------------------------------- ContactApi

	List<JsonObject> contactsOf(String uid) {
		return st.where("contacts", "UserID", uid);
	}

	JsonObject contactList(JsonObject r) {
		String uid = p(r, "UserID"), key = p(r, "Name"), type = p(r, "Type");
		if (st.groups(uid).isEmpty() && st.user(uid) != null) {
			seedGroups(uid);
		}
		JsonArray out = new JsonArray();
		for (JsonObject gr : st.groups(uid)) {
			JsonArray items = new JsonArray();
			for (JsonObject c : st.where("contacts", "UserID", uid, "GID", g(gr, "GID"))) {
				JsonObject it = contactItem(c);
				if ("2".equals(type) && !"2".equals(g(it, "Doctor"))) {
					continue;
				}
				if (!key.isEmpty() && !g(it, "Name").contains(key)) {
					continue;
				}
				it.remove("State");
				items.add(it);
			}
			JsonObject o = obj("GID", g(gr, "GID"), "Name", g(gr, "Name"));
			o.addProperty("Num", items.size());
			o.add("Items", items);
			out.add(o);
		}
		return ok("0|获取成功", out);
	}

	/** Type "0" all, "1" patients, "2" doctors; Name matches the name or the phone. */
	JsonObject contactFilterList(JsonObject r) {
		String uid = p(r, "UserID"), key = p(r, "Name"), type = p(r, "Type");
		JsonArray out = new JsonArray();
		for (JsonObject c : contactsOf(uid)) {
			JsonObject it = contactItem(c);
			boolean doctor = "2".equals(g(it, "Doctor"));
			if (("1".equals(type) && doctor) || ("2".equals(type) && !doctor)) {
				continue;
			}
			if (!key.isEmpty() && !g(it, "Name").contains(key)
					&& !g(st.user(g(c, "ContactID")), "Mobile").contains(key)) {
				continue;
			}
			out.add(it);
		}
		return ok("0|获取成功", out);
	}

	/** Type "1" by phone; "2" by scanned QR text (a user id, a phone, or a link with u=<id>). */
	JsonObject contactSearch(JsonObject r) {
		String uid = p(r, "UserID"), text = p(r, "Mobile");
		JsonObject u = st.userByMobile(text);
		if (u == null && "2".equals(p(r, "Type"))) {
			Matcher m = Pattern.compile("[?&]u=(\\d+)").matcher(text);
			u = st.user(m.find() ? m.group(1) : text);
		}
		if (u == null || g(u, "UserID").equals(uid)) {
			return none("1|未找到该用户");
		}
		String id = g(u, "UserID");
		return ok("0|获取成功", obj("ID", id, "Name", g(u, "Name"), "Photo", photo(u), "Doctor", g(u, "Doctor"),
				"GID", g(st.contact(uid, id), "GID"), "Star", g(st.contact(uid, id), "Star"), "State",
				st.contact(uid, id) == null ? "0" : "1"));
	}

	/** A friend request: an apply row and a type-3 message for the target; linked on AccecpApply. */
	JsonObject contactAdd(JsonObject r) {
		String uid = p(r, "UserID"), target = p(r, "ContactID");
		JsonObject me = st.user(uid), t = st.user(target);
		if (me == null || t == null) {
			return fail("用户不存在");
		}
		if (uid.equals(target)) {
			return fail("不能添加自己为好友");
		}
		if (st.contact(uid, target) != null) {
			return fail("对方已是您的好友");
		}
		JsonObject pending = st.first("applies", "UserID", target, "Applicant", uid, "State", "0");
		if (pending != null) {
			set(pending, "GID", p(r, "GID"));
			return ok("1|已发送好友申请，请等待对方验证");
		}
		String id = st.nextId("applies", "ID");
		st.insert("applies", "ID", id, "UserID", target, "Applicant", uid, "GID", p(r, "GID"), "State", "0",
				"UserType", g(me, "Doctor"), "Time", Store.now());
		message(target, "3", g(me, "Name"), g(me, "Photo"), g(me, "Name") + "请求添加您为好友", uid);
		return ok("1|已发送好友申请，请等待对方验证");
	}

	JsonObject contactDel(JsonObject r) {
		String uid = p(r, "UserID"), cid = p(r, "ContactID");
		JsonObject c = st.contact(uid, cid);
		if (c == null) {
			return fail("该联系人不存在");
		}
		st.table("contacts").remove(c);
		JsonObject back = st.contact(cid, uid);
		if (back != null && isDoctor(st.user(cid))) {
			st.table("contacts").remove(back);
		}
		return ok("1|删除成功");
	}

	JsonObject contactStar(JsonObject r) {
		JsonObject c = st.contact(p(r, "UserID"), p(r, "ContactID"));
		if (c == null) {
			return fail("该联系人不存在");
		}
		set(c, "Star", "1".equals(p(r, "State")) ? "1" : "0");
		return ok("1".equals(p(r, "State")) ? "1|已设为特别关注" : "1|已取消特别关注");
	}

	JsonObject starList(JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonObject c : st.where("contacts", "UserID", p(r, "UserID"), "Star", "1")) {
			out.add(contactItem(c));
		}
		return ok("0|获取成功", out);
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	JsonObject patientSelection(JsonObject r) {
		String uid = p(r, "UserID"), zd = p(r, "ZD"), sex = p(r, "Sex"), from = p(r, "From");
		int lower = num(p(r, "AgeLower"), -1), upper = num(p(r, "AgeUpper"), -1), times = num(p(r, "Times"), 0);
		JsonArray out = new JsonArray();
		for (JsonObject c : contactsOf(uid)) {
			String pid = g(c, "ContactID");
			JsonObject u = st.user(pid);
			if (u == null || isDoctor(u)) {
				continue;
			}
			JsonObject rec = ensureRecord(uid, pid);
			if (("1".equals(sex) || "2".equals(sex)) && !sex.equals(g(rec, "Sex"))) {
				continue;
			}
			// From "1"/"2" is 来源一/来源二, "0" any
			if (("1".equals(from) || "2".equals(from)) && !from.equals(g(rec, "From"))) {
				continue;
			}
			if (!zd.isEmpty() && !g(rec, "Diagnosis").contains(zd) && !g(rec, "Icd10").contains(zd)) {
				continue;
			}
			// AgeLower/AgeUpper are ages in months
			LocalDateTime born = time(g(rec, "Birthday"), false);
			int age = born == null ? -1 : (int) Period.between(born.toLocalDate(), LocalDate.now()).toTotalMonths();
			if ((lower >= 0 && age < lower) || (upper >= 0 && age > upper)) {
				continue;
			}
			if (times > 0) {
				LocalDateTime first = time(g(rec, "Time"), false);
				if (first == null || first.isBefore(LocalDateTime.now().minusDays(times))) {
					continue;
				}
			}
			out.add(contactItem(c));
		}
		if (out.size() == 0) {
			return none("1|没有符合条件的患者");
		}
		return ok("0|获取成功", out);
	}

	JsonObject groupList(JsonObject r) {
		String uid = p(r, "UserID");
		if (st.groups(uid).isEmpty() && st.user(uid) != null) {
			seedGroups(uid);
		}
		JsonArray out = new JsonArray();
		for (JsonObject gr : st.groups(uid)) {
			out.add(obj("GID", g(gr, "GID"), "Name", g(gr, "Name")));
		}
		return ok("0|获取成功", out);
	}

	/** GID "0" creates a group, an existing GID renames it. */
	JsonObject groupAdd(JsonObject r) {
		String uid = p(r, "UserID"), gid = p(r, "GID"), name = p(r, "Name");
		if (name.isEmpty()) {
			return fail("分组名称不能为空");
		}
		for (JsonObject gr : st.groups(uid)) {
			if (name.equals(g(gr, "Name")) && !gid.equals(g(gr, "GID"))) {
				return fail("该分组已存在");
			}
		}
		if ("0".equals(gid) || gid.isEmpty()) {
			String id = st.nextId("groups", "GID");
			st.insert("groups", "GID", id, "UserID", uid, "Name", name, "Def", "0");
			return ok("1|添加成功", obj("GID", id));
		}
		JsonObject gr = st.first("groups", "UserID", uid, "GID", gid);
		if (gr == null) {
			return fail("分组不存在");
		}
		set(gr, "Name", name);
		return ok("1|修改成功", obj("GID", gid));
	}

	/** The group's contacts move to the default group; the default group can't be deleted. */
	JsonObject groupDel(JsonObject r) {
		String uid = p(r, "UserID"), gid = p(r, "GID");
		JsonObject gr = st.first("groups", "UserID", uid, "GID", gid);
		if (gr == null) {
			return fail("分组不存在");
		}
		String def = defaultGroup(uid);
		if (def.equals(gid)) {
			return fail("默认分组不能删除");
		}
		for (JsonObject c : st.where("contacts", "UserID", uid, "GID", gid)) {
			set(c, "GID", def);
		}
		st.table("groups").remove(gr);
		return ok("1|删除成功");
	}

	JsonObject applyList(JsonObject r) {
		List<JsonObject> rows = st.applies(p(r, "UserID"));
		Collections.sort(rows, Comparator.comparing((JsonObject x) -> g(x, "Time")).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject a : rows) {
			JsonObject u = st.user(g(a, "Applicant"));
			out.add(obj("ID", g(a, "ID"), "Photo", photo(u), "Name", g(u, "Name"), "Applicant", g(a, "Applicant"),
					"State", g(a, "State"), "UserType", g(a, "UserType")));
		}
		return ok("0|获取成功", out);
	}

	/** State "1": both sides linked (acceptor's GID / the requester's remembered GID); "2": rejected. */
	JsonObject accecpApply(JsonObject r) {
		String uid = p(r, "UserID"), state = p(r, "State");
		JsonObject a = st.first("applies", "ID", p(r, "ApplyID"), "UserID", uid);
		if (a == null) {
			return fail("申请不存在");
		}
		if (!"0".equals(g(a, "State"))) {
			return fail("该申请已处理");
		}
		String applicant = g(a, "Applicant");
		JsonObject me = st.user(uid), other = st.user(applicant);
		if ("1".equals(state)) {
			link(uid, applicant, p(r, "GID"));
			if (isDoctor(other)) {
				link(applicant, uid, g(a, "GID"));
			}
			set(a, "State", "1");
			message(applicant, "4", g(me, "Name"), g(me, "Photo"), g(me, "Name") + "已同意您的好友申请", uid);
			return ok("1|已添加为好友");
		}
		set(a, "State", "2");
		return ok("1|已拒绝");
	}

	JsonObject clearApplyList(JsonObject r) {
		st.table("applies").removeAll(st.applies(p(r, "UserID")));
		return ok("1|已清空");
	}

	List<String> members(JsonObject tg) {
		return split(g(tg, "Members"));
	}

	JsonObject talkGroupRow(JsonObject tg, String uid) {
		return obj("TGID", g(tg, "TGID"), "GroupName", g(tg, "GroupName"), "Image", st.url(g(tg, "Image")),
				"EMGroupID", g(tg, "EMGroupID"), "IsAdmin", uid.equals(g(tg, "Admin")) ? "1" : "0");
	}

	JsonObject talkGroupList(JsonObject r) {
		String uid = p(r, "UserID");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject tg : st.table("talkgroups")) {
			if (members(tg).contains(uid)) {
				rows.add(talkGroupRow(tg, uid));
			}
		}
		return ok("0|获取成功", Store.array(page(rows, p(r, "PageIndex"), 20)));
	}

	JsonObject createTalkGroup(JsonObject r) {
		String uid = p(r, "UserID");
		JsonObject me = st.user(uid);
		if (me == null) {
			return fail("用户不存在");
		}
		List<String> ms = new ArrayList<String>();
		ms.add(uid);
		for (String m : split(p(r, "Members"))) {
			if (!ms.contains(m) && st.user(m) != null) {
				ms.add(m);
			}
		}
		if (ms.size() < 2) {
			return fail("请选择群成员");
		}
		List<String> names = new ArrayList<String>();
		for (String m : ms.subList(0, Math.min(3, ms.size()))) {
			names.add(g(st.user(m), "Name"));
		}
		String name = String.join("、", names);
		if (name.length() > 10) {
			name = name.substring(0, 10);
		}
		String id = st.nextId("talkgroups", "TGID");
		st.insert("talkgroups", "TGID", id, "GroupName", name, "Image", "", "EMGroupID",
				String.valueOf(1400000000000L + Long.parseLong(id)), "Admin", uid, "Members", String.join("|", ms));
		return ok("1|创建成功", talkGroupRow(st.first("talkgroups", "TGID", id), uid));
	}

	JsonObject talkGroupDetail(JsonObject r) {
		String uid = p(r, "UserID");
		JsonObject tg = st.first("talkgroups", "TGID", p(r, "TGID"));
		if (tg == null) {
			return fail("群组不存在");
		}
		JsonObject o = talkGroupRow(tg, uid);
		JsonArray items = new JsonArray();
		for (String m : members(tg)) {
			JsonObject u = st.user(m);
			items.add(obj("UserID", m, "Photo", photo(u), "Name", g(u, "Name"), "IsAdmin",
					m.equals(g(tg, "Admin")) ? "1" : "0"));
		}
		o.add("Items", items);
		return ok("0|获取成功", o);
	}

	JsonObject talkGroupAddMember(JsonObject r) {
		JsonObject tg = st.first("talkgroups", "TGID", p(r, "TGID"));
		if (tg == null) {
			return fail("群组不存在");
		}
		List<String> ms = members(tg);
		for (String m : split(p(r, "Members"))) {
			if (!ms.contains(m) && st.user(m) != null) {
				ms.add(m);
			}
		}
		set(tg, "Members", String.join("|", ms));
		return ok("1|添加成功");
	}

	/** UserID is the member who leaves or is removed. */
	JsonObject talkGroupRemoveMember(JsonObject r) {
		JsonObject tg = st.first("talkgroups", "TGID", p(r, "TGID"));
		if (tg == null) {
			return fail("群组不存在");
		}
		List<String> ms = members(tg);
		if (!ms.remove(p(r, "UserID"))) {
			return fail("该成员不在群组中");
		}
		set(tg, "Members", String.join("|", ms));
		if (ms.isEmpty()) {
			st.table("talkgroups").remove(tg);
		} else if (p(r, "UserID").equals(g(tg, "Admin"))) {
			set(tg, "Admin", ms.get(0));
		}
		return ok("1|操作成功");
	}

	JsonObject deleteTalkGroup(JsonObject r) {
		JsonObject tg = st.first("talkgroups", "TGID", p(r, "TGID"));
		if (tg == null) {
			return fail("群组不存在");
		}
		if (!p(r, "UserID").equals(g(tg, "Admin"))) {
			return fail("只有群主可以解散群组");
		}
		st.table("talkgroups").remove(tg);
		return ok("1|群组已解散");
	}

	// ---------------------------------------------------------------- FindApi

	/** Type 1 same hospital, 2 same department, 3 colleagues (my hospital and my department), 4 same school (Name = school text). */
	JsonObject findList(JsonObject r) {
		String uid = p(r, "UserID"), type = p(r, "Type"), name = p(r, "Name");
		JsonObject me = st.user(uid);
		if (me == null) {
			return fail("用户不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : st.table("users")) {
			String id = g(u, "UserID");
			if (!isDoctor(u) || id.equals(uid)) {
				continue;
			}
			boolean hit;
			if ("1".equals(type)) {
				hit = !g(me, "Hospital").isEmpty() && g(me, "Hospital").equals(g(u, "Hospital"));
			} else if ("2".equals(type)) {
				hit = !g(me, "Office").isEmpty() && g(me, "Office").equals(g(u, "Office"));
			} else if ("4".equals(type)) {
				String school = name.isEmpty() ? g(me, "School") : name;
				hit = !school.isEmpty() && !g(u, "School").isEmpty()
						&& (g(u, "School").contains(school) || school.contains(g(u, "School")));
			} else {
				hit = !g(me, "Hospital").isEmpty() && g(me, "Hospital").equals(g(u, "Hospital"))
						&& g(me, "Office").equals(g(u, "Office"));
			}
			if (!hit) {
				continue;
			}
			boolean pending = st.first("applies", "UserID", id, "Applicant", uid, "State", "0") != null;
			rows.add(obj("ID", id, "Photo", photo(u), "Name", g(u, "Name"), "State",
					st.contact(uid, id) == null ? "0" : "1", "isAdd", pending ? "1" : "0"));
		}
		return ok("0|获取成功", Store.array(page(rows, p(r, "PageIndex"), 20)));
	}

	JsonObject invitationList(JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonObject u : st.where("users", "Inviter", p(r, "UserID"))) {
			out.add(obj("ID", g(u, "UserID"), "Name", g(u, "Name"), "Photo", photo(u)));
		}
		if (out.size() == 0) {
			return none("0|暂无邀请记录");
		}
		return ok("0|获取成功", out);
	}

	JsonObject shareInfo(JsonObject r) {
		JsonObject u = st.user(p(r, "UserID"));
		JsonObject s = st.first("share");
		if (u == null || s == null) {
			return fail("暂无分享信息");
		}
		String id = g(u, "UserID");
		String image = g(u, "Photo").isEmpty() ? st.url("/web/app/qrcode.aspx?u=" + id) : photo(u);
		return ok("0|获取成功", obj("Title", g(s, "Title").replace("{name}", g(u, "Name")), "Intro",
				g(s, "Intro").replace("{name}", g(u, "Name")), "URL",
				st.url("/web/app/docinfo.aspx?u=" + id + "&g=" + g(u, "UserGuid")), "Image", image));
	}

	// ---------------------------------------------------------------- uploads

	JsonObject saveUserPhoto(JsonObject r, String fileUrl) {
		JsonObject u = st.user(p(r, "UserID"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (fileUrl == null) {
			return fail("请选择图片");
		}
		set(u, "3".equals(p(r, "Type")) ? "Backgroud" : "Photo", fileUrl);
		return ok("1|上传成功", obj("Photo", st.url(fileUrl)));
	}

	JsonObject saveImage(JsonObject r, String fileUrl) {
		if (fileUrl == null) {
			return fail("请选择图片");
		}
		String id = st.nextId("images", "ID");
		st.insert("images", "ID", id, "Image", fileUrl);
		return ok("0|上传成功", obj("ID", id));
	}

	/** Renames the talk group; a missing or empty file part keeps the old image. */
	JsonObject saveTalkGroup(JsonObject r, String fileUrl) {
		JsonObject tg = st.first("talkgroups", "TGID", p(r, "TGID"));
		if (tg == null) {
			return fail("群组不存在");
		}
		if (p(r, "GroupName").isEmpty()) {
			return fail("群组名称不能为空");
		}
		set(tg, "GroupName", p(r, "GroupName"));
		if (fileUrl != null) {
			set(tg, "Image", fileUrl);
		}
		return ok("1|保存成功", obj("GroupName", g(tg, "GroupName"), "Image", st.url(g(tg, "Image"))));
	}
}
