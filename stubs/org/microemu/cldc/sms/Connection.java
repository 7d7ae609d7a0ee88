/*
 * The SMS billing stand-in. MicroEmulator's Connector opens "sms://..." through this class. It
 * answers unpaid: send refuses every message with a SecurityException, so no payment goes
 * through. Only a test's own call to acceptMessagesForTest(true) makes it accept messages, and
 * it then keeps the text of the last one sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private static boolean accepting = false;
    private static String lastSentText;

    public static void acceptMessagesForTest(boolean accept) {
        accepting = accept;
    }

    public static String lastSentText() {
        return lastSentText;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        return TEXT_MESSAGE.equals(type) ? new Text() : null;
    }

    public void send(Message message) throws IOException {
        if (!accepting) {
            throw new SecurityException("unpaid: the billing stand-in refuses every message");
        }
        lastSentText = ((Text) message).payload;
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        private String payload;

        public void setAddress(String address) {
        }

        public void setPayloadText(String text) {
            payload = text;
        }
    }
}
