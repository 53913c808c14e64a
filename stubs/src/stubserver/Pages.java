// Server replacement (the real server can't be had): the plain web pages the app loads under /web/app/
// (about, docinfo, help, doctorxieyi, patient link1-5) and the QR-code card image, computed from the Store.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.JsonObject;

class Pages {
	static class Result {
		final String type;
		final byte[] body;

		Result(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	static final String[] LINKS = { "", "健康监测", "健康评估", "病情调查", "体检报告", "健康干预" };

	private final Store st;

	Pages(Store st) {
		this.st = st;
	}

	/** name is the path after /web/app/; null when there is no such page. */
	Result get(String name, Map<String, String> q) {
		switch (name) {
		case "about.aspx":
			return html("关于我们", "<h2>关于我们</h2><p>示例医生工作平台为医生提供患者管理、日程、加号、随访模板和收费咨询等服务。</p>"
					+ "<p>客服邮箱：service@example.com</p>");
		case "help.aspx":
			return help(q.get("id"));
		case "doctorxieyi.aspx":
			return html("服务协议", "<h2>示例医生工作平台服务协议</h2><p>版本：" + esc(q.get("v")) + "</p>"
					+ "<p>1. 医生须提交真实有效的执业资料，经平台审核通过后方可使用收费服务。</p>"
					+ "<p>2. 医生应妥善保管账号和密码，不得转借他人使用。</p>"
					+ "<p>3. 医生与患者的沟通内容应遵守相关法律法规和医疗规范。</p>");
		case "docinfo.aspx":
			return docinfo(q.get("u"), q.get("g"));
		case "qrcode.aspx":
			return new Result("image/png", qr("yikang:doctor:" + q.get("u")));
		default:
			if (name.matches("link[1-5]\\.aspx")) {
				return link(name.charAt(4) - '0', q.get("u"), q.get("p"));
			}
			return null;
		}
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Result html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
				+ "</title></head><body style=\"font-family:sans-serif;color:#333;background:#fff;margin:12px\">" + body
				+ "</body></html>";
		return new Result("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	Result help(String id) {
		String text;
		if ("1101".equals(id)) {
			text = "<h2>如何添加患者</h2><p>在“添加患者”页面输入患者手机号，点击发送，患者会收到您的名片短信；也可以让患者扫描您的二维码名片。</p>";
		} else if ("1102".equals(id)) {
			text = "<h2>收费咨询说明</h2><p>开启收费服务后，可分别设置电话咨询、按次咨询、按周咨询和按月咨询的价格。患者付费后即可向您咨询。</p>";
		} else {
			text = "<h2>帮助手册</h2><p>首页：查看消息和今日日程。</p><p>联系人：管理患者和同事分组。</p>"
					+ "<p>发现：查找同院、同科室医生和校友。</p><p>我：个人资料、收费服务、门诊时间和随访模板。</p>";
		}
		return html("帮助", text);
	}

	Result docinfo(String u, String guid) {
		JsonObject d = null;
		if (guid != null && !guid.isEmpty() && !"null".equals(guid)) {
			d = st.first("users", "UserGuid", guid);
		}
		if (d == null && u != null) {
			d = st.user(u);
		}
		if (d == null || !"2".equals(Store.get(d, "Doctor"))) {
			return html("医生主页", "<p>该医生不存在</p>");
		}
		StringBuilder b = new StringBuilder();
		String bg = st.url(Store.get(d, "Backgroud"));
		if ("1".equals(Store.get(d, "ViewAll")) && !bg.isEmpty()) {
			b.append("<img id=\"background\" src=\"").append(esc(bg)).append("\" style=\"width:100%\">");
		}
		String photo = st.url(Store.get(d, "Photo"));
		if (!photo.isEmpty()) {
			b.append("<img id=\"photo\" src=\"").append(esc(photo)).append("\" width=\"80\" height=\"80\">");
		}
		b.append("<h2 id=\"name\">").append(esc(Store.get(d, "Name"))).append("</h2>");
		b.append("<p id=\"hospital\">").append(esc(Store.get(d, "Hospital"))).append(" ")
				.append(esc(Store.get(st.first("offices", "ID", Store.get(d, "Office")), "Name"))).append(" ")
				.append(esc(Store.get(st.first("titles", "ID", Store.get(d, "Position")), "Name"))).append("</p>");
		b.append("<h3>个人简介</h3><p id=\"intro\">").append(esc(Api.unb64(Store.get(d, "Intro")))).append("</p>");
		if ("1".equals(Store.get(d, "View22"))) {
			b.append("<h3>国内咨询</h3><p>电话咨询 ").append(esc(price(d, "1"))).append(" 元/次，按次咨询 ")
					.append(esc(price(d, "2"))).append(" 元/次</p>");
		}
		if ("1".equals(Store.get(d, "View21"))) {
			b.append("<h3>国际咨询</h3><p>按周咨询 ").append(esc(price(d, "3"))).append(" 元/周，按月咨询 ")
					.append(esc(price(d, "4"))).append(" 元/月</p>");
		}
		return html(Store.get(d, "Name") + "的主页", b.toString());
	}

	private String price(JsonObject d, String type) {
		JsonObject p = st.first("prices", "UserID", Store.get(d, "UserID"), "Type", type);
		return p == null ? "0" : Store.get(p, "Price");
	}

	Result link(int n, String u, String p) {
		JsonObject rec = u == null || p == null ? null : st.record(u, p);
		if (rec == null) {
			return html(LINKS[n], "<p>该患者不存在</p>");
		}
		String name = Store.get(rec, "Name");
		StringBuilder b = new StringBuilder("<h2>" + esc(name) + "的" + LINKS[n] + "</h2>");
		b.append("<p>性别：").append("1".equals(Store.get(rec, "Sex")) ? "男" : "女").append("</p>");
		b.append("<p>年龄：").append(esc(Api.age(Store.get(rec, "Birthday")))).append("岁</p>");
		b.append("<p>初诊时间：").append(esc(Store.get(rec, "Time"))).append("</p>");
		b.append("<p>ICD-10：").append(esc(Store.get(rec, "Icd10"))).append("</p>");
		b.append("<p>诊断：").append(esc(Store.get(rec, "Diagnosis"))).append("</p>");
		b.append("<p>暂无").append(LINKS[n]).append("数据。</p>");
		return html(name + "的" + LINKS[n], b.toString());
	}

	/** A plain QR-style placeholder image (black modules on white) derived from the text. */
	static byte[] qr(String text) {
		int n = 25, scale = 8, border = 4, size = (n + 2 * border) * scale;
		boolean[][] m = new boolean[n][n];
		long seed = text.hashCode() * 0x9E3779B97F4A7C15L;
		for (int y = 0; y < n; y++) {
			for (int x = 0; x < n; x++) {
				seed = seed * 6364136223846793005L + 1442695040888963407L;
				m[y][x] = (seed >>> 33 & 1) == 1;
			}
		}
		int[][] corners = { { 0, 0 }, { n - 7, 0 }, { 0, n - 7 } };
		for (int[] c : corners) {
			for (int y = -1; y <= 7; y++) {
				for (int x = -1; x <= 7; x++) {
					int yy = c[1] + y, xx = c[0] + x;
					if (yy < 0 || xx < 0 || yy >= n || xx >= n) {
						continue;
					}
					boolean ring = x == 0 || x == 6 || y == 0 || y == 6;
					boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
					m[yy][xx] = x >= 0 && x <= 6 && y >= 0 && y <= 6 && (ring || core);
				}
			}
		}
		byte[] raw = new byte[size * (size + 1)];
		for (int py = 0; py < size; py++) {
			raw[py * (size + 1)] = 0;
			for (int px = 0; px < size; px++) {
				int mx = px / scale - border, my = py / scale - border;
				boolean dark = mx >= 0 && my >= 0 && mx < n && my < n && m[my][mx];
				raw[py * (size + 1) + 1 + px] = (byte) (dark ? 0 : 255);
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(size);
			d.writeInt(size);
			d.write(new byte[] { 8, 0, 0, 0, 0 }); // 8-bit greyscale
			chunk(out, "IHDR", ihdr.toByteArray());
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
				dz.write(raw);
			}
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
