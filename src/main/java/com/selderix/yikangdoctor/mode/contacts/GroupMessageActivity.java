/*
 * Shows one talk group's details, fetched from the server by the TGID extra: its avatar, its name
 * and a grid of member tiles. An admin can change the avatar or name, remove members or dissolve
 * the group, and any other member can leave it. onCreate reads the extras, init shows the loading
 * dialog, and getDatas fills groupDetail and the shared datas list. MyAdapter renders that list,
 * including sentinel tiles, and its click handlers change the list in place. Changing the avatar
 * is a chain: showDialog_touxiang sets photo_name, and onActivityResult carries that same file
 * name through crop and upload.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.Util;
import cc.ruit.utils.sdk.file.FileConstant;

import com.easemob.chatuidemo.activity.DoctorChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.YiKangDoctorApplication;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.bean.request.DeleteTalkGroupRequest;
import com.selderix.yikangdoctor.bean.request.SaveTalkGroupRequest;
import com.selderix.yikangdoctor.bean.request.TalkGroupDetailRequest;
import com.selderix.yikangdoctor.bean.request.TalkGroupRemoveMemberRequest;
import com.selderix.yikangdoctor.bean.response.TalkGroupDetailResponse;
import com.selderix.yikangdoctor.bean.response.TalkGroupDetailResponse.Item;
import com.selderix.yikangdoctor.dbUtils.DbUtil;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.homepage.EditTextActivity;
import com.selderix.yikangdoctor.mode.homepage.HomePageFragment;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.net.FileUploadApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.selderix.yikangdoctor.utils.SetViewHeight;
import com.speedtong.example.voip.common.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupMessageActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Set to this activity in onCreate so the anonymous listeners and the adapter can inflate
	 * views and show dialogs with it.
	 */
	private Context context;
	public TitleUtil titles;
	@ViewInject(R.id.gv_members)
	GridView gv_members;
	@ViewInject(R.id.img_grouphead)
	ImageView img_grouphead;
	@ViewInject(R.id.rl_head)
	RelativeLayout rl_head;
	@ViewInject(R.id.tv_update)
	TextView tv_update;
	@ViewInject(R.id.tv_groupname)
	public TextView tv_groupname;
	@ViewInject(R.id.tv_groupmess)
	TextView tv_groupmess;
	@ViewInject(R.id.rl_name)
	RelativeLayout rl_name;
	private MyAdapter adapter;
	/**
	 * Holds the members from the last detail response plus the sentinel tiles appended in
	 * getDatas; MyAdapter reads and changes this same list.
	 */
	private List<Item> datas = new ArrayList<Item>();
	/**
	 * Null until the first response with code 1000 arrives, so the click paths that read it check
	 * for null first.
	 */
	public TalkGroupDetailResponse groupDetail;
	private String imgUrl;
	/**
	 * Points at the most recently created instance and is never cleared in this class.
	 */
	private static GroupMessageActivity instance;
	/**
	 * Timestamp-based file name chosen when the photo dialog opens; the capture, crop and upload
	 * steps in onActivityResult all rebuild their paths from it.
	 */
	private String photo_name;
	private String TGID;
	/**
	 * True when the screen is opened with isFirst; it shows the right title action and makes the
	 * back button refresh GroupListActivity.
	 */
	private boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_groupmessage_ac);
		ViewUtils.inject(this);
		context = this;
		instance = this;
		TGID = getIntent().getStringExtra("TGID");
		isFirst = getIntent().getBooleanExtra("isFirst", false);
		initTransparentTitle();
		init();
	}

	public void initTransparentTitle() {
		// The spacer stays at zero height unless the translucent status bar is enabled below.
		tv_groupmess.getLayoutParams().height = 0;
		// From API 19 the status bar is made translucent, so the spacer is given titleHeight from
		// BaseActivity to keep the content below it.
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context)
					.getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_groupmess.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_right.setText("下一步");
		// Only a first-time opening shows the right-hand action, which goes on to the group chat.
		if (isFirst) {
			titles.tv_right.setVisibility(View.VISIBLE);
		} else {
			titles.tv_right.setVisibility(View.INVISIBLE);
		}
		// The loading dialog is dismissed in both the success and the failure callback of
		// getDatas.
		LoadingDailog.show(context, "加载中...");
		getDatas();
	}

	public void getDatas() {
		TalkGroupDetailRequest tr = new TalkGroupDetailRequest(
				UserManager.getUserID() + "", TGID);
		ContactApi.talkGroupDetail(tr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// A message whose first character is "1" is shown as a toast after dropping its
				// first two characters; for example "1,Done" shows "Done".
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// The list is rebuilt only for code 1000; any other code leaves datas and the grid
				// unchanged and just hides the loader.
				if (1000 == br.getCode()) {
					datas.clear();
					groupDetail = TalkGroupDetailResponse.getclazz(br.getData());
					// Half the view width is passed as the rounding value, so a 100-pixel header
					// is drawn with radius 50, which makes it a circle.
					RoundImageLoaderUtil.getInstance(context,
							img_grouphead.getLayoutParams().width / 2)
							.loadImage(groupDetail.Image, img_grouphead);
					titles.tv_title.setText(groupDetail.GroupName);
					tv_groupname.setText(groupDetail.GroupName);
					datas.addAll(groupDetail.Items);
					// Sentinel items with UserID "-1" and "-2" are appended after the real
					// members, and the adapter draws them as action tiles. An admin with 3 members
					// gets 5 tiles: the members at 0 to 2, "-1" at 3 and "-2" at 4. Other users
					// get only the "-1" tile.
					if ("1".equals(groupDetail.IsAdmin)) {
						tv_update.setText("解散该群");
						Item item1 = new Item();
						item1.UserID = "-1";
						datas.add(item1);
						Item item2 = new Item();
						item2.UserID = "-2";
						datas.add(item2);
					} else {
						tv_update.setText("退出该群");
						Item item1 = new Item();
						item1.UserID = "-1";
						datas.add(item1);
					}
					// A new adapter is created on every refresh, and the grid height is recomputed
					// because the list size may have changed.
					adapter = new MyAdapter(context, datas);
					gv_members.setAdapter(adapter);
					SetViewHeight.setGridViewHeightBasedOnChildren(
							gv_members, 4);
				}
				LoadingDailog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showShort(R.string.no_networks_found);
				LoadingDailog.dismiss();
			}
		});
	}

	public static GroupMessageActivity getInstance() {
		return instance;
	}

	/**
	 * Builds the launch intent; onCreate reads the TGID and isFirst extras back from it.
	 */
	public static Intent getIntent(Context context, String tgid,
			boolean isAdmin, boolean isFirst) {
		Intent intent = new Intent(context, GroupMessageActivity.class);
		intent.putExtra("TGID", tgid);
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("isFirst", isFirst);
		return intent;
	}

	@OnClick({ R.id.rl_head, R.id.rl_name, R.id.tv_update,
			R.id.title_iv_left_image, R.id.title_tv_right_text })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_head:
			// Tapping the header or the name does nothing until the details have loaded and the
			// user is an admin.
			if (groupDetail != null && "1".equals(groupDetail.IsAdmin)) {
				showDialog_touxiang();
			}
			break;
		case R.id.rl_name:
			if (groupDetail != null && "1".equals(groupDetail.IsAdmin)) {
				// Passes the local disk-cache file of the current group image, not its URL, to the
				// name editor along with the group ids.
				String url = ImageLoader.getInstance().getDiskCache()
						.get(groupDetail.Image).getPath();
				LogUtil.i("url==" + url);
				startActivity(EditTextActivity.getIntent2(context, "GROUP",
						"修改群组名", groupDetail.GroupName, groupDetail.TGID, url,
						groupDetail.EMGroupID));
			}
			break;
		case R.id.tv_update:
			// The bottom button dissolves the group for an admin and leaves it for anyone else.
			if (groupDetail == null) {
				break;
			}
			if ("1".equals(groupDetail.IsAdmin)) {
				deleteGroup();
			} else {
				removeMemebers();
			}
			break;
		case R.id.title_iv_left_image:
			if (isFirst) {
				// Asks the group list to reload, with argument 1, before closing, so a group just
				// created there shows up.
				GroupListActivity.getInstance().getDatas(1);
			}
			finish();
			break;
		case R.id.title_tv_right_text:
			if (groupDetail == null) {
				break;
			}
			// Opens the group chat with the loaded group fields and closes this screen so that
			// back does not return here.
			startActivity(DoctorChatActivity.getIntent2(context,
					groupDetail.EMGroupID, groupDetail.GroupName,
					groupDetail.Image, true, "3", "1", groupDetail.TGID));
			finish();
			break;
		default:
			break;
		}
	}

	private void showDialog_touxiang() {
		// A fresh name per dialog opening, so a new capture or crop does not overwrite the
		// previous file.
		photo_name = System.currentTimeMillis() + ".jpg";
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		Button btn_tulu = (Button) view.findViewById(R.id.tuku);
		Button btn_paizhao = (Button) view.findViewById(R.id.paizhao);
		Button btn_quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Sets y to the display height so the dialog sits at the bottom of the window, full width
		// and only as tall as its content.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		btn_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_tulu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without external storage the tuku button does nothing and the dialog stays open.
				if (FileConstant.sdCardIsExist) {
					if (FileConstant.sdCardIsExist) {
						Util.openSystemImage(GroupMessageActivity.this);
					} else {
						ToastUtils.showShort(R.string.photo_disable);
					}
					dialog.dismiss();
				}
			}
		});
		btn_paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FileConstant.sdCardIsExist) {
					// The camera writes to IMG_PATH_CAMPAIGN under photo_name; request code 1 in
					// onActivityResult reads that same file.
					Uri uri = Uri.fromFile(new File(FileConstant.SD_PATH
							+ FileConstant.IMG_PATH_CAMPAIGN, photo_name));
					Util.openCustomSystemCapture(
							GroupMessageActivity.this, uri);
				}
				// The dialog closes whether or not storage was available.
				dialog.dismiss();
			}
		});
	}

	private void removeMemebers() {
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage("您确定要退出该群吗？");
		dialog.getCancelButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the current user, not a chosen member, which is how leaving the group
				// works.
				TalkGroupRemoveMemberRequest tr = new TalkGroupRemoveMemberRequest(
						groupDetail.TGID, groupDetail.EMGroupID, UserManager
								.getUserID() + "");
				ContactApi.talkGroupRemoveMember(tr,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								BaseResponse br = BaseResponse
										.getBaseResponse(responseInfo.result);
								if ("1".equals(br.getMsg().substring(0, 1))) {
									ToastUtils.showLong(br.getMsg()
											.substring(2));
								}
								if (1000 == br.getCode()) {
									// On success, closes any open chat screen, switches home to
									// fragment 0 and finishes this screen; a failure only closes
									// the confirm dialog.
									if (DoctorChatActivity.activityInstance != null) {
										DoctorChatActivity.activityInstance
												.finish();
									}
									HomeActivity.getInstance().setFragment(0);
									dialog.dismiss();
									finish();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								ToastUtils.showLong(R.string.no_networks_found);
								dialog.dismiss();
							}
						});
			}
		});
		dialog.show();
	}

	private void deleteGroup() {
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage("您确定要解散该群吗？");
		dialog.getCancelButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the group id, its EMGroupID and the current user id; the same success
				// handling follows, with the home switch before the chat screen is closed.
				DeleteTalkGroupRequest dr = new DeleteTalkGroupRequest(
						groupDetail.TGID, groupDetail.EMGroupID, UserManager
								.getUserID() + "");
				ContactApi.deleteTalkGroupRequest(dr,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								BaseResponse br = BaseResponse
										.getBaseResponse(responseInfo.result);
								if ("1".equals(br.getMsg().substring(0, 1))) {
									ToastUtils.showLong(br.getMsg()
											.substring(2));
								}
								if (1000 == br.getCode()) {
									HomeActivity.getInstance().setFragment(0);
									if (DoctorChatActivity.activityInstance != null) {
										DoctorChatActivity.activityInstance
												.finish();
									}
									dialog.dismiss();
									finish();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								ToastUtils.showLong(R.string.no_networks_found);
								dialog.dismiss();
							}
						});
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three request codes form a chain: 1 and 2 start a square crop at the screen width,
		// and 3 uploads the cropped result.
		if (resultCode != RESULT_CANCELED) {
			// 照相
			if (requestCode == 1 && resultCode == RESULT_OK) {
				try {
					// The crop reads the captured file from IMG_PATH_CAMPAIGN and writes its
					// output under UPLOAD_PHOTO_PATH with the same photo_name, which is where step
					// 3 uploads from.
					File picture = new File(FileConstant.SD_PATH
							+ FileConstant.UPLOAD_PHOTO_PATH, photo_name);
					File picture2 = new File(FileConstant.SD_PATH
							+ FileConstant.IMG_PATH_CAMPAIGN, photo_name);
					Util.openSystemZoomImage(this, Uri.fromFile(picture2),
							Uri.fromFile(picture),
							YiKangDoctorApplication.getInstance().screenWidth,
							YiKangDoctorApplication.getInstance().screenWidth);
				} catch (Exception e) {
					ToastUtils.showLong("您的相机发生异常，请重新拍照");
				}
			}

			// 相册
			if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
				// A gallery pick crops the chosen content URI into the same upload path as a
				// camera photo.
				Util.openSystemZoomImage(this, data.getData(),
						Uri.fromFile(new File(FileConstant.SD_PATH
								+ FileConstant.UPLOAD_PHOTO_PATH, photo_name)),
						YiKangDoctorApplication.getInstance().screenWidth,
						YiKangDoctorApplication.getInstance().screenWidth);
			}
			// 修改头像
			if (requestCode == 3 && resultCode == RESULT_OK) {
				LoadingDailog.show(context, "正在提交...");
				// Rebuilds the crop output path from photo_name, so this depends on the dialog
				// having set it earlier.
				imgUrl = FileConstant.SD_PATH
						+ FileConstant.UPLOAD_PHOTO_PATH + photo_name;
				// Resends the current group name along with the file, so only the image changes.
				SaveTalkGroupRequest sr = new SaveTalkGroupRequest(UserManager
						.getUserID() + "", groupDetail.TGID,
						groupDetail.GroupName);
				new FileUploadApi().upload(imgUrl,
						SaveTalkGroupRequest.toJsonString(sr),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								BaseResponse br = BaseResponse
										.getBaseResponse(responseInfo.result);
								if ("1".equals(br.getMsg().substring(0, 1))) {
									ToastUtils.showLong(br.getMsg()
											.substring(2));
								}
								if (1000 == br.getCode()) {
									try {
										LogUtil.i("msg == " + br.getData());
										// The new image URL is read from the Image field of the
										// first object in the data array.
										String photo = new JSONArray(br
												.getData()).getJSONObject(0)
												.getString("Image");
										// Every copy of the avatar is updated: groupDetail, the
										// header view, any open chat screen, and the cached
										// message-list row found by EMGroupID.
										groupDetail.Image = photo;
										RoundImageLoaderUtil.getInstance(
												context,
												img_grouphead.getLayoutParams().width / 2)
												.loadImage(photo, img_grouphead);
										if (DoctorChatActivity.activityInstance != null) {
											DoctorChatActivity.activityInstance.photo = photo;
										}
										MessageListDBBean bean = MessageDBUtil
												.selectorPerson(context,
														groupDetail.EMGroupID);
										if (bean != null) {
											bean.setPhoto(photo);
											DbUtil.getDefaultDbUtils(context)
													.saveOrUpdate(bean);
											// The home list is reloaded with argument "1" only
											// when a cached row for this group exists and was
											// saved.
											if (HomePageFragment.getInstance() != null) {
												HomePageFragment
														.getInstance()
														.getDatas("1");
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
								LoadingDailog.dismiss();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								ToastUtils.showLong(R.string.no_networks_found);
								LoadingDailog.dismiss();
							}
						});
			}
		}

	};

	/**
	 * Renders datas as grid tiles and keeps the remove-mode state in each item's flag field.
	 */
	class MyAdapter extends BaseAdapter {
		MyHolder holder;

		public MyAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Uses the usual view-holder reuse, so views that are recycled must have both image
			// and visibility reset below.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.contacts_groupmess_adapter, null);
				holder = new MyHolder();
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.img_del = (ImageView) convertView
						.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			// Sentinel ids choose a fixed drawable; real members load their Photo URL rounded to a
			// circle.
			if ("-1".equals(datas.get(position).UserID)) {
				holder.img_head.setImageResource(R.drawable.lianxiren_add2x);
			} else if ("-2".equals(datas.get(position).UserID)) {
				holder.img_head.setImageResource(R.drawable.lianxiren_delete2x);
			} else {
				RoundImageLoaderUtil.getInstance(context,
						holder.img_head.getLayoutParams().width / 2)
						.loadImage(datas.get(position).Photo, holder.img_head);
			}
			holder.img_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "-1" tile opens GroupSendActivity for this group and leaves remove mode
					// by clearing every flag. The "-2" tile sets flag "1" on every item to enter
					// remove mode.
					if ("-1".equals(datas.get(position).UserID)) {
						startActivity(GroupSendActivity.getIntent2(context,
								"2", "2", TGID, groupDetail.EMGroupID));
						for (int i = 0; i < datas.size(); i++) {
							datas.get(i).flag = "";
						}
						adapter.notifyDataSetChanged();
					} else if ("-2".equals(datas.get(position).UserID)) {
						for (int i = 0; i < datas.size(); i++) {
							datas.get(i).flag = "1";
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			// The delete badge appears only in remove mode and only on items whose IsAdmin is "0".
			// Sentinel items and admin members never get a badge.
			if ("0".equals(datas.get(position).IsAdmin)
					&& "1".equals(datas.get(position).flag)) {
				holder.img_del.setVisibility(View.VISIBLE);
			} else {
				holder.img_del.setVisibility(View.INVISIBLE);
			}
			holder.img_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the member shown at this position; on success the item is dropped
					// locally and the grid height is recomputed the same way as in getDatas.
					TalkGroupRemoveMemberRequest tr = new TalkGroupRemoveMemberRequest(
							groupDetail.TGID, groupDetail.EMGroupID,
							datas.get(position).UserID);
					ContactApi.talkGroupRemoveMember(tr,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									BaseResponse br = BaseResponse
											.getBaseResponse(responseInfo.result);
									if ("1".equals(br.getMsg().substring(0, 1))) {
										ToastUtils.showLong(br.getMsg()
												.substring(2));
									}
									if (1000 == br.getCode()) {
										// Removes by object rather than by index, so removal goes
										// through Item's equals.
										datas.remove(datas.get(position));
										adapter.notifyDataSetChanged();
										SetViewHeight
												.setGridViewHeightBasedOnChildren(
														gv_members, 4);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									ToastUtils
											.showLong(R.string.no_networks_found);
								}
							});
				}
			});
			return convertView;
		}

		/**
		 * Caches the two image views per recycled tile, the head and the delete badge.
		 */
		class MyHolder {
			ImageView img_head;
			ImageView img_del;
		}
	}

}
