/*
 * Collects a doctor's profile (hospital, office, title, work start date, introduction,
 * certification and head photo), either while registering (fromActivity "1") or when editing it
 * ("2"). Each field is edited in a child screen or picker started with startActivityForResult.
 * onActivityResult copies the returned values into TextViews, keeping display text as the text and
 * a server ID or raw date as the view's tag. The head photo goes from camera or gallery to the
 * system crop screen and then to an upload. getData validates every field before saveDoctorInfo
 * posts them; in edit mode indexInfo first loads the stored profile and setData fills the views.
 */
package com.selderix.yikangdoctor.mode.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.file.FileConstant;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.IndexInfoRequest;
import com.selderix.yikangdoctor.bean.request.QuickReplyRequest;
import com.selderix.yikangdoctor.bean.request.SaveDoctorInfoRequest;
import com.selderix.yikangdoctor.bean.request.SaveUserPhotoRequest;
import com.selderix.yikangdoctor.bean.response.IndexInfoResponse;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.bean.response.ReplyInfoResponse;
import com.selderix.yikangdoctor.bean.response.SaveUserPhotoResponse;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.me.MeFragment;
import com.selderix.yikangdoctor.net.FileUploadApi;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserInfo;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.Base64;
import com.selderix.yikangdoctor.utils.BitmapUtil;
import com.selderix.yikangdoctor.utils.DateListener;
import com.selderix.yikangdoctor.utils.DateUtil_2;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.silent.utils.SharedPreferencesUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Also receives the picked work date through DateListener.returnDate, which DateUtil_2 calls back
 * with a yyyy-MM-dd string.
 */
public class PersonalDataActivity extends BaseActivity implements DateListener {

	/**
	 * 头像上传成功
	 */
	private boolean headPhotoUploadingSuccess = false;

	/**
	 * Local path of the cropped head photo; set when the crop result arrives and decoded again by
	 * setHeadPhoto after a successful upload.
	 */
	String imgUrl;
	@ViewInject(R.id.iv_headerphoto)
	private ImageView iv_headerphoto;

