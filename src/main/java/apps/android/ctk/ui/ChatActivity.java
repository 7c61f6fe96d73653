/*
 * Shows one chat conversation with a single partner and passes typing notices, sent messages and
 * paging requests to a bound ChatService as intents handed to its onHandleIntent. Data comes back
 * through a MsgCastReceiver that is registered for "CTK_CHAT" only while the screen is resumed and
 * that calls OnMsgList and backOnWrite. Both update the Chat held by the nested AdapterChatList,
 * whose reversed RecyclerView shows the newest rows at the bottom. onResume binds the service,
 * restores the draft and starts a thread that sends writing_ended once the text length stops
 * changing; onPause undoes these steps. The toolbar menu reports, blocks or unblocks the partner
 * through Retrofit calls, and extra-action buttons inside message rows open other screens or call
 * the askphone endpoint.
 */
package apps.android.ctk.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.android.ctk.R;
import apps.android.ctk.api.APIClient;
import apps.android.ctk.data.AccessToken;
import apps.android.ctk.data.BlockedUserResult;
import apps.android.ctk.data.Chat;
import apps.android.ctk.data.ChatRow;
import apps.android.ctk.data.DefaultResponse;
import apps.android.ctk.data.EditField;
import apps.android.ctk.fragment.EndlessRecyclerViewScrollListener;
import apps.android.ctk.fragment.MsgListFragment;
import apps.android.ctk.interfaces.BackBlockUserResult;
import apps.android.ctk.interfaces.BackMsgList;
import apps.android.ctk.interfaces.BackResponse;
import apps.android.ctk.service.AlertHandlerCallBack;
import apps.android.ctk.service.ChatService;
import apps.android.ctk.service.MsgCastReceiver;
import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.task.BlockUserTask;
import apps.android.ctk.task.LoadingStopHelper;
import apps.android.ctk.utils.APIUtils;
import apps.android.ctk.utils.AnalyticsUtils;
import apps.android.ctk.utils.BaseActivity;
import apps.android.ctk.utils.CTKUtils;
import apps.android.ctk.utils.EditorUtils;
import apps.android.ctk.utils.NotificationUtils;
import apps.android.ctk.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the callback interfaces so the receiver (given this activity through setBackOnMsg),
 * askPhoneHandler and BlockUserTask can all call back into this screen.
 */
public class ChatActivity extends BaseActivity implements BackMsgList, BackResponse, BackBlockUserResult {

    public static final String TAG = "CHAT_ACTIVITY";
    public static final String FROM_LINK_ASSISTANT = "FROM_LINK_ASSISTANT";
    /**
     * Set in onServiceConnected and null until the first bind completes, which is why several
     * callers check it for null before using it.
     */
    private ChatService chatService = null;
    /**
     * Static, so every ChatActivity instance shares one value. It turns true in onServiceConnected
     * and false in onServiceDisconnected or onPause, and it gates every call into the service from
     * the watcher, the send button and LoadChat.
     */
    private static boolean mBound;
    /**
     * True from the moment a writing_started notice has been sent until writing_ended is sent. The
     * watcher sends writing_started only while it is false, and the watch thread samples text
     * lengths only while it is true.
     */
    private boolean writeSend = false;
    /**
     * Loop condition of the watch thread started in onResume. onResume sets it true before
     * starting a thread, and onPause sets it false to let the loop end.
     */
    private boolean writeAlertHandler = true;
    /**
     * Request code for SelectPhotoActivity, matched again in onActivityResult.
     */
    public static final int SELECT_PHOTO = 56;

    /**
     * Newest watch thread. onResume interrupts the thread held here before replacing it.
     */
    private Thread thread;
    public static final String CHAT_MSG = "ctkchatTxt";
    public static final String CHAT_USER = "otherUserId";
    public static final String CHAT_BUNDLE = "CTK_BUNDLE";
    public static final String CHAT_RESPONSE = "CTK_RESPONSE";
    public static final String CHAT_MODE_START = "CTK_START";
    public static final String CHAT_MODE_WRITE = "CTK_WRITE";
    public static final String CHAT_MODE_SCROLL = "CTK_SCROLL";
    public static final String CHAT_MODE_ADD = "CTK_ADD";
    public static final String CHAT_MODE_RELOAD = "CTK_RELOAD";
    public static final String CHAT_MODE_ACTION = "CTK_ACTION";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; each code
     * selects its own row layout.
     */
    public static final int CHAT_PROFIL_ROW = 5;
    public static final int CHAT_PREV_ROW = 6;
    public static final int CHAT_TYPE_RECIPIENT = 7;
    public static final int CHAT_TYPE_SENDER = 8;
    public static final int CHAT_TYPE_STATUS = 9;
    /**
     * Pixel gap from the bottom of the list. Below this gap, new rows or a typing indicator scroll
     * the list to the newest end; above it, addChatRow shows a toast for the partner's messages
     * instead.
     */
    public static final int CHAT_SCROLL_MIN = 300;

    /**
     * Static map from a partner's user id to the newest message id seen. OnMsgList replaces the
     * whole map whenever it records an id, so the map holds at most one entry. The send button
     * reads it to fill CTK_CHAT_LAST_MSG_ID.
     */
    public static Map<Long, Long> LAST_MID_HANDLER = new HashMap<>();

    private Toolbar mActionBarToolbar;
    private RelativeLayout loading_page, input_bar, answerFreeView;
    RecyclerView mRecyclerView;
    /**
     * noWriteingTitle is shown in place of input_bar whenever the loaded chat does not allow
     * typing or the partner has just been blocked.
     */
    TextView mButton, noWriteingTitle;
    private EditText mChatTxt;
    private AdapterChatList mAdapter;
    ImageView mPhoto;
    private MsgCastReceiver mMsgCastReciver;
    /**
     * Partner's user id taken from the CHAT_USER extra. A value of 0 skips draft saving, draft
     * restore and the photo button.
     */
    private long otherUserId;
    String last_msg = "";
    /**
     * Set once answerFreeView has been shown, so every later OnMsgList call hides that view again.
     */
    private boolean ingyenesFeliratMarEtunt = false;

    /**
     * Connection used by bindService in onResume and unbindService in onPause. When the service
     * connects, it is told which page and partner are active and then asked to start the chat.
     */
    protected ServiceConnection mServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d(TAG, "onServiceConnected, ChatActivity Name:" + name.toShortString());

            ChatService.MyBinder binder = (ChatService.MyBinder) service;
            chatService = binder.getService();

            // The page name and the partner id are stored on the service before chatStart is
            // called, so chatStart runs with both already in place.
            chatService.setActionPage("CHAT");
            chatService.setChatUserId(otherUserId);
            chatService.chatStart();

