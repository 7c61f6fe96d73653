/*
 * Callback delivering a MsgList together with an int maxSize in one call.
 */
package apps.android.ctk.interfaces;

import apps.android.ctk.data.MsgList;

public interface OnMsgList
{
    void OnMsgList(MsgList msgList, int maxSize);
}
