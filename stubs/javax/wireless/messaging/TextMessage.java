/*
 * Stand-in for WMA (JSR 120), which no registry serves: a text message, with the one member the
 * game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
