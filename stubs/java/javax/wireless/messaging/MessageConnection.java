/*
 * Stand-in for the WMA (JSR 120) interface, which no package registry serves: only the members the
 * MIDlet calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
