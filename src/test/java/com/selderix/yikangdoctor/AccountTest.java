/*
 * Drives the account screens end to end under Robolectric, against the stub server's store. Each
 * test starts from the login or home screen, clicks and types through real activities, then checks
 * the toasts, the screens that open and the rows the store now holds. Started screens are not
 * launched by themselves: next() builds the one an activity asked for, and back() or answer()
 * hands results back to the screens waiting for them. register, certificates and editProfile build
 * the longer paths that several tests share.
 */
package com.selderix.yikangdoctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;

import com.google.gson.JsonObject;
import com.oruit.oruitkey.OruitMD5;
import com.selderix.yikangdoctor.dbUtils.DbUtil;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.login.ChangePassWordActivity;
import com.selderix.yikangdoctor.mode.login.CityActivity;
import com.selderix.yikangdoctor.mode.login.FindPwdActivity;
import com.selderix.yikangdoctor.mode.login.LoginActivity;
import com.selderix.yikangdoctor.mode.login.PersonalDataActivity;
import com.selderix.yikangdoctor.mode.login.PersonalDoctorAuthenticationActivity;
import com.selderix.yikangdoctor.mode.login.PersonalIntroActivity;
import com.selderix.yikangdoctor.mode.login.PersonalMyHospitalsActivity;
import com.selderix.yikangdoctor.mode.login.PersonalMyOfficeActivity;
import com.selderix.yikangdoctor.mode.login.PersonalTitleActivity;
import com.selderix.yikangdoctor.mode.login.RegistActivity;
import com.selderix.yikangdoctor.mode.me.HelpWebActivity;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.zachary.hodge.uicomp.widget.refreshable.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** A3 register, A4 reset password, A5 change password, A6 profile, A7 photo, A8 introduction, A9 certificates, A10 log out. */
public class AccountTest extends AppTest {
	/**
	 * Registration tests rely on this number having no user in the store: registerInputChecks
	 * asserts that a refused sign-up still leaves it unregistered.
	 */
	static final String NEW_PHONE = "13900000009";

