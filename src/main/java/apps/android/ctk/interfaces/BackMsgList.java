/*
 * Two callbacks, each taking an error string first: one with a Chat, one with a ChatRow.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.Chat;
import apps.android.ctk.data.ChatRow;

public interface BackMsgList
{
    void OnMsgList(String err, Chat chat);
    void backOnWrite(String err, ChatRow res);
}
