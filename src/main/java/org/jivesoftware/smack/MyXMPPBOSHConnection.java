package org.jivesoftware.smack;

import org.jivesoftware.smack.bosh.BOSHConfiguration;
import org.jivesoftware.smack.bosh.XMPPBOSHConnection;

/**
 * The app's own BOSH connection type. XmppConnectionManager builds a new one for every connect
 * and hands it to MyXMPPChatManager, which is tied to this type; everything it does is Smack's.
 */
public class MyXMPPBOSHConnection extends XMPPBOSHConnection {

    public MyXMPPBOSHConnection(BOSHConfiguration config) {
        super(config);
    }
}
