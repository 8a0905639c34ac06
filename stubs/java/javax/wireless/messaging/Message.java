/*
 * Stand-in for the WMA (JSR 120) interface, which no package registry serves: only the members the
 * MIDlet calls. MicroEmulator opens no sms:// connection, so an SMS purchase answers unpaid.
 */
package javax.wireless.messaging;

public interface Message {
}
