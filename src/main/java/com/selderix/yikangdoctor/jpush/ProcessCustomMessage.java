/*
 * Handles a JPush custom message for a logged-in user. The JSON extras supply an integer type and
 * a flag value, and for types 1–7 and 9–11 the code posts a system notification that opens
 * HomeActivity with showMessageFragment set, then refreshes whichever screens exist. The branch
 * taken depends on HomeActivity.getInstance, HomeActivity.isFront and
 * HomePageFragment.getInstance. Type 4 reloads the contacts list, type 9 deletes the chat whose ID
 * is the flag, and type 11 stores the flag as the user's home state. Two private helpers build the
 * notification: one leaves it in the shade and the other removes it at once.
 */
package com.selderix.yikangdoctor.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.contacts.ContactsFragment;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.mode.homepage.HomePageFragment;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.util.Random;

import org.json.JSONObject;

/**
 * 处理极光推送的自定义消息：弹出通知并刷新相关页面
 */
public class ProcessCustomMessage {
    public static final String INTENT_EXTRA_MESSAGE = "message";
    public static final String INTENT_ACTION_NEW_MEASSAGE = "com.oxygener.app.NEW_MESSAGE";
    /**
     * Tag for the debug log lines written by the two notification helpers.
     */
    String TAG = ProcessCustomMessage.class.getSimpleName();
    public static final String INTENT_EXTRA_EXTRA = "extra";

