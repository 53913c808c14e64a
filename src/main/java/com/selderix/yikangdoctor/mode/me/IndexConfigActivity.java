/*
 * Activity for the doctor's personal home page settings. On creation it fetches the current
 * settings from the server and fills three visibility toggles, the avatar, the background image
 * and the Base64-encoded intro text. Every toggle change is saved to the server at once as "0"/"1"
 * strings. The avatar and background can be replaced from the gallery or the camera through
 * request codes 1 (camera), 2 (gallery) and 3 (crop), then uploaded by savePhoto. The static
 * photo_name and the isWho field carry the chosen file and target from the picker dialog into
 * onActivityResult.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.View;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.IndexConfigRequest;
import com.selderix.yikangdoctor.bean.request.SaveIndexConfigRequest;
import com.selderix.yikangdoctor.bean.request.SaveUserPhotoRequest;
import com.selderix.yikangdoctor.bean.response.IndexConfigResponse;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.bean.response.SaveUserPhotoResponse;
import com.selderix.yikangdoctor.mode.homepage.HomePageFragment;
import com.selderix.yikangdoctor.mode.login.PersonalResumeActivity;
import com.selderix.yikangdoctor.net.FileUploadApi;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserInfo;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.Base64;
import com.selderix.yikangdoctor.utils.BitmapUtil;
import com.selderix.yikangdoctor.utils.ImageLoaderUtil;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 类描述：个人主页设置
 */
public class IndexConfigActivity extends BaseActivity {