	/**
	 * Timestamp-based file name made fresh each time the photo dialog opens; the camera capture,
	 * the crop output and the upload path all reuse it, so it must not change between request
	 * codes 1, 2 and 3.
	 */
	private String photo_name;

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_myhospitals)
	private TextView tv_myhospitals;
	@ViewInject(R.id.tv_myoffice)
	private TextView tv_myoffice;
	@ViewInject(R.id.tv_definite)
	private TextView tv_definite;

	/**
	 * Hospital text passed to the hospital picker; it is only refreshed when the intro row is
	 * tapped, so it holds the current intro text rather than the hospital.
	 */
	String content;

	@ViewInject(R.id.tv_intro)
	private TextView tv_intro;
	@ViewInject(R.id.tv_doctorauthentication)
	private TextView tv_doctorauthentication;

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.tv_worktime)
	private TextView tv_worktime;

	/**
	 * Initial value handed to the date picker: today as yyyy-MM-dd from init, or the loaded work
	 * date reformatted by setData, or whatever tv_definite shows when the work-time row is tapped.
	 */
	private String initEndDateTime;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);

		}

	};
	private Context context;
	/**是什么界面跳转过来的  1注册   2修改个人资料 */
	private String fromActivity;
	/**
	 * The title feature must be requested before setContentView, and ViewUtils.inject must run
	 * before initTitle and init because both read the injected views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_persiondata_ac);
		context = this;
		ViewUtils.inject(this);
		initTitle();
		init();
		initTransparentTitle();
	}

	/**根据Android版本不同，适配不同的UI*/
	public void initTransparentTitle() {
		// The spacer starts at zero height so older platforms show no gap; on 19 and above the
		// status bar is made translucent and the spacer takes titleHeight, a field inherited from
		// BaseActivity, to keep the content below it.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
			// 仅对4.4以上版本支持
		}
	}

	private void init() {
		// tv_definite is empty on a fresh layout, so the picker defaults to today, e.g. a device
		// date of 5 March gives "yyyy-05-03"-style text in yyyy-MM-dd form.
		if( TextUtils.isEmpty( tv_definite.getText().toString() ) ){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			initEndDateTime = sdf.format( date );
		}

		// Stored in the field so later handlers (saving, going back, upload, certification) can
		// branch on registration versus editing; only edit mode loads the existing profile from
		// the server.
		fromActivity = getIntent().getStringExtra("fromActivity");
		if("2".equals(fromActivity)){
			indexInfo(UserManager.getUserID()+"");
		}
		// 认证
		tv_doctorauthentication.setTag(false);

		// Gives the title tag a non-null default, since getData calls toString on it.
		tv_title.setTag("");

	}

	private void initTitle() {
		// Reads the extra itself because it runs before init stores fromActivity; any value other
		// than "1" or "2" leaves the title texts as laid out.
		String fromActivity = getIntent().getStringExtra("fromActivity");
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		if ("1".equals(fromActivity)) {
			tv_center.setText("注册");
			tv_right.setText("下一步");
		} else if ("2".equals(fromActivity)) {
			tv_center.setText("个人资料");
			tv_right.setText("保存");

		}
	}

	@OnClick({ R.id.rl_doctorauthentication, R.id.rl_intro, R.id.rl_title2,
		R.id.rl_myoffice, R.id.rl_myhospitals, R.id.rl_worktime,
		R.id.iv_headerphoto, R.id.rl_left, R.id.rl_right })
	public void onClick(View v) {

		// Each child screen is started with its own request code (2001 intro, 2002 title, 2003
		// office, 2004 hospital, 2005 certification) that onActivityResult uses to route the
		// result back to the right view.
		switch (v.getId()) {
		case R.id.rl_left:
			goBack();
			break;
		case R.id.iv_headerphoto:
			showDialog_touxiang();
			break;
		case R.id.rl_doctorauthentication:
			
			String state = tv_doctorauthentication.getText().toString();
			// While the status reads as under review the row does nothing; otherwise it opens the
			// certification screen, with empty photo and ID values when registering.
			if( !"审核中".equals(state )){
			
			String certifPhoto = "";
			String certifPhoto1 = "";
			String certifPhoto2 = "";
			String id = "";
			String id1 = "";
			String id2 = "";
			
			if("2".equals(fromActivity)){
				// In edit mode the three certificate images and their IDs come from the home info
				// that indexInfo stored.
				IndexInfoSave indexInfo = UserManager.getUserHomeInfo(context);
				certifPhoto = indexInfo.getCertifPhoto();
				certifPhoto1 = indexInfo.getCertifPhoto1();
				certifPhoto2 = indexInfo.getCertifPhoto2();
				id = indexInfo.getID();
				id1 = indexInfo.getID1();
				id2 = indexInfo.getID2();
			}
			startActivityForResult(PersonalDoctorAuthenticationActivity
					.getIntent(context, certifPhoto,certifPhoto1,certifPhoto2 ,fromActivity, id, id1, id2), 2005);
			}
			break;
		case R.id.rl_myhospitals:
			startActivityForResult(PersonalMyHospitalsActivity.getIntent(context, content), 2004);
			break;
		case R.id.rl_myoffice:
			startActivityForResult(PersonalMyOfficeActivity.getIntent(context), 2003);
			break;
		case R.id.rl_title2:
			startActivityForResult(PersonalTitleActivity.getIntent(context), 2002);
			break;
		case R.id.rl_worktime:
			// The picker opens on the currently shown date when there is one, so reopening it
			// keeps the last choice.
			String workTime = tv_definite.getText().toString();
			if( !TextUtils.isEmpty( workTime ) ){
				initEndDateTime = workTime;
			}
			DateUtil_2 dateUtil = new DateUtil_2( PersonalDataActivity.this, initEndDateTime);
			dateUtil.dateTimePicKDialog();
			break;

		case R.id.rl_intro:
			content = tv_intro.getText().toString();
			startActivityForResult(PersonalIntroActivity.getIntent(context, content, fromActivity), 2001);
			break;
		case R.id.rl_right:
			getData();
			break;
		default:
			break;
		}

	}

	private void goBack() {
		
		// Asks before leaving; on confirm in edit mode MeFragment is told to reload so it reflects
		// the unchanged stored profile.
		final MessageDialog dialog = new MessageDialog( context );
		dialog.setMessage("确认放弃编辑吗?");
		dialog.getCancelButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("2".equals(fromActivity)){
					MeFragment.getInstance().getLocations();
				}
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
		
	}

	/**
	 * Checks fields in a fixed order and stops at the first missing one with a toast:
	 * certification, hospital, office, title, work time, intro, then the uploaded head photo.
	 */
	private void getData(){
		boolean doctorauthentication = (Boolean) tv_doctorauthentication.getTag();
		if( !doctorauthentication ){
			ToastUtils.showShort( "请上传有效证件!" );
			return;
		}
		
		String myhospitals = tv_myhospitals.getText().toString();
		if( TextUtils.isEmpty( myhospitals ) ){
			ToastUtils.showShort( "请选择我的医院!" );
			return;
		}
		
		String myoffice = tv_myoffice.getText().toString();
		if( TextUtils.isEmpty( myoffice ) ){
			ToastUtils.showShort( "请选择我的科室!" );
			return;
		}
		
		// The office tag holds the position ID set together with the text by the 2003 result or by
		// setData; the text check above runs first.
		String myofficePosition = tv_myoffice.getTag().toString();
		
		
		String title =tv_title.getText().toString();
		if( TextUtils.isEmpty( title ) ){
			ToastUtils.showShort( "请选择我的职称!" );
			return;
		}
		
		String titleID = tv_title.getTag().toString();
		
		
		String time = tv_worktime.getText().toString();
		if( TextUtils.isEmpty( time ) ){
			ToastUtils.showShort( "请选择参加工作时间!" );
			return;
		}
		
		// The work-time text shows a year count such as "3年", so the actual yyyy-MM-dd date is
		// taken from the tag set by returnDate or setData.
		String worktime = tv_worktime.getTag().toString();

		String intro = tv_intro.getText().toString();
		if( TextUtils.isEmpty( intro ) ){
			ToastUtils.showShort("填写个人简介!");
			return;
		}

		if( !headPhotoUploadingSuccess ){
			ToastUtils.showShort("请上传头像!");
			return;
		}


		int userID = UserManager.getUserID();
		
		// A future date is replaced by today, e.g. picking a date next year sends today's date; a
		// value that fails to parse is logged and sent unchanged.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		try {
			 Date date = simple.parse( worktime );
			 Date date2 = new Date();
			 if( date.getTime() > date2.getTime() ){
				 worktime = simple.format( date2 );
			 }
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The hospital is sent as its display text while office and title are sent as their IDs;
		// the office and title texts and the intro go along for the local cache on success.
		saveDoctorInfo( userID+"", myhospitals, myofficePosition, titleID, worktime , myoffice, title, intro);
	}
	
	private void showDialog_touxiang() {

		 // Example: a click at millisecond 1700000000000 gives "1700000000000.jpg".
		 photo_name = System
				.currentTimeMillis() + ".jpg";

		View view = this.getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button btn_tulu = (Button) view.findViewById(R.id.tuku);
		Button btn_paizhao = (Button) view.findViewById(R.id.paizhao);
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(PersonalDataActivity.this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the dialog to the bottom edge of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// 点击取消
		btn_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 点击上传图库
		btn_tulu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FileConstant.sdCardIsExist) {
					if (FileConstant.sdCardIsExist) {
						// ACTION_PICK on the external images store opens the gallery; its result
						// returns with request code 2.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						// 调起系统相册
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 2);
					} else {
						ToastUtils.showShort("无法使用图片功能,请先插入sd卡");
					}
					dialog.dismiss();
				}
			}
		});

		// 点击拍照
		btn_paizhao.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (FileConstant.sdCardIsExist) {
					// The camera writes the full-size shot to IMG_PATH_CAMPAIGN/photo_name, and
					// the result with request code 1 only signals that the file exists.
					Uri uri = Uri.fromFile(new File(FileConstant.SD_PATH
							+ FileConstant.IMG_PATH_CAMPAIGN, photo_name));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 1);
				}
				dialog.dismiss();

			}
		});

	}

	// 接收activity返回的结果码
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each profile-field branch checks RESULT_OK and reads the extras its child screen
		// returned; a cancelled child leaves the view as it was.
		if( requestCode == 2005 && resultCode == RESULT_OK ){
			tv_doctorauthentication.setText("审核中");
			// Sets the flag getData requires, so a submitted certification counts even before
			// review finishes.
			tv_doctorauthentication.setTag( true );
		}

		if (requestCode == 2001 && resultCode == RESULT_OK) {
			tv_intro.setText( data.getStringExtra("VALUE") );
		}

		if (requestCode == 2002 && resultCode == RESULT_OK) {
			tv_title.setTag( data.getStringExtra("ID") );
			tv_title.setText( data.getStringExtra("VALUE") );
		}

		if (requestCode == 2003 && resultCode == RESULT_OK) {
			tv_myoffice.setText( data.getStringExtra("VALUE") );
			tv_myoffice.setTag( data.getStringExtra("POSITION") );
		}

		if (requestCode == 2004 && resultCode == RESULT_OK) {

			tv_myhospitals.setText( data.getStringExtra("VALUE") );
		}

		// The photo chain below runs on any non-cancel result: 1 or 2 leads to a crop started with
		// code 3, and 3 leads to the upload.
		if (resultCode != RESULT_CANCELED) {
			// 拍照后执行编辑图片及上传图片
			if (requestCode == 1) {
				try {

					// The crop reads the camera file and writes a square copy under
					// UPLOAD_PHOTO_PATH with the same name, sized to the head view's layout
					// height.
					File picture = new File(FileConstant.SD_PATH + FileConstant.UPLOAD_PHOTO_PATH,
							photo_name);
					File pic = new File(FileConstant.SD_PATH + FileConstant.IMG_PATH_CAMPAIGN,
							photo_name);
					Intent intent = openSystemZoomImage(Uri.fromFile(pic), Uri.fromFile(picture),
							iv_headerphoto.getLayoutParams().height,
							iv_headerphoto.getLayoutParams().height);

					startActivityForResult(intent, 3);
				} catch (Exception e) {
					ToastUtils.showLong("您的相机发生异常，请重新拍照");
				}
			}

			// 从相册选取后执行图片编辑及上传图片
			if (requestCode == 2) {
				Intent intent = openSystemZoomImage(
						data.getData(),
						Uri.fromFile(new File(FileConstant.SD_PATH
								+ FileConstant.UPLOAD_PHOTO_PATH, photo_name)),
						iv_headerphoto.getLayoutParams().height,
						iv_headerphoto.getLayoutParams().height);
				startActivityForResult(intent, 3);
			}

			// 图片编辑结束后进行上传操作
			if (requestCode == 3) {
				// The upload reads the cropped file from the path the crop intent was given, which
				// works only because photo_name has not changed since the dialog opened.
				imgUrl = FileConstant.SD_PATH + FileConstant.UPLOAD_PHOTO_PATH + photo_name;
				LoadingDailog.show(context, "");
				SaveUserPhotoRequest sr = new SaveUserPhotoRequest(
						UserManager.getUserID()+"", "1");
				new FileUploadApi().upload(imgUrl, SaveUserPhotoRequest.toJsonString(sr),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LoadingDailog.dismiss();
								BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
								// Messages come as "flag|text"; a leading "1" means the text
								// should be shown, e.g. "1|abc" toasts "abc".
								String[] split = result.getMsg().split("\\|");
								if ("1".equals(split[0])) {
									ToastUtils.showShort(split[1] + "");
								}
								// Code 1000 marks success; only then is the server photo URL taken
								// from the first response item and stored.
								if (result.getCode() == 1000) {
									
									List<SaveUserPhotoResponse> response = SaveUserPhotoResponse
											.getclazz(result.getData());
									
									String photo = response.get(0).Photo;
									UserManager.setPhoto( response.get(0).Photo );
									
									setHeadPhoto();
									
									// Registration builds a new cached user with just the ID and
									// photo, while editing updates the existing cached user and
									// the home info so other screens see the new photo.
									if("1".equals(fromActivity)){
										UserInfo userInfo = new UserInfo();
										userInfo.setUserID(UserManager.getUserID());
										userInfo.setPhoto( photo );
										UserManager.updateUserinfo( context, userInfo );
									}else if("2".equals(fromActivity)){
										UserInfo userInfo = UserManager.getUserInfo(context);
										userInfo.setPhoto( photo );
										UserManager.updateUserinfo( context, userInfo );
										
										IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
										userHomeInfo.setPhoto( photo );
										UserManager.updateHomeUserinfo(context,userHomeInfo);
									}
									
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtils.showLong(R.string.no_networks_found);
								LoadingDailog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * Marks the upload as done for getData and shows the local cropped file with corners rounded
	 * to the view's width.
	 */
	public void setHeadPhoto() {
		headPhotoUploadingSuccess = true;
		iv_headerphoto.setImageBitmap(BitmapUtil.toRoundCorner(
				BitmapFactory.decodeFile(imgUrl),
				iv_headerphoto.getLayoutParams().width));
	}

	/**
	 * Callers pass "1" for registration or "2" for editing; other values leave the title texts
	 * unset and skip loading.
	 */
	public static Intent getIntent( Context context, String fromActivity) {

		Intent intent = new Intent(context, PersonalDataActivity.class);
		intent.putExtra("fromActivity", fromActivity);
		return intent;
	}

	/**
	 * Builds a system crop intent locked to a 1:1 ratio and output size; with return-data false
	 * the cropped JPEG is written to output_uri instead of being returned in the result.
	 */
	public static Intent openSystemZoomImage(Uri uri, Uri output_uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output_uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**************************************** 保存以上信息请求 START ****************************************/ 
	public void saveDoctorInfo(String userID,String hospital,String office,String position,String workDate,final String myoffice,final String title,
			final String intro){
		// Without a network only a toast is shown and nothing is sent.
		if ( !NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		}else{
			SaveDoctorInfoRequest request = new SaveDoctorInfoRequest(userID, hospital, office, position, workDate);
			LoadingDailog.show(context, "正在保存...");
			LoginApi.saveDoctorInfo(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					String[] split = result.getMsg().split("\\|");
					if("1".equals(split[0])){
						ToastUtils.showShort(split[1]+"");
					}
					if( result.getCode() == 1000 ){
						
						// On success, registration caches a new home info with the text values,
						// closes the login screen, opens the home screen and marks the user as
						// logged in, while editing updates the cached home info and refreshes
						// MeFragment; both paths then close this screen.
						if("1".equals(fromActivity)){
							
							IndexInfoSave userHomeInfo = new IndexInfoSave();
							userHomeInfo.setHospitalTitle( hospital );
							userHomeInfo.setOfficeTitle( myoffice );
							userHomeInfo.setPositionTitle( title );
							userHomeInfo.setIntro( intro );

							UserManager.updateHomeUserinfo( context, userHomeInfo );
							
							LoginActivity.getInstance().finish();
							startActivity( HomeActivity.getIntent(context));
							UserManager.saveLoginIn();
							
						}else  if("2".equals(fromActivity)){
							
							IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
							userHomeInfo.setHospitalTitle( hospital );
							userHomeInfo.setOfficeTitle( myoffice );
							userHomeInfo.setPositionTitle( title );
							userHomeInfo.setIntro( intro );
							
							UserManager.updateHomeUserinfo( context, userHomeInfo );
							MeFragment.getInstance().getLocations();
							
						}
						finish();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});
		}
	}
	/**************************************** 保存以上信息请求 END ****************************************/ 



	/**************************************** 获取自己信息请求 START ****************************************/ 
	public void indexInfo(String userID){
		// Loads the profile for edit mode; on success it caches it via updateHomeUserinfo and then
		// calls setData, which reads that cache back.
		if ( !NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		}else{
			IndexInfoRequest request = new IndexInfoRequest( userID );
			LoadingDailog.show(context, "正在获取数据...");
			MeAPI.indexInfo( request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					String[] split = result.getMsg().split("\\|");
					if("1".equals(split[0])){
						ToastUtils.showShort(split[1]+"");
					}
					if( result.getCode() == 1000 ){
						List<IndexInfoResponse> response = IndexInfoResponse.getclazz( result.getData() );
						//通知首页修改头像
						
						IndexInfoResponse indexInfo = response.get(0);
						UserManager.setPhoto( indexInfo.Photo );
						
						IndexInfoSave indexInfoSave = new IndexInfoSave();
						
						// UserId arrives as a string and is parsed to int here; a non-numeric
						// value throws inside the callback.
						indexInfoSave.setUserId( Integer.parseInt( indexInfo.UserId ) );
						
						indexInfoSave.setName( indexInfo.Name );
						indexInfoSave.setPhoto( indexInfo.Photo );
						indexInfoSave.setAcceptMsg( indexInfo.AcceptMsg );
						indexInfoSave.setSignature( indexInfo.Signature );
						indexInfoSave.setCertif( indexInfo.Certif );
						
						// Expects at least three certificate photo entries, mapped by index 0, 1
						// and 2 to the three photo and ID slots.
						indexInfoSave.setCertifPhoto(indexInfo.CertifPhoto.get(0).Image);
						indexInfoSave.setCertifPhoto1(indexInfo.CertifPhoto.get(1).Image);
						indexInfoSave.setCertifPhoto2(indexInfo.CertifPhoto.get(2).Image);
						indexInfoSave.setID( indexInfo.CertifPhoto.get(0).ID);
						indexInfoSave.setID1( indexInfo.CertifPhoto.get(1).ID);
						indexInfoSave.setID2( indexInfo.CertifPhoto.get(2).ID);
						
						indexInfoSave.setHospital( indexInfo.Hospital );
						indexInfoSave.setOffice( indexInfo.Office );
						indexInfoSave.setPosition( indexInfo.Position );
						indexInfoSave.setWorkDate( indexInfo.WorkDate );

						indexInfoSave.setHospitalTitle( indexInfo.HospitalTitle );
						indexInfoSave.setOfficeTitle( indexInfo.OfficeTitle );
						indexInfoSave.setPositionTitle( indexInfo.PositionTitle );
						indexInfoSave.setIntro( indexInfo.Intro );
						indexInfoSave.setSchool( indexInfo.School );
						indexInfoSave.setPhoto( indexInfo.Photo );
						indexInfoSave.setUserGuid( indexInfo.UserGuid );
						indexInfoSave.setState( indexInfo.State );

						UserManager.updateHomeUserinfo( context, indexInfoSave );
						
						setData();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});
		}
	}
	/**************************************** 获取自己信息请求 END ****************************************/ 


	private void setData(){
		// Fills the views from the cached home info; both ID tags (office and title) are set so
		// getData can save without the pickers being reopened.
		IndexInfoSave indexInfo = UserManager.getUserHomeInfo( context );
		tv_myhospitals.setText( indexInfo.getHospitalTitle() );
		tv_myoffice.setText( indexInfo.getOfficeTitle() );
		tv_myoffice.setTag( indexInfo.getOffice() );
		tv_title.setText( indexInfo.getPositionTitle() );
		
		String worktime = indexInfo.getWorkDate();
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse( worktime );
			long time = date.getTime();
			// Whole days since the work date are turned into years rounded to nearest by adding
			// half a year: 547 days gives 729.5/365, shown as 1年, while 548 days gives 2.0013,
			// shown as 2年.
			long day = ( new Date().getTime() - time ) / (1000 * 60 * 60 * 24);
			int year = (int) ( (day+182.5)/365 );
			tv_worktime.setText( year+"年" );
			tv_worktime.setTag( worktime );
			tv_definite.setText( worktime );
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The stored intro is Base64 text and is decoded for display.
		tv_intro.setText( new String( Base64.decode(indexInfo.getIntro()) ));
		
		if("0".equals(indexInfo.getCertif())){
			tv_doctorauthentication.setText("未认证");
		}else if("1".equals(indexInfo.getCertif())){
			tv_doctorauthentication.setText("审核中");
		}else if("2".equals(indexInfo.getCertif())){
			tv_doctorauthentication.setText("已认证");
		}else if("3".equals(indexInfo.getCertif())){
			tv_doctorauthentication.setText("认证失败");
		}
		// A loaded profile already has certification data, so the save check passes whatever the
		// status text says.
		tv_doctorauthentication.setTag( true );
		
		RoundImageLoaderUtil.getInstance(context, iv_headerphoto.getWidth())
		.loadImage(indexInfo.getPhoto(), iv_headerphoto);
		
		// An existing photo URL counts as an uploaded head photo, so editing can be saved without
		// uploading a new one.
		if( indexInfo.getPhoto() != null ){
			headPhotoUploadingSuccess = true;
		}
		
		tv_title.setTag( indexInfo.getPosition() );
		
		String workDate = indexInfo.getWorkDate();
		// The picker's starting value is rebuilt from the yyyy-MM-dd work date in the longer
		// format with Chinese date markers and time.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date parse = sdf2.parse( workDate );
			initEndDateTime = sdf1.format( parse );
		} catch (ParseException e) {
			e.printStackTrace();
		}
		


		// Writes the titles and the decoded intro back into the cached home info.
		IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
		userHomeInfo.setHospitalTitle( indexInfo.getHospital() );
		userHomeInfo.setOfficeTitle( indexInfo.getOfficeTitle() );
		userHomeInfo.setPositionTitle( indexInfo.getPositionTitle() );
		userHomeInfo.setIntro( new String( Base64.decode(indexInfo.getIntro()) ) );
		
		UserManager.updateHomeUserinfo( context, userHomeInfo );
		
		
	}

	@Override
	public void returnDate(String date) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date parseDateTime = simple.parse( date );
			
			long time = parseDateTime.getTime();
			
			long day = ( new Date().getTime() - time ) / (1000 * 60 * 60 * 24);
			// Uses the same round-to-nearest rule as setData, but negative results for future
			// dates are shown as 0年: -30 days gives 152.5/365, truncated to 0, and -600 days gives
			// -1, clamped to 0.
			int year = (int) ( (day+182.5)/365 );
			tv_worktime.setText( (year > 0 ? year : 0)+"年" );
			tv_worktime.setTag( date );
			tv_definite.setText( date );
			
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
	}


	
	
	/**
	 * Fetches quick replies of type "1", appends a fixed entry with ID "-1" at the end, and stores
	 * the list as JSON in shared preferences.
	 */
	private void getReplyDatas( int userID ) {

		if ( !NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		}else{
		
		String type = "1";
		QuickReplyRequest sr = new QuickReplyRequest( userID+"", type );
		
		HomeApi.quickReply(sr, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				if(1000 == result.getCode()){
					
					List<ReplyInfoResponse> lists = ReplyInfoResponse.getclazz( result.getData() );
					
					ReplyInfoResponse res = new ReplyInfoResponse();
					res.Def = "0";
					res.Msg = "+添加自定义";
					res.ID = "-1";
					
					lists.add( res );
					
					Gson gson = new Gson();
					String json = gson.toJson( lists );
					
					SharedPreferencesUtils.setData(context, json);
					
				}
				LoadingDailog.dismiss();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
				LoadingDailog.dismiss();
			}
		});
		}
	
	}

	


	
	
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key goes through the same discard-changes dialog as the title's back button.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 goBack();
			}
		return false;
	}
}
