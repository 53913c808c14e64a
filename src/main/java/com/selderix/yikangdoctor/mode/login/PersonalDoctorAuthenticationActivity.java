/*
 * Collects three certificate photos for a doctor, uploads each one as soon as it is picked, then
 * submits the returned image ids together. Tapping a slot opens a bottom sheet for gallery or
 * camera and records the slot in isButton. onActivityResult copies the chosen image into the cache
 * directory, stores that copy's path for the slot and calls saveImage. A successful upload stores
 * the server id for the slot and starts compress, whose background thread posts the compressed
 * bytes to myHandler for display. The fromActivity extra sets the starting state ("2" shows
 * existing images and ids, "1" hides slots two and three until the previous slot is filled), and
 * the update button sends the joined ids through saveUserPhoto2.
 */
package com.selderix.yikangdoctor.mode.login;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.selderix.yikangdoctor.bean.request.SaveImageRequest;
import com.selderix.yikangdoctor.bean.request.SaveUserPhoto2Request;
import com.selderix.yikangdoctor.bean.response.SaveImageResponse;
import com.selderix.yikangdoctor.net.FileUploadApi;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.BitmapUtil;
import com.selderix.yikangdoctor.utils.ImageLoaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 医生认证页面
 */
public class PersonalDoctorAuthenticationActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv1)
	ImageView iv1;
	@ViewInject(R.id.iv2)
	ImageView iv2;
	@ViewInject(R.id.iv3)
	ImageView iv3;
	@ViewInject(R.id.bt_update)
	Button bt_update;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	private Context context;
	private String fromActivity;
	/**
	 * Set only in mode "2", to the disk-cache file paths of images that were already uploaded.
	 */
	private String certifPhoto;
	private String certifPhoto1;
	private String certifPhoto2;
	/**
	 * Server image ids for slots one to three; they start from the intent extras and each is
	 * replaced when an upload of that slot succeeds.
	 */
	private String id;
	private String id1;
	private String id2;
	/**
	 * The three ids joined with "|"; for example, ids 7, 8 and 9 give "7|8|9".
	 */
	private String picID;
	/**
	 * Local file path of each slot's image, checked alongside the matching id by the update
	 * button.
	 */
	private String path;
	private String path1;
	private String path2;
	/**
	 * Slot of the current pick ("1", "2" or "3"), read in onActivityResult, in the upload callback
	 * and in myHandler; tapping another slot before an upload returns sends that upload's id and
	 * preview to the newly tapped slot.
	 */
	private String isButton;
	private File cacheDir;
	private FileOutputStream fileOutputStream;
	private FileOutputStream fileOutputStreamPicture;
	/**
	 * File name for the current pick, regenerated each time the chooser opens; the camera target
	 * and the cache copy both use it.
	 */
	private static String photo_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_doctorauthentication_ac);
		context = this;
		// Views must be injected before init and initTitle, because both touch the annotated
		// fields.
		ViewUtils.inject(this);
		init();
		initTitle();
		initTransparentTitle();
	}


	public void initTransparentTitle() {
		// The bar starts at zero height; on API 19 and up the status bar is made translucent and
		// the bar gets titleHeight, acting as a spacer at the top.
		tv_ba.getLayoutParams().height = 0;
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}


	/**
	 * 初始化标题控件
	 */
	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("医生认证");
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		fromActivity = getIntent().getStringExtra("fromActivity");
		cacheDir = getCacheDir();
		path = getIntent().getStringExtra("certifPhoto");
		path1 = getIntent().getStringExtra("certifPhoto1");
		path2 = getIntent().getStringExtra("certifPhoto2");
		id = getIntent().getStringExtra("id");
		id1 = getIntent().getStringExtra("id1");
		id2 = getIntent().getStringExtra("id2");
		// 加载已有的证书图片
		if ("2".equals(fromActivity)) {
			ImageLoaderUtil.getInstance(context).loadImage(path, iv1);
			ImageLoaderUtil.getInstance(context).loadImage(path1, iv2);
			ImageLoaderUtil.getInstance(context).loadImage(path2, iv3);
			// The cached file for each URL is fetched from the image loader's disk cache, and
			// these paths then replace the URLs so the update button sees local paths; picID is
			// prebuilt from the passed ids.
			certifPhoto = ImageLoaderUtil.getInstance(context)
					.getImageLoader().getDiscCache().get(path).getPath();
			certifPhoto1 = ImageLoaderUtil.getInstance(context)
					.getImageLoader().getDiscCache().get(path1).getPath();
			certifPhoto2 = ImageLoaderUtil.getInstance(context)
					.getImageLoader().getDiscCache().get(path2).getPath();
			picID = id + "|" + id1 + "|" + id2;
			this.path = certifPhoto;
			this.path1 = certifPhoto1;
			this.path2 = certifPhoto2;
		} else if ("1".equals(fromActivity)) {
			// A zero-duration fade leaves these slots fully transparent, so the later fade-in in
			// anim starts from invisible.
			ObjectAnimator.ofFloat(iv2, "alpha", 1.0F, 0.0F).setDuration(0)
					.start();
			iv2.setVisibility(View.GONE);
			ObjectAnimator.ofFloat(iv3, "alpha", 1.0F, 0.0F).setDuration(0)
					.start();
			iv3.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.iv2, R.id.iv1, R.id.iv3, R.id.bt_update, R.id.rl_left })
	public void Onclick(View v) {
		switch (v.getId()) {
		case R.id.iv2:
			// isButton can be set after the dialog opens because the pick result only arrives
			// later, in onActivityResult.
			showDialog_paizhao();
			isButton = "2";
			break;
		case R.id.iv1:
			showDialog_paizhao();
			isButton = "1";
			break;
		case R.id.iv3:
			showDialog_paizhao();
			isButton = "3";
			break;
		case R.id.bt_update:
			// The first two slots are the certificate's first and second pages, and the third is
			// the work badge. All three need a path and an uploaded id before the ids are submitted.
			if (TextUtils.isEmpty(path) || TextUtils.isEmpty(id)) {
				ToastUtils.showShort("请选择证书第一，第二两页!");
			} else if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(id1)) {
				ToastUtils.showShort("请选择证书第一，第二两页!");
			} else if (TextUtils.isEmpty(path2) || TextUtils.isEmpty(id2)) {
				ToastUtils.showShort("请选择工牌照!");
			} else {
				picID = id + "|" + id1 + "|" + id2;
				saveUserPhoto2(UserManager.getUserID() + "", picID);
			}
			break;
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void showDialog_paizhao() {
		// Unary plus makes the millisecond count the first operand, so a clock value of 12345
		// yields "12345.jpg".
		photo_name = +System.currentTimeMillis() + ".jpg";
		View view = getLayoutInflater()
				.inflate(R.layout.photo_choose_dialog, null);
		Button btn_tulu = (Button) view.findViewById(R.id.tuku);
		Button btn_paizhao = (Button) view.findViewById(R.id.paizhao);
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);

		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Uses the full display height as the vertical offset, pushing the sheet toward the bottom
		// edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 点击外边可以取消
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
						// Gallery pick over external images; request code 2 routes the result to
						// the gallery branch of onActivityResult.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 2);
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
					String dir = FileConstant.SD_PATH
							+ FileConstant.UPLOAD_PHOTO_PATH;
					// The camera writes the full image to the SD upload folder under photo_name,
					// and the camera branch of onActivityResult reads it back from that same path.
					Uri uri = Uri.fromFile(new File(dir, photo_name));
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 1);
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result except a cancel is processed; request code 1 is the camera and 2 is the
		// gallery.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 1) {// 相机拍摄
				try {
					String dir = FileConstant.SD_PATH
							+ FileConstant.UPLOAD_PHOTO_PATH;
					File file = new File(dir, photo_name);
					// The photo's bytes are copied into cacheDir under the same name, and that
					// copy is what gets uploaded and previewed.
					byte[] b = BitmapUtil.getBytes(file.getAbsolutePath());
					file = new File(cacheDir, photo_name);
					fileOutputStream = new FileOutputStream(file);
					fileOutputStream.write(b);
					// This local variable shadows the field, so the field is reached through
					// this.path.
					String path = file.getAbsolutePath();
					if ("1".equals(isButton)) {
						this.path = path;
					} else if ("2".equals(isButton)) {
						this.path1 = path;
					} else if ("3".equals(isButton)) {
						this.path2 = path;
					}
					saveImage(path);
				} catch (Exception e) {
					ToastUtils.showLong("您的相机发生异常，请重新拍照");
				} finally {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (requestCode == 2) {
				// Turns the returned URI into a filesystem path so BitmapUtil can read the file.
				String path = getRealFilePath(this, data.getData());
				try {
					byte[] b = BitmapUtil.getBytes(path);
					File file = new File(cacheDir, photo_name);
					fileOutputStreamPicture = new FileOutputStream(file);
					fileOutputStreamPicture.write(b);
					path = file.getAbsolutePath();
					if ("1".equals(isButton)) {
						this.path = path;
					} else if ("2".equals(isButton)) {
						this.path1 = path;
					} else if ("3".equals(isButton)) {
						this.path2 = path;
					}
					saveImage(path);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						fileOutputStreamPicture.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 显示压缩后的图片
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 2100 is the code compress posts with the compressed bytes. In mode "1", filling slot
			// one reveals slot two with a fade, and filling slot two reveals slot three.
			case 2100:
				byte[] b = (byte[]) msg.obj;
				if ("1".equals(isButton)) {
					iv1.setImageBitmap(BitmapFactory.decodeByteArray(b, 0,
							b.length));
					if ("1".equals(fromActivity)) {
						iv2.setVisibility(View.VISIBLE);
						anim(iv2);
					}
				} else if ("2".equals(isButton)) {
					iv2.setImageBitmap(BitmapFactory.decodeByteArray(b, 0,
							b.length));
					if ("1".equals(fromActivity)) {
						iv3.setVisibility(View.VISIBLE);
						anim(iv3);
					}
				} else if ("3".equals(isButton)) {
					iv3.setImageBitmap(BitmapFactory.decodeByteArray(b, 0,
							b.length));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void compress(final String photoFile) {
		// Decoding and BitmapUtil.comp run on a worker thread, and the result goes back through
		// myHandler because Android views may only be updated on the main thread.
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] b1 = BitmapUtil.getBytes(photoFile);
				byte[] b = BitmapUtil.comp(BitmapFactory.decodeByteArray(b1, 0,
						b1.length));
				Message message = new Message();
				message.what = 2100;
				message.obj = b;
				myHandler.sendMessage(message);
			}
		});
		t.start();
	}

	/**
	 * Returns null for a null URI or an unhandled scheme. Without a scheme, or with the file
	 * scheme, it returns the URI path. With the content scheme it reads the DATA column of the
	 * first row, and returns null if there is no row or no such column.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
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
	 * 上传图片
	 */
	public void saveImage(String url) {
		// With no network only a toast appears, so the slot keeps its new path but its old id.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			SaveImageRequest request = new SaveImageRequest();
			LoadingDailog.show(context, "处理中请稍等...");
			FileUploadApi api = new FileUploadApi();
			api.upload(url, SaveImageRequest.toJsonString(request),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoadingDailog.dismiss();
							BaseResponse result = BaseResponse
									.getBaseResponse(responseInfo.result);
							// On code 1000 the id comes from the first response entry. compress
							// reads the slot's path field, which onActivityResult set to the cache
							// copy before calling here. Any other code only closes the loading
							// dialog.
							if (result.getCode() == 1000) {
								List<SaveImageResponse> response = SaveImageResponse
										.getclazz(result.getData());
								String id = response.get(0).ID;
								if ("1".equals(isButton)) {
									compress(path);
									PersonalDoctorAuthenticationActivity.this.id = id;
								} else if ("2".equals(isButton)) {
									compress(path1);
									PersonalDoctorAuthenticationActivity.this.id1 = id;
								} else if ("3".equals(isButton)) {
									compress(path2);
									PersonalDoctorAuthenticationActivity.this.id2 = id;
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LoadingDailog.dismiss();
							ToastUtils.showShort(getResources().getString(
									R.string.request_failure));
						}
					});
		}
	}

	/**
	 * 提交证书图片ID
	 */
	public void saveUserPhoto2(String userID, String picID) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			SaveUserPhoto2Request request = new SaveUserPhoto2Request(userID,
					picID);
			LoadingDailog.show(context, "正在上传...");
			LoginApi.saveUserPhoto2(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					LoadingDailog.dismiss();
					// The message is expected as "flag|text"; for "1|Saved" the toast shows
					// "Saved", and the empty catch ignores a message that has no text part.
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						try {
							ToastUtils.showShort(split[1] + "");
						} catch (Exception e) {
						}
					}
					// Only code 1000 returns RESULT_OK to the caller and closes the screen.
					if (result.getCode() == 1000) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(
							R.string.request_failure));
				}
			});
		}
	}

	/**
	 * 动画
	 */
	public void anim(ImageView iv) {
		// Fades the slot from transparent to opaque over 500 ms.
		ObjectAnimator.ofFloat(iv, "alpha", 0.0F, 1.0F).setDuration(500)
				.start();
	}

	/**
	 * Builds the launch intent, using the extra keys that init reads. Because it takes arguments,
	 * this static method is an overload and does not replace the instance getIntent() called in
	 * init.
	 */
	public static Intent getIntent(Context context, String certifPhoto,
			String certifPhoto1, String certifPhoto2, String fromActivity,
			String id, String id1, String id2) {
		Intent intent = new Intent(context,
				PersonalDoctorAuthenticationActivity.class);
		intent.putExtra("fromActivity", fromActivity);
		intent.putExtra("certifPhoto", certifPhoto);
		intent.putExtra("certifPhoto1", certifPhoto1);
		intent.putExtra("certifPhoto2", certifPhoto2);
		intent.putExtra("id", id);
		intent.putExtra("id1", id1);
		intent.putExtra("id2", id2);
		return intent;
	}
}
