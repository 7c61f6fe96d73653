/*
 * A sticky Android service that links XMPP chat traffic and REST calls to broadcasts inside the
 * app. Requests come in as intents through onStartCommand, or are built here from incoming XMPP
 * messages, and onHandleIntent routes each by its action. Chat actions load, page or post messages
 * through the API client and broadcast the resulting chat under MSG_CHAT, while the dashboard
 * action fetches counters into preferences. Every chat action needs actionPage to be "CHAT", and
 * some also need a positive chatUserId that matches the intent's user. Clients bound through
 * MyBinder set that state, and the static ChatActivity.LAST_MID_HANDLER map supplies the last
 * message id per user.
 */
package apps.android.ctk.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.ChatRow;
import apps.android.ctk.data.ChatServiceRow;
import apps.android.ctk.data.DashBoard;
import apps.android.ctk.ui.ChatActivity;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.NetworkUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Headers;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both Smack chat listeners, so the instance registered in onStartCommand receives
 * incoming and outgoing XMPP messages itself.
 */
public class ChatService extends Service implements IncomingChatMessageListener, OutgoingChatMessageListener {

    /**
     * Request action that triggers getDashBoard; the dashboard result itself is broadcast under
     * "CTK-DASHBOARD", which is a different string.
     */
    public static final String MSG_DASHB = "CTK_DASHBOARD";
    public static final String MSG_ACTION = "CTK_MSG";
    public static final String MSG_RESULT = "CTK_MSG_RESULT";
    /**
     * Used both as the request action for loading a chat and as the broadcast action that carries
     * every chat result and typing notice back to receivers.
     */
    public static final String MSG_CHAT = "CTK_CHAT";
    public static final String MSG_CHAT_SCROLL = "CTK_CHAT_SCROLL";
    public static final String MSG_CHAT_LAST_MSG_ID = "CTK_CHAT_LAST_MSG_ID";
    public static final String MSG_CHAT_RELOAD = "CTK_CHAT_RELOAD";
    public static final String MSG_CHAT_ADD = "CTK_CHAT_ADD";
    /**
     * Serves two roles: in broadcasts it is the key of an int status code, and in reload or scroll
     * request intents it is the key of a String mode.
     */
    public static final String MSG_STATUS = "CTK_MSG_STATUS";
    public static final String MSG_MODE = "CTK_CHAT_MODE";
    /**
     * Action for typing notices; its branch turns them into a MSG_CHAT broadcast with
     * CHATSERV_STATUS_WRITE.
     */
    public static String MSG_WRITE = "CTK_XMPP_WRITE";
    public static final String TYPE_WSTART = "writing_started";
    public static final String TYPE_WEND = "writing_ended";
    public static final String CHAT_USER = "CTK_CHAT_USER";
    public static final String CHAT_USER_PWD = "CTK_CHAT_USER_PWD";
    public static final String CHAT_CRONOS_USER = "CTK_CRONOS_USER";
    /**
     * Status codes put under MSG_STATUS in broadcasts: 2 for a finished chat load, 3 for an error
     * with a message string, 4 for a typing notice.
     */
    public static final int CHATSERV_STATUS_FINISH = 2;
    public static final int CHATSERV_STATUS_ERROR = 3;
    public static final int CHATSERV_STATUS_WRITE = 4;
    public static String CHAT_DISCONNECT = "CTK_XMPP_DISCONNECT";
    public static String CHAT_WRITE_SEND = "CTK_XMPP_SEND";
    public static String CHAT_CONNECT = "CTK_XMPP_CONNECT";
    /**
     * Static lock shared by all getDashBoard callbacks, so the preference writes from one response
     * are not interleaved with those of another.
     */
    private final static Object synchObj = new Object();

    private IBinder mBinder = new MyBinder();
    public static String TAG = "ChatService";
    /**
     * Only the value "CHAT" enables the chat actions; with the empty default, onHandleIntent acts
     * only on MSG_DASHB until a client sets it.
     */
    private String actionPage = "";
    /**
     * Id of the user whose chat is open; 0 means none, and then MSG_CHAT, MSG_CHAT_ADD and
     * MSG_CHAT_RELOAD requests are dropped.
     */
    private long chatUserId = 0;
    public static final boolean TEST_MODE = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public String getActionPage() {
        return actionPage;
    }

