/*
 * Stand-in for WMA (JSR 120), which no registry serves: the message type that
 * MessageConnection hands out and sends. The game calls nothing on it directly.
 */
package javax.wireless.messaging;

public interface Message {
}