    /**
     * Reads the message text and the extras JSON from the push bundle, and does nothing when no
     * user is logged in. Any failure from parsing onward is swallowed by the outer catch and the
     * push is dropped silently, for example extras that are not JSON or that lack an integer type
     * or flag.
     */
    public void processCustomMessage(Context context, Bundle bundle) {
        if (UserManager.isLogin()) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                JSONObject obj = new JSONObject(extras);
                int type = obj.getInt("type");
                // The meaning of flag depends on type: for 9 it is the chat conversation ID, and
                // for 11 it is the new home state. For example, {"type":9,"flag":123} deletes
                // conversation "123".
                int dealid = obj.getInt("flag");
                // Type 8 and any other value reach default and do nothing. Case 11 falls through
                // into default, which only breaks.
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                        // With no HomeActivity instance only a notification is shown. NEW_TASK is
                        // required because the context here need not be an Activity, and CLEAR_TOP
                        // reuses an existing HomeActivity instead of stacking another.
                        if (HomeActivity.getInstance() == null) {
                            Intent show = new Intent(context, HomeActivity.class);
                            show.putExtra("showMessageFragment", true);
                            show.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendToNotification(context, message, show, null);
                        } else {
                            // HomeActivity is in the foreground.
                            if (HomeActivity.getInstance().isFront) {
                                // The home page fragment does not exist yet, so the notification
                                // stays in the shade. The refresh calls sit in their own try, so a
                                // failure there is only printed.
                                if (HomePageFragment.getInstance() == null) {
                                    Intent show = new Intent(context, HomeActivity.class);
                                    show.putExtra("showMessageFragment", true);
                                    sendToNotification(context, message, show, null);
                                    try {
                                        if (ContactsFragment.getInstatnce() != null) {
                                            if ( 4 == type) {
                                                ContactsFragment.getInstatnce().initDatas();
                                            }
                                        }
                                        HomePageFragment.getInstance().initData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The home page is present, so the notification is posted and
                                    // removed at once instead of being left in the shade, and the
                                    // data changes are applied directly.
                                    if (HomePageFragment.getInstance() != null) {
                                        Intent show = new Intent(context, HomeActivity.class);
                                        show.putExtra("showMessageFragment", true);
                                        sendToNotificationAutoCancel(context, message, show, null);
                                        if (ContactsFragment.getInstatnce() != null) {
                                            if (4 == type ) {
                                                ContactsFragment.getInstatnce().initDatas();
                                            }
                                        }
                                        // Type 9 removes the conversation named by flag from three
                                        // stores: the chat SDK's conversation list, the invite
                                        // message table and the app's own message database. It
                                        // then redraws the home page list.
                                        if (9 == type) {
                                            if (HomePageFragment.getInstance() != null) {
                                                EMConversation tobeDeleteCons = EMChatManager.getInstance().getConversation(dealid + "");
                                                EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());// 删除会话
                                                InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(context);
                                                inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());// 删除消息
                                                MessageDBUtil.deleteChatById(context, dealid + "");
                                                HomePageFragment.getInstance().adapter.notifyDataSetChanged();
                                            }
                                        }
                                        // Type 11 writes flag into the saved home info as its
                                        // state and persists it through UserManager.
                                        if (11 == type) {
                                            if (HomePageFragment.getInstance() != null) {
                                                IndexInfoSave UserHome = UserManager.getUserHomeInfo(context);
                                                UserHome.setState(dealid + "");
                                                UserManager.updateHomeUserinfo(context, UserHome);
                                            }
                                        }
                                        // Reloads the home page data last, after the local
                                        // deletions and the state change above.
                                        HomePageFragment.getInstance().initData();
                                    }
                                }
                            } else {
                                // HomeActivity exists but is in the background. It gets a
                                // persistent notification with the same task flags, then the same
                                // updates as the foreground case, except that type 9 here also
                                // sets adapter.flag to "1" before redrawing.
                                Intent show = new Intent(context, HomeActivity.class);
                                show.putExtra("showMessageFragment", true);
                                show.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sendToNotification(context, message, show, null);
                                try {
                                    if (ContactsFragment.getInstatnce() != null) {
                                        if (4 == type ) {
                                            ContactsFragment.getInstatnce().initDatas();
                                        }
                                    }
                                    if (11 == type) {
                                        if (HomePageFragment.getInstance() != null) {
                                            IndexInfoSave UserHome = UserManager.getUserHomeInfo(context);
                                            UserHome.setState(dealid + "");
                                            UserManager.updateHomeUserinfo(context, UserHome);
                                        }
                                    }
                                    if (9 == type) {
                                        if (HomePageFragment.getInstance() != null) {
                                            EMConversation tobeDeleteCons = EMChatManager.getInstance().getConversation(dealid + "");
                                            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());// 删除会话
                                            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(context);
                                            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());// 删除消息
                                            MessageDBUtil.deleteChatById(context, dealid + "");
                                            HomePageFragment.getInstance().adapter.flag = "1";
                                            HomePageFragment.getInstance().adapter.notifyDataSetChanged();
                                        }
                                    }
                                    HomePageFragment.getInstance().initData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    default:
                        break;

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts a notification titled with the app name, with the message as both ticker and body,
     * lights, default vibration and sound. The notification clears itself when tapped.
     */
    private void sendToNotification(Context context, String message, Intent show, Class<?> cls) {
        try {
            Log.d(TAG, "show Notification");
            String title = context.getResources().getString(R.string.app_name);

            // One random int serves as both the PendingIntent request code and the notification
            // ID, so each push gets its own entry. FLAG_CANCEL_CURRENT then only replaces a
            // PendingIntent with that same code and leaves those of earlier notifications alone.
            int nid = new Random().nextInt();
            PendingIntent pi = PendingIntent.getActivity(context, nid, show, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = new Notification();
            notification.icon =  context.getApplicationInfo().icon;
            notification.tickerText = message;
            notification.when = System.currentTimeMillis();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context,title, message, pi);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(nid, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same notification as sendToNotification but cancels it right after notify, so no
     * entry stays in the notification shade.
     */
    private void sendToNotificationAutoCancel(Context context, String message, Intent show, Class<?> cls) {
        try {
            Log.d(TAG, "show Notification");
            String title = context.getResources().getString(R.string.app_name);

            int nid = new Random().nextInt();
            PendingIntent pi = PendingIntent.getActivity(context, nid, show, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = new Notification();
            notification.icon = context.getApplicationInfo().icon;
            notification.tickerText = message;
            notification.when = System.currentTimeMillis();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, title, message, pi);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(nid, notification);
            // Cancelling with the same nid removes the notification just posted.
            notificationManager.cancel(nid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
