/*
 * Stand-in for the Wireless Messaging API, which no registry serves: only the members that
 * PaymentScreen calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
