/*
 * Stand-in for the SMS billing service. MicroEmulator's Connector looks the "sms" protocol up as
 * this class. There is no service to bill through here, so every send is refused as unpaid with an
 * IOException, unless a test's own call sets paid; paid, each message's text is kept in sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public final class Connection implements ClosedConnection, MessageConnection {
    public static boolean paid;
    public static final Vector sent = new Vector();

    public javax.microedition.io.Connection open(final String name) {
        return this;
    }

    public Message newMessage(final String type) {
        return new Text();
    }

    public void send(final Message message) throws IOException {
        if (!Connection.paid) {
            throw new IOException("unpaid");
        }
        Connection.sent.addElement(((Text)message).payload);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String payload;

        public void setPayloadText(final String data) {
            this.payload = data;
        }
    }
}