            // mBound turns true only after the service has been configured, so code gated on it
            // finds the page and partner already set.
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
            // Resets the partner id to 0 and the page to empty, undoing what onServiceConnected
            // set.
            chatService.setChatUserId(0);
            chatService.setActionPage("");
            mBound = false;
        }
    };

    /**
     * Optional FORCE_NICK extra. When it is non-empty, it replaces the partner's name in the
     * toolbar title on CTK_START.
     */
    private String forceNick = "";

    /**
     * Builds the toolbar, the list, the input field and its listeners, reads the launch extras and
     * ends on the loading page. Chat data arrives later, after the service is bound in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        // Reset to 0 so that a missing CHAT_USER extra leaves no partner set.
        otherUserId = 0;

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Created here but registered only in onResume and unregistered in onPause, so it receives
        // broadcasts only between those two calls.
        mMsgCastReciver = new MsgCastReceiver();
        mMsgCastReciver.setBackOnMsg(this);
        mActionBarToolbar.setTitleTextColor(CTKUtils.getColorWrapper(getBaseContext(), R.color.white));
        CTKUtils.changeToolbarFont(mActionBarToolbar, ChatActivity.this);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow drawable is tinted white with SRC_ATOP to match the white toolbar title.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        RelativeLayout chatlayout = (RelativeLayout) findViewById(R.id.chat_layout);
        loading_page = (RelativeLayout) findViewById(R.id.loading_page);
        input_bar = (RelativeLayout) findViewById(R.id.input_bar_line);
        answerFreeView = (RelativeLayout) findViewById(R.id.answerFreeView);

        noWriteingTitle = (TextView) findViewById(R.id.noWriteingTitle);
        noWriteingTitle.setTypeface(CTKUtils.getFontBoldTypeface(ChatActivity.this));
        noWriteingTitle.setTextSize(getResources().getInteger(R.integer.font_normal));
        noWriteingTitle.setTextColor(CTKUtils.getColorWrapper(this, R.color.error));

        String chatstart = "";
        if (getIntent() != null) {
            otherUserId = getIntent().getLongExtra(CHAT_USER, 0);
            forceNick = getIntent().getStringExtra("FORCE_NICK");

            chatstart = getIntent().getStringExtra("CTK_MSG_STATUS");
            if (chatstart != null) {
                Boolean newMsg = chatstart.equals(MsgListFragment.NEW_MSGSTATUS);
            }

            // When a CTK-NOTIF-TYPE extra is present, it is passed to
            // NotificationUtils.sendViewNotifAlert before the list is set up.
            String notifType = getIntent().getStringExtra("CTK-NOTIF-TYPE");
            if (notifType != null) {
                NotificationUtils.sendViewNotifAlert(ChatActivity.this, notifType);
            }
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_chat);

        // The adapter keeps the partner id for the life of the activity. Its mChat stays null
        // until CTK_START, and until then getItemCount returns 0.
        mAdapter = new AdapterChatList(this, otherUserId);
        // Stable ids come from getItemId, which returns message ids for message rows.
        mAdapter.setHasStableIds(true);

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Reverse layout puts adapter position 0 at the bottom. The status row therefore sits
        // under the newest message, and the profile or previous-messages row sits at the top.
        layoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(layoutManager);

        // Calls onLoadMore as the user scrolls toward the top of the reversed list. Older rows
        // later delivered to OnMsgList in CTK_SCROLL mode are appended by scrollChatRow.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Loads older messages starting from the oldest row shown
                int index = mAdapter.mChat.getChatRows().size() - 1;
                Log.v(TAG, " scrolling:[" + page + "] index:" + index + ",total:" + totalItemsCount);

                // index is the last list position, the oldest row. With zero or one row it is not
                // above 0, so no request is made. Example: with 8 rows index is 7, and row 7's
                // message id is passed to LoadChat.
                if (index > 0) {
                    Log.v(TAG, "onLoadMore: index:" + index + ", ID:" + mAdapter.mChat.getChatRows().get(index).getMsgId());
                    LoadChat(mAdapter.mChat.getChatRows().get(index).getMsgId());
                }
            }
        };

        // Adds the scroll listener to RecyclerView
        scrollListener.setVisibleThreshold(10);
        mRecyclerView.addOnScrollListener(scrollListener);
        mPhoto = (ImageView) findViewById(R.id.add_chat_photo);
        mButton = (TextView) findViewById(R.id.send_button);
        mChatTxt = (EditText) findViewById(R.id.chat_input);
        // IME_ACTION_NONE gives the keyboard's action key no send role; messages leave only
        // through mButton's click handler.
        mChatTxt.setImeOptions(EditorInfo.IME_ACTION_NONE);
        mChatTxt.setTextSize(getResources().getInteger(R.integer.font_normal));
        mChatTxt.setHint(getString(R.string.chat_uzenet_iras));

        // Autofill is switched off on API 26 and above, where setImportantForAutofill exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChatTxt.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        // Drives the typing notices and emoji handling. beforeTextChanged may send
        // writing_started, and afterTextChanged converts emoji and saves the draft.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

                // Nothing is sent until the service is bound and a chat has loaded into the
                // adapter.
                if (mBound && mAdapter.mChat != null) {
                    // after > 0 means characters are about to be inserted, so deletions alone
                    // never start a typing notice. writeSend keeps a second notice from starting
                    // while one is already active.
                    if (after > 0 && !writeSend) {

                        if (mAdapter.mChat.getChatAllowed()) {
                            // Notify the partner that typing has started
                            Thread wstartThread = new Thread(() -> {
                                // Runs off the UI thread because it calls into the service. Any
                                // exception is only logged.
                                try {

                                    if (chatService != null) {
                                        chatService.onHandleIntent(
                                                new Intent(ChatService.CHAT_WRITE_SEND)
                                                        .putExtra("CTK_CHAT_USER", PreferenceUtils.getUserId(ChatActivity.this))
                                                        .putExtra("CTK_CRONOS_USER", mAdapter.mChat.getChatProfil().getChatJid())
                                                        .putExtra("CTK_CHAT_MODE", "writing_started")
                                        );

                                    }

                                } catch (Exception ex) {
                                    Log.e(TAG, "Hiba:" + ex.getMessage());
                                }
                                // Set even when sending threw, so the watch thread still samples
                                // the text and may later send writing_ended.
                                writeSend = true;
                            });
                            wstartThread.setName("CTK WSTART THREAD");
                            wstartThread.start();
                        } else {
                            // When chatting is not allowed, each insertion opens
                            // ElofizetesActivity with the chatvalasz sub-action and the partner's
                            // name instead of sending a notice.
                            Intent specialIntent = new Intent(ChatActivity.this, ElofizetesActivity.class);
                            specialIntent.putExtra("CtkSubAction", "chatvalasz");
                            specialIntent.putExtra("chatuser", mAdapter.mChat.getChatProfil().getName());
                            ChatActivity.this.startActivity(specialIntent);
                        }

                    }

                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Conversion runs on a background thread, and the field is rewritten only when
                // CTKUtils.setEmoji returned something different from the input.
                Thread emojiThread = new Thread(() -> {
                    try {
                        String html = s.toString();
                        if (html.length() > 0) {
                            String spannedHTML = CTKUtils.setEmoji(html);

                            // Comparing the result with the input decides whether a rewrite is
                            // needed. Unchanged text is left alone, so the cursor stays where the
                            // user put it.
                            if (!(html.isEmpty()) && !(spannedHTML.equals(html))) {

                                // Views may only be changed on the UI thread.
                                runOnUiThread(() -> {
                                    // setText runs this watcher again. The cursor is then moved to
                                    // the end because setText places it at the start.
                                    mChatTxt.setText(Html.fromHtml(spannedHTML));
                                    mChatTxt.setSelection(mChatTxt.getText().length());
                                });

                                Log.v(TAG, "EMOJI AFTER:" + spannedHTML);

                            }

                            // save the draft for this partner
                            if (otherUserId > 0) {
                                // onResume reads this value back through getDraftByUser for the
                                // same partner id.
                                PreferenceUtils.setDraftByUser(ChatActivity.this, otherUserId, mChatTxt.getText().toString());
                            }
                        }

                    } catch (Exception ex) {
                        Log.e(TAG, "ERROR EMOJI:" + ex.getMessage());
                    }
                });

                emojiThread.setName("CTK EMOJI THREAD");
                emojiThread.start();

            }
        };

        mChatTxt.addTextChangedListener(watcher);

        // Gaining focus hides the photo button and answerFreeView and jumps to position 0, the
        // newest end of the reversed list. Losing focus brings the photo button back.
        mChatTxt.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                mPhoto.setVisibility(View.GONE);
                mRecyclerView.scrollToPosition(0);
                answerFreeView.setVisibility(View.GONE);
            } else {
                mPhoto.setVisibility(View.VISIBLE);
                //Hide Softkeyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }));
        // The send button is an icon-font glyph: the letter E drawn in the icon typeface.
        mButton.setTypeface(CTKUtils.getFontIconTypeface(ChatActivity.this));
        mButton.setText("E");
        mButton.setTextSize(getResources().getInteger(R.integer.icon_font_big));
        mButton.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.black56));
        // Sends the typed text through the service. It first checks that a chat is loaded, that
        // chatting is allowed, that the text is not empty and that the service is bound.
        mButton.setOnClickListener(view -> {

            // Without a loaded chat and profile nothing is sent. The else branch shows an alert,
            // and the typed text stays in the field.
            if (mAdapter.mChat != null && mAdapter.mChat.getChatProfil() != null) {

                // A disallowed chat opens ElofizetesActivity in the else branch, the same as
                // typing does in the watcher.
                if (mAdapter.mChat.getChatAllowed()) {

                    // Empty text, or a profile whose getChatJid value is empty, sends nothing and
                    // shows nothing.
                    if (mChatTxt.getText().length() > 0 && !mAdapter.mChat.getChatProfil().getChatJid().isEmpty()) {

                        String senMsg = mChatTxt.getText().toString();

                        // When the service is not bound, the tap does nothing and the text stays
                        // in the field.
                        if (mBound) {
                            // The field is cleared first, so from here on the message text lives
                            // only in senMsg.
                            mChatTxt.setText("");

                            Log.v(TAG, "SEND MSG UID:" + otherUserId);

                            // new Intent(String) sets the action to CTK_CHAT, and setAction then
                            // replaces it, so the intent's action is CTK_CHAT_ADD.
                            Intent sendIntent = new Intent("CTK_CHAT")
                                    .setAction("CTK_CHAT_ADD")
                                    .putExtra("CTK_CHAT_USER", otherUserId)
                                    .putExtra(ChatActivity.CHAT_MSG, senMsg);

                            // writeSend is cleared before the ending notice. The watch thread then
                            // stops sampling, and the next keystroke can send a new
                            // writing_started.
                            writeSend = false;

                            if (mAdapter.mChat != null && chatService != null) {
                                // Notify the partner that typing has ended
                                try {
                                    chatService.onHandleIntent(
                                            new Intent(ChatService.CHAT_WRITE_SEND)
                                                    .putExtra("CTK_CHAT_USER", PreferenceUtils.getUserId(ChatActivity.this))
                                                    .putExtra("CTK_CRONOS_USER", mAdapter.mChat.getChatProfil().getChatJid())
                                                    .putExtra("CTK_CHAT_MODE", "writing_ended")
                                    );
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            try {

                                if (chatService != null) {

                                    // The partner's user id is the key into LAST_MID_HANDLER. When
                                    // no id is stored for that partner, get returns null and the
                                    // extra carries null. The fallback to 0 applies only when
                                    // adapter data is incomplete.
                                    Long lastMsgId = (mAdapter != null && mAdapter.mChat != null && mAdapter.mChat.getChatRows() != null && mAdapter.mChat.getChatProfil() != null) ? LAST_MID_HANDLER.get(mAdapter.mChat.getChatProfil().getUserId()) : Long.valueOf(0);

                                    sendIntent.putExtra("CTK_CHAT_LAST_MSG_ID", lastMsgId);

                                    // The draft is cleared only after onHandleIntent returns
                                    // without throwing. If it throws, the saved draft remains even
                                    // though the field has been emptied.
                                    chatService.onHandleIntent(sendIntent);

                                    // Clear the saved draft after sending
                                    PreferenceUtils.clearDraftByUser(ChatActivity.this, otherUserId);

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                } else {
                    // Same redirect as in the watcher: a chat that does not allow sending leads to
                    // ElofizetesActivity with the partner's name.
                    Intent specialIntent = new Intent(ChatActivity.this, ElofizetesActivity.class);
                    specialIntent.putExtra("CtkSubAction", "chatvalasz");
                    specialIntent.putExtra("chatuser", mAdapter.mChat.getChatProfil().getName());
                    ChatActivity.this.startActivity(specialIntent);
                }
            } else {
                NotificationUtils.showAlertMsg(ChatActivity.this, "Hiba történt a küldés közben! Kérjük töltsd be újra ezt a csevegést! Az üzeneted nem veszik el.");
            }
        });

        // Determines whether the key board is visible or not
        chatlayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Compares the new bottom edge of the layout with the old one. Example: oldBottom 1200
            // and bottom 1800 give 600, which is above 500, so focus is cleared and the photo
            // button shown. A change of 300 does nothing.
            if (bottom - oldBottom > 500) {
                mChatTxt.clearFocus();
                mPhoto.setVisibility(View.VISIBLE);
            }
        });

        // Opens photo selection. Nothing happens until a partner id exists and the chat has
        // loaded, as the inner comment states.
        mPhoto.setOnClickListener(view -> {
            // Until the chat has loaded there is no partner to send a photo to.
            if (otherUserId > 0 && mAdapter.mChat != null) {
                // The partner's profile object travels to SelectPhotoActivity under the
                // otherUserId key. The result returns to onActivityResult under SELECT_PHOTO.
                Intent selectImgIntent = new Intent(ChatActivity.this, SelectPhotoActivity.class);
                selectImgIntent.putExtra("otherUserId", mAdapter.mChat.getChatProfil());
                startActivityForResult(selectImgIntent, SELECT_PHOTO);
            }
        });
        // The screen stays on the loading page until loadingEnd runs, either from the
        // LoadingStopHelper callback or from OnMsgList.
        loadingStart();
        AnalyticsUtils.sendEvent(ChatActivity.this, "chat_oldal");
    }


    /**
     * Handles the SELECT_PHOTO result. A Chat is merged only when the result code is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        //After Selected Photo FromGalery
        if (requestCode == ChatActivity.SELECT_PHOTO && resultCode == RESULT_OK) {
            // The picked photo comes back as a serialized Chat under CHAT_RESPONSE in the
            // CHAT_BUNDLE bundle. It is merged through OnMsgList in CHAT_MODE_ADD, the same path a
            // newly arrived message takes.
            Bundle bundle = data.getBundleExtra(CHAT_BUNDLE);

            Chat chatResponse = (Chat) bundle.getSerializable(CHAT_RESPONSE);

            Log.v(TAG, "fotó megjelenítése beszurasa" + chatResponse + ",  ATT:" + (chatResponse != null ? chatResponse.getChatRows().get(0).getAttachement().size() : 0));
            if (chatResponse != null) {
                OnMsgList(CHAT_MODE_ADD, chatResponse);
            }
        }
    }

    /**
     * Called by the watch thread when typing seems to have paused. It sends only when bound, when
     * a notice is active, when the field is not empty and when chatting is allowed. With an empty
     * field, writeSend stays true.
     */
    private void sendWritingFlag(int length) {
        Log.v(TAG, "SEND WRITE END");

        if (mBound && writeSend && length > 0 && mAdapter.mChat.getChatAllowed()) {
            // Notify the partner that typing has ended
            try {
                chatService.onHandleIntent(
                        new Intent(ChatService.CHAT_WRITE_SEND)
                                .putExtra("CTK_CHAT_USER", PreferenceUtils.getUserId(ChatActivity.this))
                                .putExtra("CTK_CRONOS_USER", mAdapter.mChat.getChatProfil().getChatJid())
                                .putExtra("CTK_CHAT_MODE", "writing_ended")
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing writeSend stops the watch thread from sampling until the user types again.
            writeSend = false;
        }

    }



    /**
     * Requests a page of rows for the adapter's partner, passing lastMsgId as
     * CTK_CHAT_LAST_MSG_ID. onLoadMore supplies the id of the oldest row shown.
     */
    public void LoadChat(long lastMsgId) {

        Log.v(TAG, "ChatScroll USER:" + mAdapter.userId + ",MSG_ID:" + lastMsgId + ",Bound:" + mBound);

        // As with sending, setAction replaces the CTK_CHAT action given to the constructor, so the
        // action is CTK_CHAT_SCROLL.
        Intent scrollIntent = new Intent("CTK_CHAT")
                .setAction("CTK_CHAT_SCROLL")
                .putExtra("CTK_CHAT_USER", mAdapter.userId)
                .putExtra("CTK_CHAT_LAST_MSG_ID", lastMsgId);
        try {
            if (mBound) {
                // Only the bound path reaches the service; the request is built the same way
                // either way.
                chatService.onHandleIntent(scrollIntent);
            } else {
                wait(1000);
                LoadChat(lastMsgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading page and hides the list, the field and the send button. input_bar is not
     * touched here.
     */
    public void loadingStart() {
        loading_page.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mChatTxt.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
        // The runnable given to LoadingStopHelper does nothing but call loadingEnd.
        LoadingStopHelper.registerLoading(this, new Runnable() {
            @Override
            public void run() {
                loadingEnd();
            }
        });
    }

    /**
     * Reverses loadingStart. input_bar is left alone here, and OnMsgList sets it from
     * getTypingAllowed.
     */
    public void loadingEnd() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mChatTxt.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.VISIBLE);
        loading_page.setVisibility(View.GONE);
    }

    /**
     * Binds the service when not yet bound, restores the draft, replaces the watch thread and
     * registers the receiver. onPause undoes each of these steps.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!mBound) {
            Log.v(TAG, "chatService Bind");
            Intent intent = new Intent(this, ChatService.class);
            bindService(intent, mServerConn, Context.BIND_AUTO_CREATE);
            // Set true again before the new thread starts, because onPause may have cleared it.
            writeAlertHandler = true;

            // The saved draft for the partner is put back into the field with the cursor at the
            // end. With otherUserId 0 the lookup is skipped and last_msg stays empty.
            last_msg = "";
            if (otherUserId > 0) {
                last_msg = PreferenceUtils.getDraftByUser(ChatActivity.this, otherUserId);

                if (last_msg.length() > 0) {
                    mChatTxt.setText(last_msg);
                    mChatTxt.setSelection(mChatTxt.getText().length());
                }
            }

            // The older watch thread is interrupted before the field is replaced, so its loop
            // exits on its next check.
            if (thread != null && !thread.isInterrupted())
                thread.interrupt();
            // Sends the writing_ended flag once the text length stays unchanged for three checks
            thread = new Thread(() -> {
                // Sliding window of the last three text lengths, sampled every three seconds while
                // writeSend is true. Only the oldest and the newest entries are compared: [12, 15,
                // 12] and [12, 12, 12] both match. After a match the window is emptied and
                // sendWritingFlag runs.
                List<Integer> cSameCount = new ArrayList<>();
                while (writeAlertHandler) {

                    if (!Thread.currentThread().isInterrupted()) {

                        if (writeSend) {

                            cSameCount.add(mChatTxt.getText().length());

                            // The fourth sample pushes the oldest one out, keeping the window at
                            // three entries.
                            if (cSameCount.size() > 3) {
                                cSameCount.remove(0);
                            }

                            Log.v(TAG, "chat write counter handler...." + cSameCount);

                            if (cSameCount.size() == 3) {
                                if (cSameCount.get(0).equals(cSameCount.get(cSameCount.size() - 1))) {
                                    cSameCount = new ArrayList<>();
                                    sendWritingFlag(mChatTxt.getText().length());
                                }
                            }
                        } else {
                            // When no notice is active, the window is emptied, so samples from an
                            // earlier typing burst never mix with a new one.
                            if (cSameCount.size() > 0) {
                                cSameCount = new ArrayList<>();
                            }
                        }

                        try {
                            // With three samples needed, a match can come at the earliest about
                            // six seconds after sampling begins: samples at 0, 3 and 6 seconds.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            // sleep clears the interrupt flag when it throws. Setting the flag
                            // again lets the isInterrupted check on the next pass break the loop.
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        // An interrupted thread ends alone; the flag may already be the next thread's.
                        break;
                    }
                }
            });

            thread.setName("CTK Chat auto write_end flag Thread");
            thread.start();
        }

        // From Android 13 (TIRAMISU), the receiver is registered with RECEIVER_NOT_EXPORTED so
        // broadcasts from other apps do not reach it. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMsgCastReciver, new IntentFilter("CTK_CHAT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMsgCastReciver, new IntentFilter("CTK_CHAT"));
        }
    }

    /**
     * Undoes onResume: it unregisters the receiver and, when bound, stops the watch thread, pings
     * the dashboard and unbinds.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Every onResume registers the receiver, so unregistering here keeps the pair balanced.
        if (mMsgCastReciver != null) {
            unregisterReceiver(mMsgCastReciver);
        }
        if (mBound) {
            try {
                if (mAdapter.mChat != null) {
                    // The watch thread is stopped and the ping sent only when the chat has loaded,
                    // the service reports a connection and the partner's chat id is not empty.
                    // Otherwise only the unbind runs, and the thread keeps looping until the next
                    // onResume interrupts it.
                    if (chatService.isConnected() && !mAdapter.mChat.getChatProfil().getChatJid().isEmpty()) {
                        writeAlertHandler = false;

                        if (thread != null) {
                            thread.interrupt();
                        }
                        // The CTK_DASHBOARD intent with dashboard_ping goes to the service before
                        // unbindService, while chatService is still reachable.
                        chatService.onHandleIntent(new Intent("CTK_DASHBOARD")
                                        .putExtra("CTK_MSG_RESULT", "dashboard_ping")
                        );
                    }
                }

                // unbindService does not trigger onServiceDisconnected, so mBound is cleared by
                // hand below. An exception here is logged, and mBound is still cleared.
                unbindService(mServerConn);
                Log.v(TAG, "chatService unBind");
            } catch (Exception e) {
                Log.e(TAG, "Hiba:" + e.getMessage());
            }
            mBound = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profil_menu_all, menu);

        return true;
    }

    /**
     * The block item's title switches between the add and remove strings according to
     * isUserBlocked. Before the chat loads, it shows the add title.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_tiltolistara);
        //isBlockedListaUser
        if (mAdapter.mChat != null && mAdapter.mChat.isUserBlocked()) {
            item.setTitle(getString(R.string.menu_tiltolista_feloldas));
        } else {
            item.setTitle(getString(R.string.menu_tiltolista_felvesz));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int itemId = item.getItemId();
        // Report branch: builds a form in code, lets the user tick reasons and sends them with
        // reportProfil for otherUserId.
        if (itemId == R.id.action_jelentes) {
                // Both menu actions are refused with an alert when getProfileAllowed is false. In
                // that case OnMsgList has also cleared the toolbar menu.
                if (!mAdapter.mChat.getProfileAllowed()) {
                    NotificationUtils.showAlertMsg(ChatActivity.this, "A funkció nem elérhető!");
                    return true;
                }

                // The dialog body is a vertical layout holding a label that names the partner, a
                // prompt, separators and one checkbox group.
                LinearLayout mainLayout = new LinearLayout(this);
                mainLayout.setOrientation(LinearLayout.VERTICAL);
                mainLayout.setPadding(16, 8, 16, 8);

                //Label column
                TextView labelView = new TextView(this);
                labelView.setText(getString(R.string.dialog_report_text, mAdapter.mChat.getChatProfil().getName()));
                labelView.setTypeface(CTKUtils.getFontTypeface(ChatActivity.this));
                labelView.setTextSize(getResources().getInteger(R.integer.font_normal));
                mainLayout.addView(labelView);
                mainLayout.addView(EditorUtils.createSeperator(this, false));
                //Label column
                TextView selectView = new TextView(this);
                selectView.setText(getString(R.string.dialog_report_select_label));
                selectView.setTypeface(CTKUtils.getFontTypeface(ChatActivity.this));
                selectView.setTextSize(getResources().getInteger(R.integer.font_normal));
                selectView.setPadding(0, 20, 0, 10);
                mainLayout.addView(selectView);
                mainLayout.addView(EditorUtils.createSeperator(this, false));
                mainLayout.addView(EditorUtils.createSeperator(this, false));

                RelativeLayout.LayoutParams editElementParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The EditField's name, reason, is the key under which EditorUtils.formValues
                // returns the ticked keys that the button handlers read.
                EditField reason = new EditField();
                reason.setName("reason");

                // LinkedHashMap keeps the three reasons in insertion order for the checkbox list.
                // The ticked keys are mapped back to these labels when the report is built.
                final Map<String, String> valueList = new LinkedHashMap<>();

                valueList.put("otherphoto", getString(R.string.report_otherphoto));
                valueList.put("obscene", getString(R.string.report_obscene));
                valueList.put("business", getString(R.string.report_business));

                reason.setValueList(valueList);

                View checkBoxView = EditorUtils.createCheckBox(this, reason, editElementParams);
                mainLayout.addView(checkBoxView);

                mainLayout.addView(EditorUtils.createSeperator(this, false));

                AlertDialog.Builder dialog = EditorUtils.createDialog(ChatActivity.this, getString(R.string.dialog_report_title), mainLayout);

                // Handler set on the builder. The OnShowListener below puts a new click listener
                // on the same button after show, and the button uses that one from then on.
                dialog.setPositiveButton("Jelentem", (dialog1, which) -> {
                    AccessToken apiToken = APIUtils.myApiToken(ChatActivity.this);
                    String reasons = "";

                    for (String reasonkey : EditorUtils.formValues.get("reason")) {
                        reasons += valueList.get(reasonkey) + " ";
                    }

                    ServiceGenerator.createService(APIClient.class, apiToken, ChatActivity.this)
                            .reportProfil(otherUserId, reasons.trim())
                            .enqueue(new AlertHandlerCallBack<DefaultResponse>(ChatActivity.this, new Callback<DefaultResponse>() {
                                @Override
                                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                    Headers headers = response.headers();
                                    if (response.code() == 200) {
                                        PreferenceUtils.setCTKCookie(ChatActivity.this, headers.get("Set-Cookie"));
                                        NotificationUtils.showAlertMsg(ChatActivity.this, "Feljelentésed továbbítottuk az ügyfélszolgálat felé!");
                                    }
                                }

                                @Override
                                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                }
                            }));
                });

                dialog.setNegativeButton(getString(R.string.cancelButtonLabel), (dialog1, which) -> {
                });

                final AlertDialog reportDialog = dialog.create();
                // Replacing the positive button's listener in onShow keeps the dialog open when no
                // reason is ticked, because a handler set through the builder always dismisses the
                // dialog.
                reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button button = reportDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ticked labels are joined with underscores. Example: two ticked
                                // reasons with labels A and B give "A_B_". trim removes only
                                // whitespace, so the trailing underscore is sent too.
                                String reasons = "";

                                for (String reasonkey : EditorUtils.formValues.get("reason")) {
                                    reasons += valueList.get(reasonkey) + "_";
                                }

                                // An empty string means nothing was ticked, so an alert asks the
                                // user to choose and the dialog stays open.
                                if (reasons.isEmpty()) {
                                    NotificationUtils.showAlertMsg(ChatActivity.this, getString(R.string.jelold_be_allitast));
                                } else {

                                    // The dialog closes before the request is enqueued. The
                                    // confirmation arrives later as a separate alert.
                                    reportDialog.dismiss();
                                    AccessToken apiToken = APIUtils.myApiToken(ChatActivity.this);

                                    ServiceGenerator.createService(APIClient.class, apiToken, ChatActivity.this)
                                            .reportProfil(otherUserId, reasons.trim())
                                            .enqueue(new AlertHandlerCallBack<>(ChatActivity.this, new Callback<DefaultResponse>() {
                                                @Override
                                                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                                    Headers headers = response.headers();
                                                    if (response.code() == 200) {
                                                        // On HTTP 200 the Set-Cookie header is stored
                                                        // through PreferenceUtils and a confirmation alert
                                                        // is shown. Other codes get nothing from this
                                                        // callback.
                                                        PreferenceUtils.setCTKCookie(ChatActivity.this, headers.get("Set-Cookie"));
                                                        NotificationUtils.showAlertMsg(ChatActivity.this, "Feljelentésed továbbítottuk az ügyfélszolgálat felé!");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                                }
                                            }));

                                }
                            }
                        });
                    }
                });

                reportDialog.show();

                // Copying the current window attributes first keeps every other setting, while
                // width becomes MATCH_PARENT and height WRAP_CONTENT.
                Window window = reportDialog.getWindow();
                WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                wlp.copyFrom(window.getAttributes());

                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setAttributes(wlp);

                return true;

        } else if (itemId == R.id.action_tiltolistara) {
                // Block or unblock branch. Refused with an alert when the profile may not be used.
                if (!mAdapter.mChat.getProfileAllowed()) {
                    NotificationUtils.showAlertMsg(ChatActivity.this, "A funkció nem elérhető!");
                    return true;
                }
                // A partner not yet blocked gets a yes/no dialog leading to setBlockProfil with
                // "block". A blocked partner goes through the else branch with "unblock".
                if (!mAdapter.mChat.isUserBlocked()) {

                    DialogInterface.OnClickListener dialogClickListener = (dialog1, which) -> {
                        switch (which) {
                            // Only the positive button acts. Any other choice falls through the
                            // switch with no effect.
                            case DialogInterface.BUTTON_POSITIVE:

                                //Yes button clicked

                                AccessToken apiToken = APIUtils.myApiToken(ChatActivity.this);

                                ServiceGenerator.createService(APIClient.class, apiToken, ChatActivity.this)
                                        .setBlockProfil(otherUserId, "block")
                                        .enqueue(new AlertHandlerCallBack<>(ChatActivity.this, new Callback<Boolean>() {
                                            @Override
                                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                Headers headers = response.headers();
                                                // After a 200 response the local Chat is updated to
                                                // match: chatting is disallowed, the user is marked
                                                // blocked, input_bar is swapped for noWriteingTitle
                                                // and the typed text is cleared.
                                                if (response.code() == 200) {
                                                    PreferenceUtils.setCTKCookie(ChatActivity.this, headers.get("Set-Cookie"));

                                                    NotificationUtils.showAlertMsg(ChatActivity.this,
                                                            getString(R.string.alert_block_success,
                                                                    mAdapter.mChat.getChatProfil().getName()));

                                                    // item is the MenuItem passed into
                                                    // onOptionsItemSelected, so its title changes
                                                    // without rebuilding the menu.
                                                    item.setTitle(getString(R.string.menu_tiltolista_feloldas));
                                                    mAdapter.mChat.setChatAllowed(false);
                                                    mAdapter.mChat.setUserBlocked(true);
                                                    input_bar.setVisibility(View.GONE);
                                                    noWriteingTitle.setVisibility(View.VISIBLE);
                                                    mChatTxt.setText("");
                                                    mChatTxt.clearFocus();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Boolean> call, Throwable t) {
                                            }
                                        }));

                                break;
                        }
                    };
                    NotificationUtils.showYesOrNoMsg(ChatActivity.this, getString(R.string.alert_block_title),
                            getString(R.string.alert_block_answer,
                                    mAdapter.mChat.getChatProfil().getName()), dialogClickListener);
                } else {

                    DialogInterface.OnClickListener dialogClickListener = (dialog1, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                AccessToken apiToken = APIUtils.myApiToken(ChatActivity.this);
                                ServiceGenerator.createService(APIClient.class, apiToken, ChatActivity.this)
                                        .setBlockProfil(otherUserId, "unblock")
                                        .enqueue(new AlertHandlerCallBack<>(ChatActivity.this, new Callback<Boolean>() {
                                            @Override
                                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                                Headers headers = response.headers();
                                                if (response.code() == 200) {
                                                    PreferenceUtils.setCTKCookie(ChatActivity.this, headers.get("Set-Cookie"));
                                                    NotificationUtils.showAlertMsg(ChatActivity.this,
                                                            getString(R.string.alert_unblock_success,
                                                                    mAdapter.mChat.getChatProfil().getName()));

                                                    // BlockUserTask runs with this activity as both
                                                    // context and result target, so its result comes
                                                    // back through backBlockUserResult.
                                                    new BlockUserTask(ChatActivity.this, ChatActivity.this).execute();

                                                    item.setTitle(getString(R.string.menu_tiltolista_felvesz));
                                                    // Unblocking restores both flags and shows input_bar
                                                    // again. The field text is left as it is.
                                                    mAdapter.mChat.setChatAllowed(true);
                                                    mAdapter.mChat.setUserBlocked(false);
                                                    input_bar.setVisibility(View.VISIBLE);
                                                    noWriteingTitle.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<Boolean> call, Throwable t) {
                                            }
                                        }));
                                break;
                        }
                    };
                    NotificationUtils.showYesOrNoMsg(ChatActivity.this, getString(R.string.alert_unblock_title),
                            getString(R.string.alert_unblock_success,
                                    mAdapter.mChat.getChatProfil().getName()), dialogClickListener);
                }
                return true;
        } else {
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The toolbar's up arrow behaves like back, so the FROM_LINK_ASSISTANT handling in
     * onBackPressed applies to it as well.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        // When FROM_LINK_ASSISTANT is true, MsgListActivity starts in a cleared new task without
        // animation, so the message list becomes the only screen in that task.
        if (getIntent().getBooleanExtra(FROM_LINK_ASSISTANT, false)) {
            Intent intent = new Intent(this, MsgListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent, null);
        }

    }

    /**
     * Entry point for chat data from the receiver and from onActivityResult. CTK_START adopts the
     * whole Chat, CTK_ADD and CTK_RELOAD merge new rows, CTK_ACTION refreshes rows whose action
     * changed and CTK_SCROLL appends older rows. Every call then updates LAST_MID_HANDLER and the
     * input bar and ends the loading state.
     */
    @Override
    public void OnMsgList(String mode, Chat mChat) {

        Log.d(TAG, "CHAT_MODE:" + mode + ", UID:" + mChat.getChatProfil().getName() + "(" + mChat.getChatProfil().getUserId() + ")");

        Log.v(TAG, "Partner elofizetese:" + mChat.getChatProfil().isSubscribed() + ", Én előfizetésem:" + PreferenceUtils.hasUserSubscribe(this));
        // answerFreeView is shown at most once per activity. Example: the first call with
        // isAnswer_free true shows it and sets the flag, and every later call hides it, whatever
        // isAnswer_free says.
        if (mChat != null && mChat.isAnswer_free() && !ingyenesFeliratMarEtunt) {
            answerFreeView.setVisibility(View.VISIBLE);
            ingyenesFeliratMarEtunt = true;
        } else {
            answerFreeView.setVisibility(View.GONE);
        }

        // When the profile may not be used, the whole toolbar menu is removed, taking away report
        // and block.
        if (mChat != null && !mChat.getProfileAllowed()) {
            mActionBarToolbar.getMenu().clear();
        }

        // CTK_START is accepted only for this activity's partner, so a start for another user
        // leaves the adapter unchanged.
        if (mode.equals("CTK_START") && mChat.getChatProfil().getUserId() == otherUserId) {

            String nicknname = mChat.getChatProfil().getName();
            if (forceNick != null && !forceNick.isEmpty()) {
                nicknname = forceNick;
            }

            mActionBarToolbar.setTitle(nicknname);
            // The subtitle is set only when the partner is online and is an empty string
            // otherwise.
            mActionBarToolbar.setSubtitle(mChat.getChatProfil().isOnline() ? "Elérhető" : "");
            mAdapter.mChat = mChat;
            mAdapter.notifyDataSetChanged();
        }
        // These modes compare getChatJid with the loaded chat, which requires that CTK_START has
        // already set mAdapter.mChat. A chat id that does not match leaves the list untouched.
        if (mode.equals("CTK_ADD") && mChat.getChatProfil().getChatJid().equals(mAdapter.mChat.getChatProfil().getChatJid())) {
            mAdapter.addChatRow(mChat.getChatRows(), mChat.getMoreMsg());
        }
        if (mode.equals("CTK_RELOAD") && mChat.getChatProfil().getChatJid().equals(mAdapter.mChat.getChatProfil().getChatJid())) {
            mAdapter.addChatRow(mChat.getChatRows(), mChat.getMoreMsg());
        }
        if (mode.equals("CTK_ACTION") && mChat.getChatProfil().getChatJid().equals(mAdapter.mChat.getChatProfil().getChatJid())) {
            mAdapter.refChatRow(mChat.getChatRows());
        }
        if (mode.equals("CTK_SCROLL") && mChat.getChatProfil().getChatJid().equals(mAdapter.mChat.getChatProfil().getChatJid())) {
            mAdapter.scrollChatRow(mChat.getChatRows(), mChat.getMoreMsg());
        }

        // An id is written when none is stored for the partner or when the new id is positive and
        // larger. Example: stored 120 and incoming 125 give 125, while incoming 0 or 118 leave
        // 120. The map is rebuilt each time, which drops any other partner's entry.
        if (LAST_MID_HANDLER.get(mChat.getChatProfil().getUserId()) == null || (mChat.getLastMsgId() > 0 && mChat.getLastMsgId() > LAST_MID_HANDLER.get(mChat.getChatProfil().getUserId()))) {
            LAST_MID_HANDLER = new HashMap<>();
            LAST_MID_HANDLER.put(mChat.getChatProfil().getUserId(), mChat.getLastMsgId());
            Log.v(TAG, "LOG LAST MSG:" + LAST_MID_HANDLER.get(mChat.getChatProfil().getUserId()));
        }

        // The input bar follows the loaded chat's getTypingAllowed on every delivery, whatever the
        // mode.
        if (!mAdapter.mChat.getTypingAllowed()) {
            input_bar.setVisibility(View.GONE);
            noWriteingTitle.setVisibility(View.VISIBLE);
            mChatTxt.clearFocus();
        } else {
            input_bar.setVisibility(View.VISIBLE);
            noWriteingTitle.setVisibility(View.GONE);
        }

        // Any delivery ends the loading state, including deliveries that changed no rows.
        loadingEnd();
        Log.v(TAG, "Connect:" + chatService.isConnected() + ", Loading:" + (loading_page.getVisibility() == View.VISIBLE));
    }

    /**
     * Handles typing notices. row is the notice itself, and only notices whose user id equals the
     * loaded partner's id change the list.
     */
    @Override
    public void backOnWrite(String writeCheck, ChatRow row) {
        Log.v(TAG, "WRITE CHECK:" + writeCheck);

        if (mAdapter != null && mAdapter.mChat != null && mAdapter.mChat.getChatProfil().getUserId().equals(row.getUserId())) {
            Log.v(TAG, "WRITING START...Scroll:" + mRecyclerView.getScrollState());
            // A writing_started row is inserted at index 0 only when the list is empty or its
            // newest row is not already one, so repeated notices show a single indicator.
            if (writeCheck.equals("writing_started") && (mAdapter.mChat.getChatRows().isEmpty() || !(mAdapter.mChat.getChatRows().get(0).getStatus().equals("writing_started")))) {

                // The comment text and profile image are filled in here. viewChat shows a non-null
                // comment, so the text appears in chat_comment.
                row.setComment(getString(R.string.write_start, mAdapter.mChat.getChatProfil().getName()));
                row.setProfilImg(mAdapter.mChat.getChatProfil().getProfilImg());

                mAdapter.mChat.getChatRows().add(0, row);
                mAdapter.notifyItemInserted(0);

                // The gap is the scroll range minus extent plus offset. Example: range 3000,
                // extent 1200 and offset 1600 give 200, which is below CHAT_SCROLL_MIN, so the
                // list moves to the indicator. A gap of 500 leaves the list where it is.
                int lastScrollPosition = mRecyclerView.computeVerticalScrollRange();
                int currentScrollPosition = mRecyclerView.computeVerticalScrollExtent() + mRecyclerView.computeVerticalScrollOffset();

                if (CHAT_SCROLL_MIN > lastScrollPosition - currentScrollPosition) {
                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.smoothScrollToPosition(0);
                }

            }

            // writing_ended removes the indicator only while it is the newest row. When messages
            // arrived in between, addChatRow had already removed it before inserting them.
            if (writeCheck.equals("writing_ended") && mAdapter.mChat.getChatRows().size() > 0 && mAdapter.mChat.getChatRows().get(0).getStatus().equals("writing_started")) {

                mAdapter.mChat.getChatRows().remove(0);
                mAdapter.notifyItemRemoved(0);
            }
        }
    }

    /**
     * Called by askPhoneHandler after a 200 response. It sends CTK_CHAT_RELOAD to the service with
     * the partner's user id and the chat's last message id.
     */
    @Override
    public void backResponse(DefaultResponse defaultResponse) {

        try {
            chatService.onHandleIntent(
                    new Intent("CTK_CHAT_RELOAD")
                            .putExtra("CTK_CHAT_USER", mAdapter.mChat.getChatProfil().getUserId())
                            .putExtra("CTK_CHAT_LAST_MSG_ID", (mAdapter.mChat.getLastMsgId()))
                            .putExtra("CTK_MSG_STATUS", "reload")
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void backBlockUserResult(BlockedUserResult restData) {

    }

    /**
     * Static, so it needs only a context and a callback. It calls askphone with "accept", the
     * yes/no choice and the user id taken from the row's extra action. On HTTP 200 the Set-Cookie
     * header is saved and the body passed to backResponse; other codes and failures call nothing.
     */
    public static void askPhoneHandler(Context context, boolean phoneAction, Long actualUserId, BackResponse backResponse) {
        AccessToken apiToken = APIUtils.myApiToken(context);
        ServiceGenerator.createService(APIClient.class, apiToken, context)
                .askphone("accept", phoneAction, actualUserId)
                .enqueue(new AlertHandlerCallBack<>(context, new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        Headers headers = response.headers();

                        if (response.code() == 200) {
                            PreferenceUtils.setCTKCookie(context, headers.get("Set-Cookie"));
                            DefaultResponse restData = response.body();
                            backResponse.backResponse(restData);
                        }
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                    }
                }));
    }


    /**
     * One holder type for all five row layouts. It looks up the same six views in each;
     * findViewById yields null for an id a layout lacks, so each binder uses only the views its
     * layout holds.
     */
    public static class ChatView extends RecyclerView.ViewHolder {
        final ImageView profil_img;
        final TextView chat_label, chat_text, chat_date, chat_comment;
        final LinearLayout chatButton;
        View itemView;

        public ChatView(View itemView) {
            super(itemView);
            profil_img = itemView.findViewById(R.id.profil_img);
            chat_label = itemView.findViewById(R.id.chat_label);
            chat_text = itemView.findViewById(R.id.chat_text);
            chat_date = itemView.findViewById(R.id.chat_date);
            chat_comment = itemView.findViewById(R.id.chat_comment);
            chatButton = itemView.findViewById(R.id.chatButton);
            this.itemView = itemView;
        }

        /**
         * Used for the profile row when the profile may not be shown. Only visibility changes, so
         * the row keeps its slot in the adapter.
         */
        public void hideRow() {
            itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Adapter positions: 0 is the status row, 1 to n map to chat rows 0 to n-1 with the newest
     * first, and n+1 is the previous-messages or profile row. Example: with 3 rows, getItemCount
     * is 5 and position 2 binds row 1. mChat is replaced on CTK_START and changed in place by the
     * row methods.
     */
    private class AdapterChatList extends RecyclerView.Adapter<ChatView> {
        /**
         * Partner id fixed at construction. LoadChat sends it as the request's user.
         */
        final long userId;
        private final LayoutInflater mLayoutInflater;
        final Context mContext;
        Chat mChat;
        /**
         * Shared typeface set in onCreateViewHolder and read by every binder.
         */
        Typeface font;


        public AdapterChatList(Context context, long userId) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.userId = userId;
        }

        @Override
        public ChatView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = null;
            //Load different layout based on the viewType
            switch (viewType) {
                case CHAT_PROFIL_ROW:
                    itemView = mLayoutInflater.inflate(R.layout.fragment_chat_profil, viewGroup, false);
                    break;
                case CHAT_PREV_ROW:
                    itemView = mLayoutInflater.inflate(R.layout.fragment_chat_prev, viewGroup, false);
                    break;
                case CHAT_TYPE_RECIPIENT:
                    itemView = mLayoutInflater.inflate(R.layout.fragment_chat_recipient, viewGroup, false);
                    break;
                case CHAT_TYPE_SENDER:
                    itemView = mLayoutInflater.inflate(R.layout.fragment_chat_sender, viewGroup, false);
                    break;
                case CHAT_TYPE_STATUS:
                    itemView = mLayoutInflater.inflate(R.layout.fragment_chat_status, viewGroup, false);
                    break;
            }

            // Refreshed each time a holder is created, so the binders always find it set.
            font = CTKUtils.getFontTypeface(mContext);// font converter

            return new ChatView(itemView);
        }

        @Override
        // Override different binder based on the viewType
        public void onBindViewHolder(ChatView chatView, int position) {

            // The profile intent is built on every bind with the partner's id, the mail action and
            // the chat back info, for the image click handlers.
            final int viewType = getItemViewType(position);
            final Intent intent = new Intent(mContext, ProfilActivity.class);
            intent.putExtra(ProfilActivity.USERID, mChat.getChatProfil().getUserId());
            intent.putExtra(ProfilActivity.ACTION, "mail");
            intent.putExtra(ProfilActivity.BACK_INFO, "chat");
            // Any exception while binding is logged and swallowed, so one bad row leaves its view
            // unbound without stopping the list. CHAT_PREV_ROW matches no branch and keeps its
            // layout as inflated.
            try {
                if (viewType == CHAT_PROFIL_ROW) {
                    if (mChat.getProfileAllowed()) {
                        viewChatProfil(chatView, intent);
                    } else {
                        chatView.hideRow();
                    }
                } else if (viewType == CHAT_TYPE_STATUS) {
                    viewStatus(chatView);
                } else if (viewType == CHAT_TYPE_RECIPIENT || viewType == CHAT_TYPE_SENDER) {
                    viewChat(chatView, position, intent, viewType);
                }
            } catch (Exception e) {
                Log.v(TAG, "BIND ERROR POS:" + position + " TYPE:" + viewType + ", ErrorResponse:" + e.toString());
            }
        }

        /**
         * Fills the top profile row with a circle-cropped image, the partner's name, and a second
         * text of city and age, plus height when one is set.
         */
        private void viewChatProfil(ChatView chatView, Intent intent) {
            //Profile_img
            Glide.with(ChatActivity.this.getBaseContext())
                    .load(mChat.getChatProfil().getProfilImg())
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(chatView.profil_img);

            if (mChat.getProfileAllowed()) {
                chatView.profil_img.setContentDescription(getString(R.string.cdesc_profiloldal, mChat.getChatProfil().getName()));
                chatView.profil_img.setOnClickListener(v -> ChatActivity.this.startActivity(intent));
            } else {
                chatView.profil_img.setContentDescription(getString(R.string.cdesc_profilkep, mChat.getChatProfil().getName()));
                chatView.profil_img.setOnClickListener(null);
            }
            //Name & Age
            chatView.chat_text.setText(mChat.getChatProfil().getName());
            chatView.chat_text.setTypeface(font);
            chatView.chat_text.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.black87));
            chatView.chat_text.setTextSize(getResources().getInteger(R.integer.font_big));

            // The second line is the city plus the formatted age. A height line is added only for
            // heights above 0.
            String chat_date = mChat.getChatProfil().getCity() + ", " + getString(R.string.nevjegy_eletkor, mChat.getChatProfil().getAge());
            if (mChat.getChatProfil().getHeight() > 0) {
                String formatHeight = getString(R.string.ertek_cm, mChat.getChatProfil().getHeight());
                chat_date += "\n" + getString(R.string.nevjegy_magassag, formatHeight);
            }
            //Profile data
            chatView.chat_date.setText(chat_date);
            chatView.chat_date.setTypeface(font);
            chatView.chat_date.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.black87));
            chatView.chat_date.setTextSize(getResources().getInteger(R.integer.font_normal));
        }

        /**
         * Shows the status of the newest row under the list. The text view is hidden when
         * getChatTextStatus returns an empty string, which happens when the list is empty or the
         * partner sent the newest row.
         */
        private void viewStatus(ChatView chatView) {
            String status = getChatTextStatus();
            if (status.equals("")) {
                chatView.chat_text.setVisibility(View.GONE);
            } else {
                chatView.chat_text.setVisibility(View.VISIBLE);
            }
            chatView.chat_text.setText(status);
            chatView.chat_text.setTypeface(font);
            chatView.chat_text.setTextSize(getResources().getInteger(R.integer.font_xsmall));
        }

        private void viewChat(ChatView chatView, int position, Intent intent, int viewType) {
            // position - 1 skips the status row at position 0.
            ChatRow chatRow = mChat.getChatRows().get(position - 1);

            Log.v(TAG, " = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =");
            Log.v(TAG, " = = = = = = = = = MSG_ID:" + chatRow.getMsgId() + " = = = = = = = = = = = = = = =");
            Log.v(TAG, " = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =");

            //Set Recipient image
            Glide.with(ChatActivity.this.getBaseContext())
                    .load(chatRow.getProfilImg())
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .into(chatView.profil_img);

            // Only recipient rows link the image to the partner's profile. Sender rows keep
            // whatever listener the reused view already had.
            if (viewType == CHAT_TYPE_RECIPIENT) {
                if (mChat.getProfileAllowed()) {
                    chatView.profil_img.setContentDescription(getString(R.string.cdesc_profiloldal, mChat.getChatProfil().getName()));
                    chatView.profil_img.setOnClickListener(v -> ChatActivity.this.startActivity(intent));
                } else {
                    chatView.profil_img.setContentDescription(getString(R.string.cdesc_profilkep, mChat.getChatProfil().getName()));
                    chatView.profil_img.setOnClickListener(null);
                }
            }

            // The label is shown only for a non-empty message type. Otherwise it is hidden, so a
            // reused view does not keep an old label.
            if (chatRow.getMsgtype() != null && !chatRow.getMsgtype().isEmpty()) {
                chatView.chat_label.setVisibility(View.VISIBLE);
                chatView.chat_label.setText(chatRow.getMsgtype());
                chatView.chat_label.setTypeface(font);
                chatView.chat_label.setAllCaps(true);
                chatView.chat_label.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.black25));
                chatView.chat_label.setTextSize(getResources().getInteger(R.integer.font_xsmall));
            } else {
                chatView.chat_label.setVisibility(View.GONE);
            }
            // Newlines become <br/> because Html.fromHtml treats raw newlines as ordinary
            // whitespace.
            String body = chatRow.getBody().replace("\n", "<br/>");
            Spanned html = Html.fromHtml(body);
            chatView.chat_text.setText(html);
            chatView.chat_text.setTypeface(font);
            chatView.chat_text.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.black87));
            chatView.chat_text.setTextSize(getResources().getInteger(R.integer.font_normal));
            // An empty raw body hides the text view, while label, comment, date and images still
            // show.
            if (chatRow.getBody().isEmpty()) {
                chatView.chat_text.setVisibility(View.GONE);
            } else {
                chatView.chat_text.setVisibility(View.VISIBLE);
            }
            // The typing indicator built in backOnWrite carries its text in this comment field.
            if (chatRow.getComment() != null) {
                chatView.chat_comment.setText(chatRow.getComment());
                chatView.chat_comment.setTypeface(font);
                chatView.chat_comment.setTextSize(getResources().getInteger(R.integer.font_xsmall));
                chatView.chat_comment.setVisibility(View.VISIBLE);
            } else {
                chatView.chat_comment.setVisibility(View.GONE);
            }
            chatView.chat_date.setText(chatRow.getMsgDate());
            chatView.chat_date.setTypeface(font);
            chatView.chat_date.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.black25));
            chatView.chat_date.setTextSize(getResources().getInteger(R.integer.font_xsmall));

            // Rows with a non-empty extra action get buttons. All other rows hide the container,
            // so buttons from a recycled view do not linger.
            String extraAction = chatRow.getExtraAction();

            if (extraAction != null && !extraAction.isEmpty()) {
                chatButtonHandler(chatView.chatButton, chatRow);
            } else {
                chatView.chatButton.setVisibility(View.GONE);
            }

            // imgContainer is looked up on every bind and filled by CTKUtils.setChatImage with the
            // view type, the message id and the row's attachments.
            LinearLayout chatIconImage = (LinearLayout) chatView.itemView.findViewById(R.id.imgContainer);
            CTKUtils.setChatImage(ChatActivity.this, chatIconImage, viewType, chatRow.getMsgId(), chatRow.getAttachement());

            Log.v(TAG, " = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =");
        }

        /**
         * Fills the row's button container according to the extra action. Each case builds its
         * buttons, wires their clicks and adds each button once by tag.
         */
        public void chatButtonHandler(LinearLayout chatButtonContainer, ChatRow chatRow) {

            chatButtonContainer.setVisibility(View.VISIBLE);
            chatButtonContainer.setPadding(0, 10, 0, 10);
            // A reused view still holds the buttons of the row it showed before.
            chatButtonContainer.removeAllViews();

            final Long extraActionUserId = chatRow.getExtraActionId();
            final String buttonAction = chatRow.getExtraAction();
            final String buttonUrl = chatRow.getExtraActionUrl();

            // An action matching no case adds nothing, which leaves the container visible but
            // empty.
            switch (buttonAction) {
                case "ivAjanlasMegvalaszolt":
                case "ivAjanlas":
                    // Both ivAjanlas actions show the same button, which opens ProfilActivity for
                    // the extra-action user with the action string as ProfilActivity.ACTION.
                    Button ivAjanlasButton = new Button(ChatActivity.this);
                    ivAjanlasButton.setTypeface(CTKUtils.getFontTypeface(mContext));// font converter

                    ivAjanlasButton.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.white));

                    ivAjanlasButton.setBackgroundTintList(ColorStateList.valueOf(CTKUtils.getColorWrapper(ChatActivity.this, R.color.pinkyred)));
                    ivAjanlasButton.setBackground(ChatActivity.this.getDrawable(R.drawable.radius_element));
                    ivAjanlasButton.setText("Megnézem a személyes ajánlást");

                    ivAjanlasButton.setTag("ivAjanlasButton");
                    ivAjanlasButton.setOnClickListener(view -> {
                        Intent specialIntent = new Intent(ChatActivity.this, ProfilActivity.class);
                        specialIntent.putExtra(ProfilActivity.USERID, extraActionUserId);
                        specialIntent.putExtra(ProfilActivity.ACTION, chatRow.getExtraAction());
                        ChatActivity.this.startActivity(specialIntent);
                    });

                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Buttons are tagged; the container was emptied above, so each is added once.
                    if (chatButtonContainer.findViewWithTag("ivAjanlasButton") == null) {
                        chatButtonContainer.addView(ivAjanlasButton, 0, params3);//Align Left
                    }
                    break;
                case "telszamKerelem":
                    // Two buttons share the row: accept at index 0 and reject at index 1, each
                    // with weight 1. Both call askPhoneHandler with this activity as callback,
                    // passing true for accept and false for reject.
                    Button acceptbutton = new Button(ChatActivity.this);
                    acceptbutton.setTypeface(CTKUtils.getFontTypeface(mContext));// font converter
                    acceptbutton.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.white));

                    acceptbutton.setBackgroundColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.ctkGreen));
                    acceptbutton.setText("Jóváhagyom");

                    acceptbutton.setTag("acceptButton");
                    acceptbutton.setOnClickListener(view -> {
                        askPhoneHandler(ChatActivity.this, true, extraActionUserId, ChatActivity.this);
                    });

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params1.weight = 1;

                    if (chatButtonContainer.findViewWithTag("acceptButton") == null) {
                        chatButtonContainer.addView(acceptbutton, 0, params1);//Align Left
                    }

                    Button rejectbutton = new Button(ChatActivity.this);
                    rejectbutton.setTypeface(CTKUtils.getFontTypeface(mContext));// font converter
                    rejectbutton.setWidth(1);
                    rejectbutton.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.white));

                    rejectbutton.setBackgroundColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.pinkyred));
                    rejectbutton.setText("Elutasítom");


                    rejectbutton.setTag("rejectButton");
                    rejectbutton.setOnClickListener(view -> {
                        askPhoneHandler(ChatActivity.this, false, extraActionUserId, ChatActivity.this);
                    });

                    if (chatButtonContainer.findViewWithTag("rejectButton") == null) {
                        chatButtonContainer.addView(rejectbutton, 1, params1);
                    }

                    break;
                case "palackposta":

                    // A positive extra-action id selects the disabled colour, and a tap then only
                    // shows an alert. An id of 0 or less shows the button in green and opens
                    // PalackPostaActivity.
                    int bottleColorCode = (extraActionUserId > 0) ? CTKUtils.getColorWrapper(ChatActivity.this, R.color.disabled) : CTKUtils.getColorWrapper(ChatActivity.this, R.color.ctkGreen);

                    Button bottlebutton = new Button(ChatActivity.this);
                    bottlebutton.setTypeface(CTKUtils.getFontTypeface(mContext));// font converter
                    bottlebutton.setTextColor(CTKUtils.getColorWrapper(ChatActivity.this, R.color.white));

                    bottlebutton.setBackgroundTintList(ColorStateList.valueOf(bottleColorCode));
                    bottlebutton.setBackground(ChatActivity.this.getDrawable(R.drawable.radius_element));
                    bottlebutton.setText(getString(R.string.pposta_uradobomButton));

                    bottlebutton.setTag("palackUjraBedobButton");
                    bottlebutton.setOnClickListener(view -> {

                        if (extraActionUserId > 0) {
                            NotificationUtils.showAlertMsg(ChatActivity.this, getString(R.string.palackposta_elkuldve), 1);

                        } else {

                            Intent specialIntent = new Intent(mContext, PalackPostaActivity.class);
                            ChatActivity.this.startActivity(specialIntent);

                        }
                    });

                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (chatButtonContainer.findViewWithTag("palackUjraBedobButton") == null)
                        chatButtonContainer.addView(bottlebutton, 0, params2);//Align Left


                    break;
            }


        }

        /**
         * Returns the status string of the newest row when the own user sent it, and "" otherwise.
         * viewStatus hides its text on "".
         */
        public String getChatTextStatus() {

            if (isLastSenderStatus()) {
                return mChat.getChatRows().get(0).getStatus();
            }
            return "";

        }

        /**
         * True when the newest row's user id differs from the partner's, meaning the own user sent
         * the last message. An empty list gives false.
         */
        public boolean isLastSenderStatus() {
            if (mChat.getChatRows().size() > 0) {
                ChatRow statusRow = mChat.getChatRows().get(0);
                return (!(mChat.getChatProfil().getUserId().equals(statusRow.getUserId())));
            }
            return false;

        }

        /**
         * Example: with 3 rows, positions 1 to 3 return those rows' message ids, while position 0
         * and position 4 both return 0.
         */
        @Override
        public long getItemId(int position) {
            if (position == 0) {
                return 0;
            }
            if (position <= mChat.getChatRows().size()) {
                return mChat.getChatRows().get(position - 1).getMsgId();
            }
            return 0;

        }

        /**
         * Example: with 3 rows all is 5. Position 0 is status, position 4 is previous-messages or
         * profile, and positions 1 to 3 become sender when the row's user id equals the stored own
         * id and recipient otherwise. A position past the list is logged and treated as status.
         */
        @Override
        public int getItemViewType(int position) {

            int all = getItemCount();
            int list = mChat.getChatRows().size();

            if (position == 0) {

                return CHAT_TYPE_STATUS;

            }
            try {
                // Checked before the row lookup, so the trailing slot never reaches
                // getChatRows().get.
                if (position >= (all - 1)) {
                    if (mChat.getMoreMsg()) {
                        //Prev
                        return CHAT_PREV_ROW;
                    } else {
                        //Profil
                        return CHAT_PROFIL_ROW;
                    }
                }

                position = position - 1;
                if (position < list) {
                    if (mChat.getChatRows().get(position).getUserId().equals(PreferenceUtils.getUserId(mContext))) {
                        //Sender
                        return CHAT_TYPE_SENDER;
                    } else {
                        //Recipient
                        return CHAT_TYPE_RECIPIENT;
                    }
                } else {
                    throw new RuntimeException("ERROR POSITON all/pos:" + all + "/" + position);
                }

            } catch (Exception e) {
                Log.v(TAG, "POS:" + position + ", ErrorResponse:" + e.toString());
            }

            return CHAT_TYPE_STATUS;
        }


        @Override
        public int getItemCount() {
            // Returning 0 before CTK_START keeps the list empty, so getItemViewType and the
            // binders never read a null mChat.
            if (mChat == null) {
                return 0;
            }
            return mChat.getChatRows().size() + 1 + 1; // status row + profile or previous row
        }

        /**
         * Rebuilt on every call. addChatRow and scrollChatRow call it once per incoming row to
         * skip ids already shown.
         */
        public List<Long> getMsgIds() {
            List<Long> newMsgIds = new ArrayList<>();

            for (ChatRow row : mChat.getChatRows()) {
                newMsgIds.add(Long.valueOf(row.getMsgId()));
            }

            return newMsgIds;
        }

        /**
         * Merges arriving rows at the newest end. Each incoming row whose id is not shown yet is
         * inserted at index 0 and becomes lastMsgId, so a batch [A, B] ends with B newest above A.
         * Afterwards the status of the own newest row is refreshed, and the list scrolls or shows
         * a toast.
         */
        public void addChatRow(List<ChatRow> chatRows, boolean moreMsg) {

            // moreMsg decides whether the trailing slot becomes the previous-messages row or the
            // profile row.
            mChat.setMoreMsg(moreMsg);
            int add = 0;
            if (chatRows.size() > 0) {

                if (mAdapter.mChat.getChatRows().size() > 0) {
                    // The typing indicator is removed first, so new messages are not placed below
                    // it.
                    if (mAdapter.mChat.getChatRows().get(0).getStatus().equals("writing_started")) {
                        Log.v(TAG, "WRITING HIDE - - - - - - " + mAdapter.mChat.getChatRows().get(0).getMsgId());
                        mAdapter.mChat.getChatRows().remove(0);
                        mAdapter.notifyItemRemoved(0);

                    }
                }

                for (ChatRow row : chatRows) {
                    if (!(getMsgIds().contains(row.getMsgId()))) {

                        mChat.getChatRows().add(0, row);
                        mChat.setLastMsgId(row.getMsgId());

                        add += 1;
                        notifyItemRemoved(0);
                        Log.v(TAG, "ADD CHAT ROW:" + row.getMsgId());
                        notifyItemInserted(0);
                        notifyItemInserted(0);

                    }
                }

                // Measured after the inserts. The same gap as in backOnWrite, range minus extent
                // plus offset, decides between scrolling and the toast.
                final int lastScrollPosition = mRecyclerView.computeVerticalScrollRange();
                final int currentScrollPosition = mRecyclerView.computeVerticalScrollExtent() + mRecyclerView.computeVerticalScrollOffset();

                if (isLastSenderStatus()) {
                    Log.v(TAG, " CHECKSTATUS - SENDER UPDATE:" + add);
                    // Only the first incoming row is compared with the newest shown row. When
                    // their ids match but the status differs, status and subject are copied, and
                    // adapter position 0, the status row showing that status, is redrawn.
                    ChatRow row = chatRows.get(0);
                    if (mChat.getChatRows().get(0).getMsgId().equals(row.getMsgId()) && !(mChat.getChatRows().get(0).getStatus().equals(row.getStatus()))) {
                        mChat.getChatRows().get(0).setStatus(row.getStatus());
                        mChat.getChatRows().get(0).setSubject(row.getSubject());
                        Log.v(TAG, "STATUS UPDATE");
                        notifyItemChanged(0);
                    }
                    // The own message was newest and something was added, so the list moves to the
                    // newest end whatever the gap.
                    if (add > 0) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }

                }
                // Example: a gap of 150 with 2 rows added scrolls to the newest end. A gap of 800
                // with the partner's message newest shows the new-message toast instead.
                if (CHAT_SCROLL_MIN > lastScrollPosition - currentScrollPosition && add > 0) {
                    mRecyclerView.smoothScrollToPosition(0);
                } else if (!isLastSenderStatus() && (lastScrollPosition - currentScrollPosition) > CHAT_SCROLL_MIN && add > 0) {

                    Toast.makeText(mContext, getString(R.string.alert_have_a_new_message), Toast.LENGTH_SHORT).show();

                }
            }
        }

        /**
         * Replaces shown rows, matched by message id, whose extra action differs from the incoming
         * one. Before matching, lastMsgId is set to the first incoming row's id.
         */
        public void refChatRow(List<ChatRow> chatRows) {

            int index;
            if (chatRows.size() > 0) {
                mChat.setLastMsgId(chatRows.get(0).getMsgId()); //LastMsg
                for (ChatRow row : chatRows) {
                    index = 0;
                    for (ChatRow chatRow : mChat.getChatRows()) {
                        if (row.getMsgId().equals(chatRow.getMsgId())) {
                            if (!chatRow.getExtraAction().equals(row.getExtraAction())) {
                                // set keeps the list size, so the for-each loop over the same list
                                // continues without a concurrent-modification error.
                                mChat.getChatRows().set(index, row);
                                notifyDataSetChanged();
                                Log.v(TAG, "Msg Action refresh, position:" + index);
                            }
                        }
                        index++;
                    }
                }
            }
        }

        /**
         * Appends older rows at the far end of the list, after the current last index, skipping
         * ids already present. moreMsg is updated first, so the trailing slot shows the right row
         * type.
         */
        public void scrollChatRow(List<ChatRow> chatRows, boolean moreMsg) {

            Log.v(TAG, " CHATROWS - SCROLL:" + chatRows.size());
            mChat.setMoreMsg(moreMsg);

            //ChatRows
            for (ChatRow row : chatRows) {
                if (!(getMsgIds().contains(row.getMsgId()))) {
                    int index = mChat.getChatRows().size();
                    mChat.getChatRows().add(index, row);
                    // One ahead of the list index because of the status row.
                    notifyItemInserted(index + 1);
                }
            }

        }

    }

}