	@ViewInject(R.id.iv_backgroud) ImageView iv_backgroud;
	@ViewInject(R.id.iv_photo) ImageView iv_photo;
	@ViewInject(R.id.tv_info) TextView tv_info;
	@ViewInject(R.id.tlb_viewall) ToggleButton tlb_viewall;
	@ViewInject(R.id.tlb_view22) ToggleButton tlb_view22;
	@ViewInject(R.id.tlb_view21) ToggleButton tlb_view21;
	@ViewInject(R.id.tv_ba) TextView tv_ba;
	@ViewInject(R.id.iv_left) ImageView iv_left;
	@ViewInject(R.id.tv_center) TextView tv_center;
	@ViewInject(R.id.tv_right) TextView tv_right;
	private Context context;
	/**
	 * File name chosen each time a picker dialog opens; onActivityResult rebuilds the camera, crop
	 * and upload paths from it, so it must not change between starting the picker and receiving
	 * its result. Being static, it is shared by every instance of this activity.
	 */
	private static String photo_name;
	private IndexConfigResponse indexConfig;
	private String viewAll = "0";
	private String view22 = "0";
	private String view21 = "0";
	private String photoUri;
	private String backgroundUri;
	/**
	 * Either "background" or "photo", set by the click handler before a dialog opens;
	 * onActivityResult treats any value other than "background" as the avatar flow.
	 */
	private String isWho;
	private File cacheDir;
	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that creates the
	 * activity; compress posts decoded bytes here with what = 2100 so the ImageView is updated on
	 * that thread.
	 */
	Handler myHandler= new Handler(){
		public void handleMessage(Message msg){ 			   
		switch(msg.what){ 			   
		case 2100:
		byte[] b = (byte[]) msg.obj;
		iv_backgroud.setImageBitmap(BitmapFactory.decodeByteArray(b, 0, b.length));
		break; 
		}
		super.handleMessage(msg); 
		} 
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_indexconfig_ac);
		// context and view injection must come before init, because init starts a network request
		// that uses context and attaches listeners to the injected toggles.
		context = this;
		ViewUtils.inject(this);
		init();
		initTitle();
		initTransparentTitle();
	}
	
	public void initTransparentTitle() {
		// tv_ba is a spacer above the title; it stays at height 0 unless the status bar is made
		// translucent below.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19 ) {// 19表示4.4
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);

		}
	}
	private void initTitle() {
		tv_center.setText("个人主页设置");
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void init() {
		cacheDir = this.getCacheDir();  
		indexConfig(UserManager.getUserID()+"");
		tlb_viewall.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Turning "view all" on also forces both sub-toggles and their strings to "1";
				// turning it off leaves the sub-toggles unchanged.
				if(on){
					viewAll = "1";
					tlb_view22.setToggleOn(true);
					view22 = "1";
					tlb_view21.setToggleOn(true);
					view21 = "1";
				}else {
					viewAll = "0";
				}
				saveIndexConfig(viewAll,view21,view22);
			}
		});
		tlb_view22.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if(on){
					view22 = "1";
				}else {
					view22 = "0";
					// Turning off either sub-toggle also clears "view all", so viewAll = "1"
					// always goes with both sub-toggles being on.
					if("1".equals(viewAll)){
						tlb_viewall.setToggleOff(true);
						viewAll = "0";
					}
				}
				saveIndexConfig(viewAll,view21,view22);
			}
		});
		tlb_view21.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if(on){
					view21 = "1";
				}else {
					view21 = "0";
					if("1".equals(viewAll)){
						tlb_viewall.setToggleOff(true);
						viewAll = "0";
					}
				}
				saveIndexConfig(viewAll,view21,view22);
			}
		});
		
	}

	@OnClick({2131428310, 2131428442, 2131428231, 2131428232, 2131428204, 2131428234})
	private void OnClick(View v) {
		// Each case reads the id of the clicked view from R.id; the annotation above lists the ids
		// the handler is bound to.
		switch (v.getId()) {
	    case R.id.rl_backgroud: // 背景
	    	isWho = "background";
	    	showDialog_paizhao();
		break;
	    case R.id.rl_photo: // 头像
	    	isWho = "photo";
	    	showDialog_touxiang();
		break;
	    case R.id.rl_personintro:
	    	String  resume = tv_info.getText().toString();
	    	// Request code 2208 is matched in onActivityResult, which copies the returned "VALUE"
	    	// extra into tv_info.
	    	startActivityForResult(PersonalResumeActivity.getIntent(context, resume), 2208);// 个人简介
		break;
	    case R.id.rl_left:
	    	this.finish();
		break;
	    case R.id.rl_outpatienttime:
	    	// The stored review state decides the action: "1" pending, "2" opens the outpatient
	    	// time screen, "3" rejected, "4" suspended; any other value, including null, does
	    	// nothing.
	    	IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
			String isOption = userHomeInfo.getState();
			if("1".equals(isOption)){
				ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
			}else if("2".equals(isOption)) {
				startActivity(OutpatientTimeActivity.getIntent(context));
			}else if("3".equals(isOption)) {
				ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
			}else if("4".equals(isOption)) {
				ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
			}
		break;
		}
	}
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context,IndexConfigActivity.class);
		return intent;
	}
	/**
	 * 接口功能：个人主页设置接口
	 * 接口描述：个人主页设置接口
	 */
	public void indexConfig(String userID) {
		// Returns right after the toast when there is no network, so no loading dialog is shown
		// and the toggles keep their "0" defaults.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return; 	
		}
		IndexConfigRequest request = new IndexConfigRequest(userID);
		LoadingDailog.show(context, "正在获取数据...");
		MeAPI.indexConfig(request, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				String msg = result.getMsg();
				// The server message has the form flag|text; with "1|Saved" the flag "1" makes
				// "Saved" appear as a toast. Any other flag shows nothing.
				String[] split = msg.split("\\|");
				if("1".equals(split[0])){
					ToastUtils.showShort(split[1]+"");
				}
				// Code 1000 marks success; only then is the data parsed, and only the first
				// element of the returned list is used.
				if (result.getCode() == 1000) {
					List<IndexConfigResponse> fromJson = IndexConfigResponse.getclazz(result.getData());
					IndexConfigResponse indexConfigResponse = fromJson.get(0);
					setData(indexConfigResponse);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(R.string.request_failure));
			}
		});
		

	}

	private void setData(IndexConfigResponse indexConfig) {
		this.indexConfig = indexConfig;
		// The server sends each flag as a "0"/"1" string; any other value leaves the toggle in its
		// current position while the field still takes that value.
		view21 = indexConfig.View21;
		if("0".equals(view21)){
			tlb_view21.setToggleOff();
		}else if("1".equals(indexConfig.View21)){
			tlb_view21.setToggleOn();
		}
		view22 = indexConfig.View22;
        if("0".equals(indexConfig.View22)){
            tlb_view22.setToggleOff();
        }else if("1".equals(indexConfig.View22)){
            tlb_view22.setToggleOn();
        }
        viewAll = indexConfig.ViewAll;
        // ViewAll is applied last so that a "1" can override the two sub-toggles set above,
        // matching the rule kept by the toggle listeners.
        if("0".equals(viewAll)){
            tlb_viewall.setToggleOff();
        }else if("1".equals(indexConfig.ViewAll)){
            tlb_viewall.setToggleOn();
            tlb_view21.setToggleOn();
            view21 = "1";
            tlb_view22.setToggleOn();
            view22 = "1";
        }
        ImageLoaderUtil.getInstance(context); //获取缓存路径
        // Looks up the file the image loader's disk cache uses for the photo URL and keeps its
        // path in photoUri; the same is done for the background below.
        File cropDir = ImageLoaderUtil.getImageLoader().getDiscCache().get(indexConfig.Photo);
        photoUri = cropDir.getPath();

        // The rounding radius passed is half the avatar view's layout width, which turns a square
        // image into a circle.
        RoundImageLoaderUtil imageLoader = RoundImageLoaderUtil.getInstance(context, iv_photo.getLayoutParams().width/2);
        imageLoader.loadImage(indexConfig.Photo, iv_photo);

        ImageLoaderUtil.getInstance(context); //获取缓存路径
        File file = ImageLoaderUtil.getImageLoader().getDiscCache().get(indexConfig.Backgroud);
        backgroundUri = file.getPath();


        ImageLoaderUtil imageLoader2 = ImageLoaderUtil.getInstance(context);

        imageLoader2.loadImage(indexConfig.Backgroud, iv_backgroud);
        // The intro is stored Base64-encoded on the server and is decoded with the platform
        // default charset before display.
        tv_info.setText(new String(Base64.decode(indexConfig.Intro)));


	}

	// 设置背景图片
	private void showDialog_paizhao() {
		// A fresh name from the current time in milliseconds plus ".jpg" is used for every
		// attempt, so each camera capture or crop writes a new file.
		photo_name = System.currentTimeMillis() + ".jpg";
		View view = getLayoutInflater().inflate( R.layout.photo_choose_dialog, null);
		Button btn_tulu = (Button) view.findViewById(R.id.tuku);
		Button btn_paizhao = (Button) view.findViewById(R.id.paizhao);
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);

		// 2.1）创建对话框样式
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		
		
		
		// 2.2）设置对话框视图
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 2.3）获取window对象，并设定其宽高和位置
		Window dialogWindow = dialog.getWindow();
		// 设置窗口弹出动画
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// Setting y to the full display height pushes the dialog to the bottom edge of the screen,
		// giving a bottom sheet at full width.
		lp.y = getWindowManager().getDefaultDisplay().getHeight();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		btn_tulu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FileConstant.sdCardIsExist) {
					if (FileConstant.sdCardIsExist) {
						Intent intent2 = new Intent(Intent.ACTION_PICK, null);
						intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 相片类型
						startActivityForResult(intent2, 2);
					} else {
						ToastUtils.showShort("无法使用图片功能,请先插入sd卡");
					}
					dialog.dismiss();
				}

			}
		});
		btn_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FileConstant.sdCardIsExist) {
					// The background camera shot goes to UPLOAD_PHOTO_PATH/photo_name, which is
					// the path the requestCode 1 background branch reads back.
					Uri ur = Uri.fromFile(new File(
							FileConstant.SD_PATH
									+ FileConstant.UPLOAD_PHOTO_PATH,
									photo_name));
					Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");// 调用android自带的照相机
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, ur);
					startActivityForResult(intent1, 1);
				}
				dialog.dismiss();
			}
		});
	}
	// 设置头像
	private void showDialog_touxiang() {
		photo_name = System.currentTimeMillis() + ".jpg";
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,null);
		Button btn_tulu = (Button) view.findViewById(R.id.tuku);
		Button btn_paizhao = (Button) view.findViewById(R.id.paizhao);
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);

		// 2.1）创建对话框样式
		final Dialog dialog = new Dialog(context,R.style.transparentFrameWindowStyle);
		// 2.2）设置对话框视图
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 2.3）获取window对象，并设定其宽高和位置
		Window dialogWindow = dialog.getWindow();
		// 设置窗口弹出动画
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = getWindowManager().getDefaultDisplay().getHeight();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_tulu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FileConstant.sdCardIsExist) {
					if (FileConstant.sdCardIsExist) {
						Intent intent2 = new Intent(Intent.ACTION_PICK, null);
						intent2.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");// 相片类型
						startActivityForResult(intent2, 2);
					} else {
						ToastUtils.showShort("无法使用图片功能,请先插入sd卡");
					}
					dialog.dismiss();
				}
			}
		});

		btn_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FileConstant.sdCardIsExist) {
					// The avatar camera shot goes to IMG_PATH_CAMPAIGN instead; the requestCode 1
					// avatar branch crops from there into UPLOAD_PHOTO_PATH.
					Uri ur = Uri.fromFile(new File(FileConstant.SD_PATH+ FileConstant.IMG_PATH_CAMPAIGN,photo_name));
					Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");// 调用android自带的照相机
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, ur);
					startActivityForResult(intent1, 1);
				}
				dialog.dismiss();
			}
		});
	}
	/** 拍照和选择照片回调 */
	@SuppressWarnings("deprecation")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is 0, so a cancelled camera, gallery, crop or intro screen is ignored
		// entirely.
		if (resultCode != 0) {
			if (requestCode == 1) {
				// 背景拍照之后
				if("background".equals(isWho)){
					try {
						File temp1 = new File(FileConstant.SD_PATH+ FileConstant.UPLOAD_PHOTO_PATH, photo_name);
						//先根据原始图片路径读取出大小适当的byte数组
						byte[] originalBytes = BitmapUtil.getBytes(temp1.getAbsolutePath());
						
						// The resized bytes are copied into the app cache directory under the same
						// name, and that copy is what gets uploaded.
						File cropTempFile = new File(cacheDir,photo_name);
						fileOutputStream = new FileOutputStream(cropTempFile);
						fileOutputStream.write(originalBytes);
						photoFile = cropTempFile.getAbsolutePath();
						// Type "3" marks a background upload on the server; the avatar flow uses
						// "1".
						savePhoto(photoFile,"background","3");
					} catch (Exception e) {
						ToastUtils.showLong("您的相机发生异常，请重新拍照");
					}finally{
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{// 头像拍照之后
					try {
						File temp1 = new File(FileConstant.SD_PATH+ FileConstant.UPLOAD_PHOTO_PATH, photo_name);
						// pic is the camera output from the avatar dialog and temp1 is the crop
						// target; the crop size equals the avatar view's height on both axes.
						File pic = new File(FileConstant.SD_PATH+ FileConstant.IMG_PATH_CAMPAIGN, photo_name);
						Intent intent7 = openSystemZoomImage(Uri.fromFile(pic), Uri.fromFile(temp1),
										iv_photo.getLayoutParams().height,iv_photo.getLayoutParams().height);
								startActivityForResult(intent7, 3);
					} catch (Exception e) {
						ToastUtils.showLong("您的相机发生异常，请重新拍照");
					}
				}
				
				
			}
			if (requestCode == 2) {
				// 背景相册之后
				if("background".equals(isWho)){
					// Gallery result for the background: the content URI is turned into a
					// filesystem path, shrunk by BitmapUtil.getBytes, cached and uploaded just
					// like the camera flow.
					Uri uri2 = data.getData();
					// 照片在本机中的真实地址
					String photoFilePath = getRealFilePath(this, uri2);
					
					try {
						//先根据原始图片路径读取出大小适当的byte数组
						byte[] originalBytes = BitmapUtil.getBytes(photoFilePath);
						File cropTempFile = new File(cacheDir,photo_name);
						fileOutputStreamPicture = new FileOutputStream(cropTempFile);
						fileOutputStreamPicture.write(originalBytes);
						photoFile = cropTempFile.getAbsolutePath();
						savePhoto(photoFile,"background","3");
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						try {
							if (fileOutputStreamPicture != null) {
								fileOutputStreamPicture.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{ 
					// 头像相册之后
					Uri uri2 = data.getData();
					// Gallery result for the avatar goes straight to cropping, writing into
					// UPLOAD_PHOTO_PATH/photo_name, which requestCode 3 then uploads.
					Intent intent6 = openSystemZoomImage(uri2,Uri.fromFile(new File(FileConstant.SD_PATH+ FileConstant.UPLOAD_PHOTO_PATH,photo_name)),iv_photo.getLayoutParams().height,iv_photo.getLayoutParams().height);
					startActivityForResult(intent6, 3);
				}
				
				
			}
			// 头像拍照、相册完成之后
			if(requestCode==3){
				// The path is built by plain concatenation, so this equals the crop output only if
				// UPLOAD_PHOTO_PATH ends with a separator.
				String imgUrl = FileConstant.SD_PATH+ FileConstant.UPLOAD_PHOTO_PATH + photo_name;
				savePhoto(imgUrl,"photo","1");
			}
			// Only RESULT_OK from the intro editor updates the text; the new intro is shown but
			// not sent from here.
			if(requestCode == 2208){
				if(resultCode == RESULT_OK){
					String resume = data.getStringExtra("VALUE");
					tv_info.setText(resume);
				}
			}
		}
	}
	
	/** 启动系统自带的剪辑图片 */
	public static Intent openSystemZoomImage(Uri uiGallery, Uri crop, int photo_width, int photo_Height) {
		// Builds an intent for the system crop action: square aspect (1:1), the given output size,
		// and JPEG output written to the crop URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uiGallery, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", photo_width);
		intent.putExtra("outputY", photo_Height);
		// With return-data false the cropped image is not put in the result Intent; it is read
		// from the output URI instead.
		intent.putExtra("return-data", false);
		intent.putExtra("output", crop);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		return intent;
	}
	/**
	 * 在子线程中压缩图片，完成后交给myHandler显示为背景
	 * 
	 * 参数：原始图片路径
	 **/
	public void compress(final String photoFile){
		Thread t=new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because reading, decoding and compressing the file can
				// take a while; the result goes back to myHandler.
				byte[] byteArray = BitmapUtil.getBytes(photoFile);
				Bitmap compBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				byte[] compPngByte  =  BitmapUtil.comp(compBitmap);  
				Message m=new Message();
				m.what=2100;
				m.obj=compPngByte;
				// The message carries the compressed bytes, which the handler decodes again into a
				// Bitmap for iv_backgroud.
				myHandler.sendMessage(m);}
		});
		t.start();
	}
	
	/**
	 * 描述：根据URI获取文件绝对路径
	 * 参数：@param context
	 * @param photoUri
	 * @return
	 */
	public static String getRealFilePath(Context context, Uri photoUri) {
		// Null URI gives null; a URI with no scheme or a file scheme gives its path; a content URI
		// is resolved through the DATA column; any other scheme gives null.
		if (null == photoUri)
			return null;
		final String scheme = photoUri.getScheme();
		String data = null;
		if (scheme == null)
			data = photoUri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = photoUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// The cursor is closed even when it has no rows or no DATA column, in which case the
			// method returns null.
			Cursor cursor = context.getContentResolver().query(photoUri,new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	/**
	 * 接口功能：照片保存接口
	 * 接口描述：照片保存接口
	 * @param imageUrl 照片地址
	 * @param type 1 头像 3 背景
	 */
	public void savePhoto(final String imageUrl,final String iswho,String type) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return; 	
		}
		//检查待上传的图片
		if(TextUtils.isEmpty(imageUrl)){
			ToastUtils.showShort("请选择上传图片!");
			return;
		}
		UserManager.getUserID();
		// The request carries the user id and the type ("1" avatar, "3" background); the image
		// file itself is sent by FileUploadApi together with this JSON.
		SaveUserPhotoRequest request = new SaveUserPhotoRequest(UserManager.getUserID()+"",type);
		LoadingDailog.show(context, "正在上传...");
		new FileUploadApi().upload(imageUrl, SaveUserPhotoRequest.toJsonString(request), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				String msg = result.getMsg();
				String[] split = msg.split("\\|");
				if("1".equals(split[0])){
					ToastUtils.showShort(split[1]+"");
				}
				if (result.getCode() == 1000) {
					List<SaveUserPhotoResponse> fromJson = SaveUserPhotoResponse.getclazz(result.getData());
					String photo = fromJson.get(0).Photo;
					// On an avatar upload the returned photo URL is written into both stored
					// records, user info and home info, so later screens read the same value.
					if("photo".equals(iswho)){
						// 个人资料信息更新保存更新一份
						UserInfo userInfo = UserManager.getUserInfo(context);
						userInfo.setPhoto(photo);
						UserManager.updateUserinfo(context, userInfo);
						// 首页信息保存更新一份
						IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
						userHomeInfo.setPhoto(photo);
						UserManager.updateHomeUserinfo(context, userHomeInfo);
						// The avatar shown comes from the local file just uploaded, not from the
						// returned URL.
						setHeadPhoto(imageUrl);
					}else if("background".equals(iswho)){
						// The background is shown from the local file after compression, and the
						// home page fragment is asked to reload its data.
						compress(imageUrl);
						HomePageFragment.getInstance().MyIndexInfo();
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(R.string.request_failure));
			}
		});
		
		
	}
	
	/**
	 * Decodes the file at full size and rounds its corners with a radius equal to the avatar
	 * view's layout width before display.
	 */
	public void setHeadPhoto(String imageUrl){
		Bitmap  bitmap =BitmapFactory.decodeFile(imageUrl);
        bitmap = BitmapUtil.toRoundCorner(bitmap, iv_photo.getLayoutParams().width);
        iv_photo.setImageBitmap(bitmap);
	}
	
	/** 保存资料 */
	public void saveIndexConfig(final String viewAll,final String view21,final String view22) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return; 	
		}
		
		// The request constructor takes view22 before view21, the reverse of this method's
		// parameter order, so the argument order here must match that constructor.
		SaveIndexConfigRequest request = new SaveIndexConfigRequest(UserManager.getUserID()+"",viewAll,view22,view21);
		LoadingDailog.show(context, "正在保存数据...");
		MeAPI.saveIndexConfig(request, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				String msg = result.getMsg();
				String[] split = msg.split("\\|");
				// Same flag|text message convention as indexConfig; no toggle is reverted when the
				// save fails.
				if("1".equals(split[0])){
					ToastUtils.showShort(split[1]+"");
				}
				result.getCode();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(R.string.request_failure));
			}
		});

	}

	/**
	 * These two streams and photoFile are fields shared by the background camera and gallery
	 * branches of onActivityResult and closed in their finally blocks.
	 */
	private FileOutputStream fileOutputStream;
	private FileOutputStream fileOutputStreamPicture;
	private String photoFile;
}
