/*
 * Forwards chat results that arrive as broadcasts to the BackMsgList callback set through
 * setBackOnMsg. For the CTK_CHAT action, status 2 passes a Chat list to OnMsgList and status 4
 * passes a single ChatRow to backOnWrite. For CTK_CHAT_ADD, status 2 also goes to OnMsgList. The
 * callback must be set before a matching broadcast arrives.
 */
package apps.android.ctk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import apps.android.ctk.data.Chat;
import apps.android.ctk.data.ChatRow;
import apps.android.ctk.interfaces.BackMsgList;

public class MsgCastReceiver extends BroadcastReceiver {
    private static final String TAG = "CTK-CHAT-REC";
    /**
     * Null until setBackOnMsg is called; a broadcast handled before then throws inside the try and
     * is only logged.
     */
    private BackMsgList backOnMsg;
    public void setBackOnMsg(BackMsgList backOnMsg) {
        this.backOnMsg = backOnMsg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String act=intent.getAction();
        Log.v(TAG," - - - - - - - - START MsgCastReceiver RECIVER:("+act+") - - - - - - - - - - ");
        try {
            // LIST REQUEST
            if(act.equals("CTK_CHAT")){
                // The default of -1 means a missing status matches no branch, so the intent is
                // ignored.
                int st = intent.getIntExtra("CTK_MSG_STATUS", -1);
                String cmt = intent.getStringExtra("CTK_CHAT_MODE");
                if(st==2){
                    // The same extra key carries a Chat for status 2 and a ChatRow for status 4,
                    // so the cast depends on the status; a mismatched type throws
                    // ClassCastException, which is caught below.
                    Chat myFeed = (Chat) intent.getSerializableExtra("CTK_MSG_RESULT");
                    backOnMsg.OnMsgList(cmt, myFeed);
                }

                // SEND DATA REQUEST
                if(st==4){
                    Log.v(TAG,"WRITING:"+cmt);
                    ChatRow row = (ChatRow) intent.getSerializableExtra("CTK_MSG_RESULT");
                    backOnMsg.backOnWrite(cmt, row);
                }

            }

            // LIST REQUEST
            if(act.equals("CTK_CHAT_ADD")){
                int st = intent.getIntExtra("CTK_MSG_STATUS", -1);
                String cmt = intent.getStringExtra("CTK_CHAT_MODE");
                if(st==2){
                    Chat myFeed = (Chat) intent.getSerializableExtra("CTK_MSG_RESULT");
                    backOnMsg.OnMsgList(cmt, myFeed);
                }
            }
        } catch (Exception e){
            // Every failure here is logged and swallowed: null action, bad cast or missing
            // callback.
            Log.v(TAG, "REC-ERROR:"+e.toString());
        }
    }
}
