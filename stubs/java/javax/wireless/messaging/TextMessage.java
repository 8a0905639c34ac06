/*
 * Stand-in for the WMA (JSR 120) interface, which no package registry serves: only the members the
 * MIDlet calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