    public void setActionPage(String actionPage) {
        this.actionPage = actionPage;
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(long chatUserId) {
        this.chatUserId = chatUserId;
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        return super.startForegroundService(service);
    }

    /**
     * Registers this service as both chat listeners on every start command, then handles the
     * intent. Any exception from handling is only logged. START_STICKY asks the system to recreate
     * the service after it is killed, possibly with a null intent, which onHandleIntent ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.v(TAG, "START CHAT SERVICE.....");

        XmppConnectionManager.getInstance().initChatManagerLister(this, this);

        try {
            onHandleIntent(intent);
        } catch (Exception e) {
            Log.e(TAG, "Hiba:" + e.getMessage());
        }
        return START_STICKY;
    }

    /**
     * Dispatches the given intent by its action.
     *
     * @param intent the request to process; ignored when null
     */
    public void onHandleIntent(Intent intent) throws Exception {
        String action;
        Log.v(TAG, "onHandleIntent.....");
        if (intent == null) {
            return;
        }

        action = intent.getAction();
        // A null action becomes "" so the equals checks below cannot throw. The branches are
        // separate ifs, but since the action strings differ, one intent matches at most one
        // branch.
        if (action == null) action = "";
        if (action.equals(MSG_CHAT) && getActionPage().equals("CHAT") && chatUserId > 0) {
            long uId = intent.getLongExtra(CHAT_USER, -1);
            String mode = intent.getStringExtra(MSG_MODE);
            Log.v(TAG, "CHAT START...");
            // Requests for any user other than the open chat are ignored.
            if (uId == chatUserId) {
                long mId = 0L;
                // An empty mode resumes from the last message id stored for this user. Any
                // non-empty mode, such as "START" from chatStart, keeps mId at 0.
                if (mode.isEmpty()) {
                    mId = ChatActivity.LAST_MID_HANDLER.get(uId);
                }
                msgChat(uId, mId, "CTK_START");
            }
        }

        // Posts the text in extra "ctkchatTxt" for the open chat user. The last message id comes
        // from the intent and defaults to 0.
        if (action.equals(MSG_CHAT_ADD) && getActionPage().equals("CHAT") && chatUserId > 0) {
            long uId = intent.getLongExtra(CHAT_USER, -1);
            String Text = intent.getStringExtra("ctkchatTxt");
            Long mId = 0L;
            if (uId > 0 && uId == chatUserId) {
                if (uId > 0) {
                    Log.d(TAG, "ACTION:" + action + ",UID:" + uId + ",Text:[" + Text + "]");
                    mId = intent.getLongExtra(MSG_CHAT_LAST_MSG_ID, 0L);
                } else {
                    Log.e(TAG, "ACTION:" + action + ",UID:" + uId + ",Text:[" + Text + "] !!!!! USER ID NEM LEHET 0");
                }
                addChat(mId, uId, Text);
            }
        }

        // Reloads the open chat from the stored last message id. The mode sent on depends on the
        // MSG_STATUS string.
        if (action.equals(MSG_CHAT_RELOAD) && getActionPage().equals("CHAT") && chatUserId > 0) {
            long uId = intent.getLongExtra(CHAT_USER, -1);
            String mode = intent.getStringExtra(MSG_STATUS);
            Log.v(TAG, "CHAT RELOAD start...");
            if (uId == chatUserId) {
                String mm = "CTK_RELOAD";
                // A null or empty status gives "CTK_RELOAD"; any other text, for example "x",
                // gives "CTK_ACTION".
                if (mode != "" && mode != null && !mode.isEmpty()) mm = "CTK_ACTION";
                Long mId = ChatActivity.LAST_MID_HANDLER.get(uId);
                msgChat(uId, mId, mm);
            }
        }

        // Unlike the branches above, paging does not check chatUserId. A missing CHAT_USER extra
        // gives -1, which msgScrollChat rejects with an error broadcast.
        if (action.equals(MSG_CHAT_SCROLL) && getActionPage().equals("CHAT")) {
            Long uId = intent.getLongExtra(CHAT_USER, -1);
            Long mId = intent.getLongExtra(MSG_CHAT_LAST_MSG_ID, 0);
            String mode = intent.getStringExtra(MSG_STATUS);
            Log.v(TAG, "CHAT RELOAD start...");
            String mm = "CTK_SCROLL";
            msgScrollChat(uId, mId, mm);
        }


        // Builds a ChatServiceRow with the mode as message type and uId as sender, serializes it
        // with Gson and sends it over XMPP to the address in CHAT_CRONOS_USER. A send failure is
        // only logged. The types writing_started and writing_ended are the ones newIncomingMessage
        // turns into MSG_WRITE.
        if (action.equals(CHAT_WRITE_SEND) && getActionPage().equals("CHAT")) {
            Long uId = intent.getLongExtra(CHAT_USER, -1);
            String mode = intent.getStringExtra(MSG_MODE);
            String cUser = intent.getStringExtra(CHAT_CRONOS_USER);
            ChatServiceRow chatServiceRow = new ChatServiceRow();
            chatServiceRow.setMessageType(mode);
            chatServiceRow.setSenderId(uId);
            Log.v(TAG, "XMPP SEND: " + mode);
            Gson gson = new Gson();

            try {
                XmppConnectionManager.getInstance().sendMsg(cUser, gson.toJson(chatServiceRow));
                Log.v(TAG, "XMPP SENDING.......");
            } catch (Exception e) {
                Log.e(TAG, "EXCP:" + e.getMessage());
            }

        }

        // Wraps the typing state in a placeholder ChatRow: message id 0, empty body, and the type
        // as both status and comment. Status 4 lets MSG_CHAT receivers tell this apart from a
        // loaded chat, which carries status 2.
        if (action.equals(MSG_WRITE) && getActionPage().equals("CHAT")) {
            Long uId = intent.getLongExtra(CHAT_USER, -1);
            String mode = intent.getStringExtra(MSG_RESULT);
            ChatRow cRow = new ChatRow();
            cRow.setMsgId(0L);
            cRow.setStatus(mode);
            cRow.setBody("");
            cRow.setComment(mode);
            cRow.setUserId(uId);
            cRow.setExtraActionId(0L);
            sendBroadcast(new Intent(MSG_CHAT)
                    .setPackage(getPackageName())
                    .putExtra(MSG_STATUS, CHATSERV_STATUS_WRITE)
                    .putExtra(CHAT_USER, uId)
                    .putExtra(MSG_MODE, mode)
                    .putExtra(MSG_RESULT, (Serializable) cRow));
        }

        // The dashboard fetch runs whatever actionPage is.
        if (action.equals(MSG_DASHB)) {
            getDashBoard(this);
        }
    }

    public boolean isConnected() {
        return (XmppConnectionManager.getInstance().isConnected());
    }

    /**
     * Goes back through onHandleIntent with mode "START", so the chat loads with message id 0
     * rather than the stored last id. It does nothing when chatUserId is 0, and onHandleIntent
     * drops it unless actionPage is "CHAT".
     */
    public void chatStart() {
        if (chatUserId > 0) {
            try {
                this.onHandleIntent(new Intent().setAction(MSG_CHAT)
                        .putExtra(CHAT_USER, chatUserId)
                        .putExtra(MSG_MODE, "START"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "in onBind " + intent.getAction());
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.v(TAG, "in onReBind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "in onUnBind");
        return super.onUnbind(intent);
    }

    @Override
    public void newIncomingMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
        Log.d(TAG, "CHAT INCOME " + message.getBody() + " TYPE: " + message.getType());

        if(message.getType() == Message.Type.headline) {
            try {
                Log.d(TAG, "TRYING TO RELOAD CHAT MAYBE OUT OF SYNCH IF THA PAGE IS CHAT: LAST_MID_HANDLER SIZE: " + ChatActivity.LAST_MID_HANDLER.size());
                if(!ChatActivity.LAST_MID_HANDLER.isEmpty()) {
                    // Takes the first key of the map's key set; the reload only takes effect when
                    // that key equals chatUserId.
                    ArrayList<Long> arrayList = new ArrayList<>(ChatActivity.LAST_MID_HANDLER.keySet());
                    Long uid = arrayList.get(0);
                    this.onHandleIntent(new Intent(MSG_CHAT_RELOAD).putExtra(CHAT_USER, uid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ChatServiceRow chatServiceRow = CTKUtils.parseChatServiceRow(message.getBody());

            // Message types not listed below fall through with no action.
            switch (chatServiceRow.getMessageType()) {

                case "dashboard_ping":
                    Log.v(TAG, "DASH HANDLER BIND:" + chatServiceRow.getMessageType());
                    try {
                        // The MSG_DASHB branch does not read the MSG_RESULT extra; it only starts
                        // a dashboard fetch.
                        this.onHandleIntent(
                                new Intent(MSG_DASHB)
                                        .putExtra(MSG_RESULT, chatServiceRow.getMessageType())
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // reload the chat with the other party of the message
                case "chat":
                    // For example, if the stored user id is 7 and the sender is 7, the recipient's
                    // id is used; if the sender is 12, the reload targets 12.
                    long uId = (chatServiceRow.getSenderId().equals(PreferenceUtils.getUserId(this)) ? chatServiceRow.getRecipientId() : chatServiceRow.getSenderId());
                    Log.v(TAG, "CHAT MESSAGE HANDLER SEND BIND:" + uId);

                    try {
                        this.onHandleIntent(
                                new Intent(MSG_CHAT_RELOAD)
                                        .putExtra(CHAT_USER, uId)
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Both typing types share one branch. The sender becomes CHAT_USER, and the type
                // becomes the MSG_RESULT that the MSG_WRITE branch reads.
                case TYPE_WSTART:
                case TYPE_WEND:
                    Log.v(TAG, "CHAT WRITE HANDLER SEND BIND:" + chatServiceRow.getSenderId());
                    try {
                        this.onHandleIntent(
                                new Intent(MSG_WRITE)
                                        .putExtra(CHAT_USER, chatServiceRow.getSenderId())
                                        .putExtra(MSG_RESULT, chatServiceRow.getMessageType())
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void newOutgoingMessage(EntityBareJid entityBareJid, Message message, Chat chat) {
        // only log the outgoing message
        Log.d(TAG, "CHAT OUTPUT XMPP SEND");
    }

    /**
     * Loads the chat with the given user and broadcasts the result.
     */
    private void msgChat(Long uId, Long mId, String mode) {
        Log.d(TAG, "LOAD CHAT:" + uId + ", MSG ID:" + mId);

        // A non-positive user id makes no request and broadcasts MSG_ACTION with status 3 and a
        // localized string resource instead.
        if (uId > 0) {
            final Context context = getApplicationContext();
            // A new API client is built for each call using the stored API token. The request is
            // enqueued, so the result arrives later in the callback.
            APIClient service = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);
            Call<apps.android.ctk.data.Chat> call = service.getChat(uId, mId);
            call.enqueue(new AlertHandlerCallBack<>(context, new Callback<apps.android.ctk.data.Chat>() {
                @Override
                public void onResponse(Call<apps.android.ctk.data.Chat> call, Response<apps.android.ctk.data.Chat> response) {
                    Headers headers = response.headers();
                    int res = response.code();
                    apps.android.ctk.data.Chat chat;
                    // Only HTTP 200 produces a broadcast. Other status codes, and transport
                    // failures through the empty onFailure, send nothing.
                    if (res == 200) {
                        // Stores the response's Set-Cookie header value through PreferenceUtils
                        // before the body is used.
                        PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                        chat = response.body();
                        Bundle extras = new Bundle();
                        extras.putSerializable(MSG_RESULT, chat);
                        // setPackage limits the broadcast to this app's receivers. The mode
                        // (CTK_START, CTK_RELOAD or CTK_ACTION) is passed through so receivers
                        // know what kind of load it was.
                        sendBroadcast(new Intent(MSG_CHAT)
                                .setPackage(getPackageName())
                                .putExtra(MSG_STATUS, CHATSERV_STATUS_FINISH)
                                .putExtra(MSG_MODE, mode)
                                .putExtra(MSG_RESULT, (Serializable) chat));
                    }
                }

                @Override
                public void onFailure(Call<apps.android.ctk.data.Chat> call, Throwable t) {
                }
            }));
        } else {
            sendBroadcast(new Intent(MSG_ACTION)
                    .setPackage(getPackageName())
                    .putExtra(MSG_STATUS, CHATSERV_STATUS_ERROR)
                    .putExtra(MSG_RESULT, getString(R.string.hibas_felhasznalo_valasztas)));
        }
    }

    /**
     * Loads older messages of the chat before the given message id and broadcasts the result.
     */
    private void msgScrollChat(Long uId, Long mId, String mode) {
        Log.d(TAG, "SCROLL CHAT:" + uId + ", Prev ID:" + mId);

        // Same guard and error broadcast as msgChat; the request asks for messages before mId, and
        // the mode passed in is "CTK_SCROLL".
        if (uId > 0) {
            final Context context = getApplicationContext();
            APIClient service = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);
            Call<apps.android.ctk.data.Chat> call = service.scrollChat(uId, mId);
            call.enqueue(new AlertHandlerCallBack<>(context, new Callback<apps.android.ctk.data.Chat>() {
                @Override
                public void onResponse(Call<apps.android.ctk.data.Chat> call, Response<apps.android.ctk.data.Chat> response) {
                    Headers headers = response.headers();
                    int res = response.code();
                    apps.android.ctk.data.Chat chat;
                    // As in msgChat, only a 200 response is stored and broadcast, here with the
                    // rows in the order the server returned them.
                    if (res == 200) {
                        PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                        chat = response.body();
                        Bundle extras = new Bundle();
                        extras.putSerializable(MSG_RESULT, chat);
                        sendBroadcast(new Intent(MSG_CHAT)
                                .setPackage(getPackageName())
                                .putExtra(MSG_STATUS, CHATSERV_STATUS_FINISH)
                                .putExtra(MSG_MODE, mode)
                                .putExtra(MSG_RESULT, (Serializable) chat));
                    }
                }

                @Override
                public void onFailure(Call<apps.android.ctk.data.Chat> call, Throwable t) {
                }
            }));
        } else {
            sendBroadcast(new Intent(MSG_ACTION)
                    .setPackage(getPackageName())
                    .putExtra(MSG_STATUS, CHATSERV_STATUS_ERROR)
                    .putExtra(MSG_RESULT, getString(R.string.hibas_felhasznalo_valasztas)));
        }
    }

    /**
     * Sends a chat message to the given user and broadcasts the updated chat.
     */
    private void addChat(Long mId, Long uId, String txt) {
        Log.d(TAG, "ADD CHAT:" + uId + ", MSG" + txt);
        // With no else branch, a non-positive user id does nothing; the caller already passes only
        // positive ids.
        if (uId > 0) {
            final Context context = getApplicationContext();
            APIClient service = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);
            // Note the argument order: the last message id comes first, then the user id and the
            // text.
            Call<apps.android.ctk.data.Chat> call = service.addChatWithLastId(mId, uId, txt);
            call.enqueue(new AlertHandlerCallBack<>(context, new Callback<apps.android.ctk.data.Chat>() {
                @Override
                public void onResponse(Call<apps.android.ctk.data.Chat> call, Response<apps.android.ctk.data.Chat> response) {
                    Headers headers = response.headers();
                    int res = response.code();
                    apps.android.ctk.data.Chat chat;
                    if (res == 200) {
                        PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                        chat = response.body();
                        Bundle extras = new Bundle();
                        extras.putSerializable(MSG_RESULT, chat);
                        List<ChatRow> chatRows = chat.getChatRows();
                        // Reverses the rows in place before the chat is put into the intent, so
                        // receivers get them in the opposite of server order. This differs from
                        // load and scroll results, and a null or empty list is left alone.
                        if (chatRows != null && !chatRows.isEmpty()) {
                            Collections.reverse(chatRows);
                        }
                        sendBroadcast(new Intent(MSG_CHAT)
                                .setPackage(getPackageName())
                                .putExtra(MSG_STATUS, CHATSERV_STATUS_FINISH)
                                .putExtra(MSG_MODE, "CTK_ADD")
                                .putExtra(MSG_RESULT, (Serializable) chat));

                    }
                }

                @Override
                public void onFailure(Call<apps.android.ctk.data.Chat> call, Throwable t) {
                }
            }));
        }

    }

    /**
     * Returns the running service instance, so bound clients can call setActionPage, setChatUserId
     * and chatStart on it directly.
     */
    public class MyBinder extends Binder {
        public ChatService getService() {
            return ChatService.this;
        }
    }

    /**
     * Loads the dashboard, stores its counters and broadcasts the result.
     */
    public static void getDashBoard(final Context context) {
        // Nothing is fetched without a token login or network. These checks also end the retry
        // chain started in onFailure, because an early return schedules nothing.
        if (!APIUtils.getTokenLogin(context) || !NetworkUtils.isNetworkAvailable(context, false))
            return;

        APIClient service = ServiceGenerator.createService(APIClient.class, APIUtils.myApiToken(context), context);
        Call<DashBoard> call = service.getDashBoard();
        call.enqueue(new AlertHandlerCallBack<>(context, new Callback<DashBoard>() {
            @Override
            public void onResponse(Call<DashBoard> call, Response<DashBoard> response) {
                Headers headers = response.headers();
                int res = response.code();
                DashBoard dashBoard;
                // This action equals DashBoardCastReceiver.DSH_ACTION. The intent is sent on 200
                // and non-200 alike, so receivers refresh from preferences either way, but only a
                // 200 response can add flags.
                Intent intent = new Intent("CTK-DASHBOARD").setPackage(context.getPackageName());
                if (res == 200) {
                    // Cookie, counters and last-tid values from one response are written together
                    // under the shared lock.
                    synchronized (synchObj) {
                        PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                        dashBoard = response.body();
                        Log.v("DASH_BACK", "RESP:" + dashBoard.getLog());
                        PreferenceUtils.setAlertSubscription(context, dashBoard.getAkcio());
                        PreferenceUtils.setAlertChat(context, dashBoard.getChat());
                        PreferenceUtils.setTabEvent(context, dashBoard.getEvents());
                        PreferenceUtils.setUnRead(context, dashBoard.getUnread());
                        PreferenceUtils.setAlertLike(context, dashBoard.getLikes());
                        PreferenceUtils.setTabLike(context, dashBoard.getLike());
                        PreferenceUtils.setTabMutual(context, dashBoard.getMutual());
                        PreferenceUtils.setTabDate(context, dashBoard.getDate());

                        // The lastTid and its value are stored only when the incoming id is
                        // non-empty and differs from the stored one. For example, stored "A" and
                        // incoming "A" writes nothing; incoming "B" stores "B" and its value.
                        if (dashBoard.getLastTid() != null && !dashBoard.getLastTid().isEmpty() && !PreferenceUtils.getLastTid(context).equals(dashBoard.getLastTid())) {
                            PreferenceUtils.setGetLastTid(context, dashBoard.getLastTid());
                            PreferenceUtils.setGetLastTidValue(context, dashBoard.getLastTrValue());
                        }

                        // Copies the flags map into a Bundle of booleans under
                        // "ctk.dashboard.flags", the key DashBoardCastReceiver reads; a null or
                        // empty map adds no extra.
                        if (dashBoard.getFlags() != null && dashBoard.getFlags().size() > 0) {
                            Bundle bundle = new Bundle();
                            for (String key : dashBoard.getFlags().keySet()) {
                                bundle.putBoolean(key, dashBoard.getFlags().get(key));
                            }
                            intent.putExtra("ctk.dashboard.flags", bundle);
                        }
                    }
                } else {
                    // A non-200 response clears the stored dashboard counters before the
                    // broadcast.
                    PreferenceUtils.clearDashBoard(context);
                }

                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<DashBoard> call, Throwable t) {
                // Clears the counters and retries every 3 seconds for as long as failures
                // continue, with no upper limit. The retry is posted, so the thread that delivers
                // this callback (the main thread) is not blocked meanwhile.
                PreferenceUtils.clearDashBoard(context);
                new Handler(Looper.getMainLooper()).postDelayed(() -> getDashBoard(context), 3000);
            }
        }));
    }
}