	/**
	 * Searches from the window's decor view, so views outside the content area, such as the title
	 * bar, are found too.
	 */
	static String t(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Uses the intent the login activity builds for itself, created against the test application.
	 */
	static LoginActivity loginScreen() {
		return start(LoginActivity.class, LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
	}

	/** Clicks the button with this text in the dialog shown last. */
	static void dialogButton(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The match is on the exact text. If no view matches, find returns null and the click
		// below throws.
		View button = find(dialog.getWindow().getDecorView(), label);
		button.performClick();
		// Waits for any request the button started to finish and deliver its callback before the
		// caller checks the result.
		settle();
	}

	/** The view under {@code v} showing this text. */
	static View find(View v, String label) {
		// Buttons are TextViews too, so a button label matches here. The comparison is exact, so a
		// longer message that contains the label does not match.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Searches depth first through the children in order and returns the first hit. A later
		// branch is searched only if the earlier ones hold no match.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View hit = find(((ViewGroup) v).getChildAt(i), label);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	/**
	 * Sets all five fields on every call, so no case inherits a value from the one before it.
	 */
	static void fillRegister(Activity reg, String name, String phone, String code, String pwd, String again) {
		type(reg, R.id.et_truename, name);
		type(reg, R.id.et_username, phone);
		type(reg, R.id.et_vcode, code);
		type(reg, R.id.et_password, pwd);
		type(reg, R.id.et_rppassword, again);
	}

	/** Registers a new doctor through login → 注册 and returns the profile screen that follows. */
	PersonalDataActivity register(String phone) {
		LoginActivity login = loginScreen();
		click(login, R.id.tv_register);
		RegistActivity reg = next(login, RegistActivity.class);
		type(reg, R.id.et_username, phone);
		// Asking for a code stores it in the server's store. store.smsCode reads it back, which is
		// how the test gets the code the app would receive by SMS.
		click(reg, R.id.tv_vcode);
		assertEquals("验证码已发送", toast());
		// The name and password are typed with inner spaces. registerWithSmsCode then checks that
		// the server received both without the spaces.
		fillRegister(reg, "王 医生", phone, store.smsCode(phone), "654 321", "654 321");
		click(reg, R.id.rl_right);
		assertEquals("注册成功", toast());
		// A successful sign-up finishes the register screen and opens the profile screen, where
		// the sign-up is completed.
		assertTrue(reg.isFinishing());
		return next(reg, PersonalDataActivity.class);
	}

	@Test
	public void registerWithSmsCode() {
		PersonalDataActivity profile = register(NEW_PHONE);
		assertEquals("注册", t(profile, R.id.tv_center));
		assertEquals("下一步", t(profile, R.id.tv_right));
		// Each check below reads the user row the server created for the new phone.
		JsonObject u = store.userByMobile(NEW_PHONE);
		assertEquals("王医生", Store.get(u, "Name"));
		// The stored password is the uppercase MD5 of the text without spaces, so "654 321" must
		// hash like "654321".
		assertEquals(OruitMD5.getMD5UpperCaseStr("654321"), Store.get(u, "PassWord"));
		assertEquals("0", Store.get(u, "Certif"));
		assertEquals("0", Store.get(u, "InfoDone"));
		// UserManager already holds the new id and phone, but isLogin stays false.
		// completeProfileAfterSignUp shows that it turns true only once the profile is saved.
		assertEquals(Store.get(u, "UserID"), UserManager.getUserID() + "");
		assertEquals(NEW_PHONE, UserManager.getPhone());
		assertEquals(NEW_PHONE, SPUtils.getString("userphone", ""));
		assertFalse(UserManager.isLogin());
		assertNull("the code is used up", store.smsCode(NEW_PHONE));
	}

	@Test
	public void registerInputChecks() throws IOException {
		LoginActivity login = loginScreen();
		click(login, R.id.tv_register);
		RegistActivity reg = next(login, RegistActivity.class);
		// a registered phone gets no code, and the button is free again
		type(reg, R.id.et_username, DOCTOR1);
		click(reg, R.id.tv_vcode);
		assertEquals("该手机号已注册", toast());
		assertEquals("获取验证码", t(reg, R.id.tv_vcode));
		// A three-digit number fails the format check on the device, before any request is made.
		type(reg, R.id.et_username, "123");
		click(reg, R.id.tv_vcode);
		assertEquals("手机号码格式错误!", toast());

		// the agreement link opens the served agreement page
		click(reg, R.id.tv_xieyi);
		Intent agreement = shadowOf(reg).getNextStartedActivity();
		assertEquals(HelpWebActivity.class.getName(), agreement.getComponent().getClassName());
		// The URL extra is fetched from the stub server. This proves the link points at the served
		// agreement page, not only that it opens the right screen.
		try (InputStream in = new URL(agreement.getStringExtra("url")).openStream()) {
			assertTrue(new String(readAll(in), StandardCharsets.UTF_8).contains("示例医生工作平台服务协议"));
		}

		// Thirteen characters are typed. The field keeps the first twelve and toasts the limit.
		type(reg, R.id.et_truename, "一二三四五六七八九十一二三");
		assertEquals("不能大于12个字符!", toast());
		assertEquals(12, t(reg, R.id.et_truename).length());
		// Each row holds name, phone, code, password, repeat and the expected toast. Each row
		// breaks exactly one rule, so the toast names the check that fired. "12 345" is six
		// characters with its space but five without it, one below the minimum of six.
		String[][] cases = { { "", NEW_PHONE, "1", "123456", "123456", "真实姓名不能为空!" },
				{ "王医生", NEW_PHONE, "", "123456", "123456", "验证码不能为空!" },
				{ "王医生", NEW_PHONE, "1", "12 345", "12 345", "密码长度必须是6~12位" },
				{ "王医生", NEW_PHONE, "1", "123456", "123457", "两次密码不一样!" } };
		for (String[] c : cases) {
			fillRegister(reg, c[0], c[1], c[2], c[3], c[4]);
			click(reg, R.id.rl_right);
			assertEquals(c[5], toast());
		}
		// Every field is valid here, so only the unticked agreement box can cause the refusal.
		fillRegister(reg, "王医生", NEW_PHONE, "1", "123456", "123456");
		((CheckBox) reg.findViewById(R.id.cb)).setChecked(false);
		click(reg, R.id.rl_right);
		assertEquals("请选择示例医生工作平台服务协议", toast());
		((CheckBox) reg.findViewById(R.id.cb)).setChecked(true);

		// a wrong SMS code is refused by the server
		type(reg, R.id.et_username, NEW_PHONE);
		click(reg, R.id.tv_vcode);
		// Reads the code just issued so that a different one can be sent. If it is 000000 the test
		// sends 111111; otherwise it sends 000000, so the sent code never equals the real one.
		String code = store.smsCode(NEW_PHONE);
		fillRegister(reg, "王医生", NEW_PHONE, code.equals("000000") ? "111111" : "000000", "123456", "123456");
		click(reg, R.id.rl_right);
		assertEquals("验证码错误", toast());
		// A refused code keeps the screen open and creates no user.
		assertFalse(reg.isFinishing());
		assertNull(store.userByMobile(NEW_PHONE));
	}

	@Test
	public void resetForgottenPassword() {
		LoginActivity login = loginScreen();
		click(login, R.id.tv_findpwd);
		FindPwdActivity find = next(login, FindPwdActivity.class);
		assertEquals("忘记密码", t(find, R.id.tv_center));
		// An unregistered number is refused before any code is issued.
		type(find, R.id.et_username, "13900000000");
		click(find, R.id.tv_vcode);
		assertEquals("该手机号尚未注册", toast());
		type(find, R.id.et_username, DOCTOR1);
		click(find, R.id.tv_vcode);
		String code = store.smsCode(DOCTOR1);
		type(find, R.id.et_password, "abcdef");
		type(find, R.id.et_rppassword, "abcdeg");
		type(find, R.id.et_vcode, code);
		// The repeat field differs by one letter while the code is correct, so the mismatch check
		// is what fires.
		click(find, R.id.tv_reset);
		assertEquals("两次密码不一样!", toast());
		type(find, R.id.et_rppassword, "abcdef");
		type(find, R.id.et_vcode, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.tv_reset);
		assertEquals("验证码错误", toast());
		// When the server refuses the code, the screen stays open and the doctor can try again.
		assertFalse(find.isFinishing());

		type(find, R.id.et_vcode, code);
		click(find, R.id.tv_reset);
		assertEquals("密码重置成功，请重新登录", toast());
		assertTrue(find.isFinishing());
		// The reset stores the uppercase MD5 of the new password on user 1.
		assertEquals(OruitMD5.getMD5UpperCaseStr("abcdef"), Store.get(store.user("1"), "PassWord"));
		// Logging in with the new password and reaching home proves the reset worked end to end.
		next(StartAndLoginTest.loginScreen(DOCTOR1, "abcdef"), HomeActivity.class);
	}

	@Test
	public void changePassword() {
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		click(home, R.id.tv_tab_me);
		// Scrolls the Me page until the row is fully on screen before the click. It fails if the
		// row cannot be seen whole.
		shown(home.findViewById(R.id.rl_changepassword));
		click(home, R.id.rl_changepassword);
		ChangePassWordActivity change = next(home, ChangePassWordActivity.class);
		assertEquals("修改密码", t(change, R.id.tv_center));
		// A three-letter new password, entered with no old password. The first click fails on the
		// empty old password and the next one on length.
		type(change, R.id.et_newpassword, "abc");
		type(change, R.id.et_rpnewpassword, "abc");
		click(change, R.id.rl_right);
		assertEquals("原密码不能为空!", toast());
		type(change, R.id.et_oldpassword, PASSWORD);
		click(change, R.id.rl_right);
		assertEquals("密码长度必须是6~12位", toast());
		type(change, R.id.et_newpassword, "abcdef");
		click(change, R.id.rl_right);
		assertEquals("两次密码不一样!", toast());
		type(change, R.id.et_rpnewpassword, "abcdef");
		// Input that is valid on the device but has the wrong old password reaches the server,
		// which refuses it.
		type(change, R.id.et_oldpassword, "654321");
		click(change, R.id.rl_right);
		assertEquals("原密码错误", toast());
		assertFalse(change.isFinishing());

		type(change, R.id.et_oldpassword, PASSWORD);
		click(change, R.id.rl_right);
		assertEquals("密码修改成功，请重新登录", toast());
		assertTrue(change.isFinishing());
		// A successful change logs out, finishes both this screen and home, and opens the login
		// screen.
		assertTrue(home.isFinishing());
		assertFalse(UserManager.isLogin());
		next(change, LoginActivity.class);
		assertEquals(OruitMD5.getMD5UpperCaseStr("abcdef"), Store.get(store.user("1"), "PassWord"));
	}

	@Test
	public void logOut() {
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		click(home, R.id.tv_tab_me);
		// Both local database rows for user 1 exist before logout, so their absence afterwards
		// shows that logout deleted them.
		assertTrue(DbUtil.getUserById(home, 1) != null && DbUtil.getHomeUserById(home, 1) != null);
		shown(home.findViewById(R.id.tv_exit));
		click(home, R.id.tv_exit);
		// Cancelling the confirmation keeps the doctor logged in.
		dialogButton("取消");
		assertTrue(UserManager.isLogin());
		click(home, R.id.tv_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirmation is shown again, and its 确定 button must exist before it is clicked.
		assertTrue(find(dialog.getWindow().getDecorView(), "确定") != null);
		dialogButton("确定");
		assertFalse(dialog.isShowing());
		LoginActivity login = next(home, LoginActivity.class);
		assertTrue(home.isFinishing());
		assertFalse(UserManager.isLogin());
		assertEquals(0, UserManager.getUserID());
		assertEquals("", SPUtils.getString("userphone", ""));
		assertNull(DbUtil.getUserById(login, 1));
		assertNull(DbUtil.getHomeUserById(login, 1));
		// The new login screen is prefilled with the departing doctor's number, even though the
		// userphone preference was cleared.
		assertEquals(DOCTOR1, ((TextView) login.findViewById(R.id.edit_name)).getText().toString());
	}

	// ---------------------------------------------------------------- profile (A6-A9)

	/** Hands the finished screen's result back to the screen that started it for a result. */
	static void back(Activity from, Activity screen) {
		// Robolectric does not deliver results by itself. This passes the finished screen's result
		// code and data to the caller's onActivityResult, then settles any request the caller
		// starts.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle();
	}

	/** Answers the system screen (gallery, crop) that {@code from} started for a result last. */
	static Intent answer(Activity from, String action, Intent result) {
		// Takes the next queued start-for-result intent and checks its action. It then replies
		// RESULT_OK with the given data and returns the request so the caller can read its extras.
		Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction());
		shadowOf(from).receiveResult(asked, Activity.RESULT_OK, result);
		settle();
		return asked;
	}

	static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls for up to ten seconds, settling between checks. Use it for results that settle
		// alone does not wait for, such as a picture arriving in a slot.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			settle();
		}
	}

	static byte[] writeJpeg(File file) throws IOException {
		// Creates the parent folders, then writes an 8x8 JPEG at quality 90. It returns the same
		// bytes so callers can compare them with what the server stored.
		file.getParentFile().mkdirs();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		Files.write(file.toPath(), out.toByteArray());
		return out.toByteArray();
	}

	/** Taps the avatar, picks from the gallery and lets the crop write its JPEG; returns the bytes. */
	static byte[] uploadPhoto(PersonalDataActivity profile) throws IOException {
		click(profile, R.id.iv_headerphoto);
		// The avatar click opens a chooser dialog, and its gallery entry starts an ACTION_PICK
		// request.
		ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
		answer(profile, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// After the pick, the screen asks for a crop and names the output file in EXTRA_OUTPUT.
		// The test writes the JPEG to that path itself, as a crop app would, before replying.
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] jpeg = writeJpeg(new File(out.getPath()));
		// The reply carries no data. The test expects the screen to read the cropped file from the
		// output path it chose.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
		return jpeg;
	}

	/** Opens the introduction from the profile screen, saves the text and returns. */
	static void writeIntro(PersonalDataActivity profile, String intro) {
		click(profile, R.id.rl_intro);
		// The screen is opened for a result, so back() must hand the saved text to the profile
		// screen.
		PersonalIntroActivity screen = next(profile, PersonalIntroActivity.class);
		type(screen, R.id.et_content, intro);
		click(screen, R.id.rl_right);
		assertEquals("保存成功", toast());
		back(profile, screen);
	}

	/** Opens 医生认证, fills the three slots from the gallery and submits. */
	PersonalDoctorAuthenticationActivity certificates(PersonalDataActivity profile) throws Exception {
		click(profile, R.id.rl_doctorauthentication);
		final PersonalDoctorAuthenticationActivity auth = next(profile, PersonalDoctorAuthenticationActivity.class);
		// Three slots; the test expects each one to appear only after the slot before it holds a
		// picture.
		final int[] slots = { R.id.iv1, R.id.iv2, R.id.iv3 };
		for (int i = 0; i < 3; i++) {
			final ImageView slot = (ImageView) auth.findViewById(slots[i]);
			assertEquals(View.VISIBLE, slot.getVisibility());
			// Before the first slot is filled, submitting asks for both certificate pages.
			if (i == 0) {
				click(auth, R.id.bt_update);
				assertEquals("请选择证书第一，第二两页!", toast());
			}
			// With two slots filled, submitting asks for the third picture.
			if (i == 2) {
				click(auth, R.id.bt_update);
				assertEquals("请选择工牌照!", toast());
			}
			click(auth, slots[i]);
			ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
			// Pictures go in a folder beside the cache directory, so they are real files the
			// screen can open through a file Uri.
			File picture = new File(auth.getCacheDir().getParentFile(), "gallery/cert" + i + ".jpg");
			writeJpeg(picture);
			answer(auth, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture)));
			// The picture reaches the slot asynchronously, so the test waits for its drawable
			// before checking the next slot.
			waitUntil(() -> slot.getDrawable() != null);
			if (i < 2) {
				assertEquals("the next slot appears", View.VISIBLE, auth.findViewById(slots[i + 1]).getVisibility());
			}
		}
		// Submits with all three slots filled; the caller reads the toast.
		click(auth, R.id.bt_update);
		return auth;
	}

	@Test
	public void submitCertificates() throws Exception {
		PersonalDataActivity profile = register(NEW_PHONE);
		// The highest image id used so far. The three uploads are expected to take the next three
		// ids: if nextId returns 10, images is 9 and CertifPhoto becomes 10|11|12.
		int images = Integer.parseInt(store.nextId("images", "ID")) - 1;
		PersonalDoctorAuthenticationActivity auth = certificates(profile);
		assertEquals("提交成功，请等待审核", toast());
		back(profile, auth);
		// After submitting, the profile row reads 审核中 (under review).
		assertEquals("审核中", t(profile, R.id.tv_doctorauthentication));
		JsonObject u = store.userByMobile(NEW_PHONE);
		assertEquals((images + 1) + "|" + (images + 2) + "|" + (images + 3), Store.get(u, "CertifPhoto"));
		assertEquals("under review, not certified", "1", Store.get(u, "Certif"));
		assertEquals("1", Store.get(u, "State"));
		// under review the screen is not opened again
		while (shadowOf(profile).getNextStartedActivity() != null) {
		}
		click(profile, R.id.rl_doctorauthentication);
		// Nothing starts, because the screen is not reopened while a submission is under review.
		assertNull(shadowOf(profile).getNextStartedActivity());

		// a certified doctor editing the profile gets the three pages preloaded and may replace one
		profile = editProfile();
		click(profile, R.id.rl_doctorauthentication);
		auth = next(profile, PersonalDoctorAuthenticationActivity.class);
		assertEquals(View.VISIBLE, auth.findViewById(R.id.iv3).getVisibility());
		click(auth, R.id.iv2);
		ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
		File picture = new File(auth.getCacheDir().getParentFile(), "gallery/new.jpg");
		writeJpeg(picture);
		answer(auth, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture)));
		click(auth, R.id.bt_update);
		back(profile, auth);
		assertEquals("审核中", t(profile, R.id.tv_doctorauthentication));
		// Doctor 1 keeps the entries 1 and 3 and gets a new id for the replaced middle slot. The
		// earlier submission used up to images+3, so the new id is images+4.
		assertEquals("1|" + (images + 4) + "|3", Store.get(store.user("1"), "CertifPhoto"));
		assertEquals("1", Store.get(store.user("1"), "State"));
	}

	@Test
	public void uploadProfilePhoto() throws Exception {
		PersonalDataActivity profile = editProfile();
		byte[] jpeg = uploadPhoto(profile);
		assertEquals("上传成功", toast());
		String photo = Store.get(store.user("1"), "Photo");
		// The server stores a relative path under /files/. The app keeps the full URL that
		// store.url builds from it, both in UserManager and in the home info.
		assertTrue(photo, photo.startsWith("/files/"));
		assertEquals(store.url(photo), UserManager.getPhoto());
		assertEquals(store.url(photo), UserManager.getUserHomeInfo(profile).getPhoto());
		// Downloading the file and comparing bytes proves the cropped JPEG was uploaded unchanged.
		try (InputStream in = new URL(store.url(photo)).openStream()) {
			assertArrayEquals(jpeg, readAll(in));
		}
		assertTrue(((ImageView) profile.findViewById(R.id.iv_headerphoto)).getDrawable() != null);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies the stream in chunks of up to 4096 bytes until read returns no more data.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** Logs doctor 1 in and opens Me → 修改个人资料. */
	static PersonalDataActivity editProfile() {
		HomeActivity home = StartAndLoginTest.loginAs(DOCTOR1);
		click(home, R.id.tv_tab_me);
		// The Me page scrolls, so the row is brought on screen before it is clicked.
		shown(home.findViewById(R.id.rl_changepersondata));
		click(home, R.id.rl_changepersondata);
		return next(home, PersonalDataActivity.class);
	}

	@Test
	public void writeIntroduction() {
		PersonalDataActivity profile = editProfile();
		click(profile, R.id.rl_intro);
		PersonalIntroActivity screen = next(profile, PersonalIntroActivity.class);
		// The editor opens prefilled with the introduction shown on the profile.
		assertEquals(t(profile, R.id.tv_intro), t(screen, R.id.et_content));
		// 141 characters are typed. The field keeps 140 and the counter reads 140/140.
		type(screen, R.id.et_content, new String(new char[141]).replace('\0', '字'));
		assertEquals("不能大于140个字符!", toast());
		assertEquals("140/140", t(screen, R.id.tv_number));
		type(screen, R.id.et_content, "擅长心血管疾病。");
		// The counter counts characters, including the final punctuation: eight for this text.
		assertEquals("8/140", t(screen, R.id.tv_number));
		click(screen, R.id.rl_right);
		assertEquals("保存成功", toast());
		back(profile, screen);
		assertEquals("擅长心血管疾病。", t(profile, R.id.tv_intro));
		// The server stores the introduction as Base64 of its UTF-8 bytes, so the test decodes it
		// before comparing.
		assertEquals("擅长心血管疾病。", new String(java.util.Base64.getDecoder().decode(Store.get(store.user("1"), "Intro")), StandardCharsets.UTF_8));
		assertEquals("擅长心血管疾病。", UserManager.getUserHomeInfo(profile).getIntro());
	}

	/** Picks a hospital: city 上海市 in the city picker, then a search hit. */
	void pickHospital(PersonalDataActivity profile, String search) {
		click(profile, R.id.rl_myhospitals);
		PersonalMyHospitalsActivity hospitals = next(profile, PersonalMyHospitalsActivity.class);
		// Counts subtract the list's header views, so they equal the number of the store's
		// hospitals in the current city.
		ListView list = ((PullToRefreshListView) hospitals.findViewById(R.id.pfr_listview)).getRefreshableView();
		// no location fix yet: 北京市
		assertEquals(store.where("hospitals", "City", "北京市").size(), list.getAdapter().getCount() - list.getHeaderViewsCount());
		// CityActivity copies its city database to /data/data/<package> with mkdir, as on a device, where
		// /data/data exists; give this host that parent, and a fresh install (no copy yet)
		new File(CityActivity.DATABASE_PATH).getParentFile().mkdirs();
		new File(CityActivity.DATABASE_PATH, CityActivity.DATABASE_FILENAME).delete();
		click(hospitals, R.id.rl_location);
		CityActivity city = next(hospitals, CityActivity.class);
		// Picks the province first, then the city. Each row is found after laying the list out, so
		// it must fit in the layout height that row() uses.
		row((ListView) city.findViewById(R.id.lv_province), "上海市").performClick();
		row((ListView) city.findViewById(R.id.lv_city), "上海市").performClick();
		back(hospitals, city);
		// The chosen city shows on the hospital screen, and the list reloads for it.
		assertEquals("上海市", t(hospitals, R.id.tv_right));
		assertEquals(store.where("hospitals", "City", "上海市").size(), list.getAdapter().getCount() - list.getHeaderViewsCount());
		type(hospitals, R.id.et_search, search);
		// The search runs when the Enter key is released, not while typing.
		hospitals.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
		// The search text is expected to match exactly one hospital in the city.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// Position 1 is the first hit, just past the list's header at position 0.
		list.performItemClick(null, 1, 0);
		back(profile, hospitals);
	}

	/** The laid-out row of a list whose text is {@code label}. */
	static View row(ListView list, String label) {
		// Gives the list a fixed size of 480 by 2000 pixels and lays it out so its child rows
		// exist. A row that falls below that height cannot be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), label) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** Picks the row of a list picker (office, title) and returns. */
	static void pick(PersonalDataActivity profile, int rowId, Class<? extends Activity> type, int position) {
		// The position is passed straight to the picker's item click, with no header offset
		// applied.
		click(profile, rowId);
		Activity picker = next(profile, type);
		((ListView) picker.findViewById(R.id.lv_content)).performItemClick(null, position, 0);
		back(profile, picker);
	}

	static void workDate(PersonalDataActivity profile, int year, int month, int day) {
		// The click opens a DatePickerDialog, which is then set and confirmed directly.
		click(profile, R.id.rl_worktime);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument runs from 1, while updateDate counts months from 0; month 3 becomes
		// index 2.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Presses 下一步/保存 on the profile screen and reads the toast. */
	static void save(PersonalDataActivity profile, String expected) {
		click(profile, R.id.rl_right);
		assertEquals(expected, toast());
	}

	@Test
	public void completeProfileAfterSignUp() throws Exception {
		PersonalDataActivity profile = register(NEW_PHONE);
		// Each save names the first missing item. The test therefore fills the items in the order
		// the screen checks them: certificates, hospital, office, title, work date, introduction,
		// photo.
		save(profile, "请上传有效证件!");
		back(profile, certificates(profile));
		save(profile, "请选择我的医院!");
		pickHospital(profile, "瑞金");
		assertEquals("上海交通大学医学院附属瑞金医院", t(profile, R.id.tv_myhospitals));
		save(profile, "请选择我的科室!");
		pick(profile, R.id.rl_myoffice, PersonalMyOfficeActivity.class, 1);
		assertEquals("外科", t(profile, R.id.tv_myoffice));
		save(profile, "请选择我的职称!");
		pick(profile, R.id.rl_title2, PersonalTitleActivity.class, 2);
		assertEquals("主治医师", t(profile, R.id.tv_title));
		save(profile, "请选择参加工作时间!");
		Calendar now = Calendar.getInstance();
		// Ten years back from today. The month is shifted to run from 1, because workDate
		// subtracts one again. The day is capped at 28 so the date exists in every month.
		int year = now.get(Calendar.YEAR) - 10, month = now.get(Calendar.MONTH) + 1, day = Math.min(28, now.get(Calendar.DAY_OF_MONTH));
		// The month and day are zero-padded to two digits, so month 3 prints as 03.
		String date = String.format("%d-%02d-%02d", year, month, day);
		workDate(profile, year, month, day);
		assertEquals(date, t(profile, R.id.tv_definite));
		// A start date exactly ten years back shows as 10年.
		assertEquals("10年", t(profile, R.id.tv_worktime));
		save(profile, "填写个人简介!");
		writeIntro(profile, "擅长儿童哮喘。");
		save(profile, "请上传头像!");
		uploadPhoto(profile);
		save(profile, "保存成功");
		// Saving the completed profile opens home, finishes the login screen and logs the doctor
		// in.
		HomeActivity home = next(profile, HomeActivity.class);
		assertTrue(LoginActivity.getInstance().isFinishing());
		assertTrue(UserManager.isLogin());
		JsonObject u = store.userByMobile(NEW_PHONE);
		assertEquals("上海交通大学医学院附属瑞金医院", Store.get(u, "Hospital"));
		assertEquals("2", Store.get(u, "Office"));
		assertEquals("3", Store.get(u, "Position"));
		assertEquals(date, Store.get(u, "WorkDate"));
		assertEquals("1", Store.get(u, "InfoDone"));
		// still under review: the Me tab says so and its gated entries refuse
		assertEquals("1", Store.get(u, "State"));
		click(home, R.id.tv_tab_me);
		assertEquals("审核中", t(home, R.id.tv_certif));
		shown(home.findViewById(R.id.rl_feeservice));
		click(home, R.id.rl_feeservice);
		assertEquals("认证正在审核中，请收到审核通过的短信后重试!", toast());
	}

	@Test
	public void editProfileFromMeTab() {
		PersonalDataActivity profile = editProfile();
		assertEquals("个人资料", t(profile, R.id.tv_center));
		assertEquals("北京协和医院", t(profile, R.id.tv_myhospitals));
		assertEquals("内科", t(profile, R.id.tv_myoffice));
		assertEquals("主任医师", t(profile, R.id.tv_title));
		assertEquals("2005-07-01", t(profile, R.id.tv_definite));
		assertEquals("已认证", t(profile, R.id.tv_doctorauthentication));
		// Leaving the profile asks for confirmation, and cancelling keeps the screen open.
		click(profile, R.id.rl_left);
		dialogButton("取消");
		assertFalse(profile.isFinishing());

		// a hospital that is not listed is added by its typed name
		click(profile, R.id.rl_myhospitals);
		PersonalMyHospitalsActivity hospitals = next(profile, PersonalMyHospitalsActivity.class);
		type(hospitals, R.id.et_search, "康宁诊所");
		hospitals.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
		// With no match, the add-hospital row appears, labelled with the typed name.
		assertEquals(View.VISIBLE, hospitals.findViewById(R.id.ll).getVisibility());
		assertEquals("添加医院:康宁诊所", t(hospitals, R.id.tv_nofind));
		click(hospitals, R.id.ll);
		back(profile, hospitals);
		// Position 1 in the title picker; the home info checked at the end shows the title this
		// chose.
		pick(profile, R.id.rl_title2, PersonalTitleActivity.class, 1);
		// a work date in the future is saved as today
		workDate(profile, Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
		// A date moved back to today counts as zero years.
		assertEquals("0年", t(profile, R.id.tv_worktime));
		save(profile, "保存成功");
		assertTrue(profile.isFinishing());
		JsonObject u = store.user("1");
		assertEquals("康宁诊所", Store.get(u, "Hospital"));
		assertEquals("1", Store.get(u, "Office"));
		assertEquals("2", Store.get(u, "Position"));
		// Today's date is formatted when the test runs, since the saved date follows the run date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Store.get(u, "WorkDate"));
		assertEquals("副主任医师", UserManager.getUserHomeInfo(profile).getPositionTitle());
	}
}
