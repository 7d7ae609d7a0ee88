/*
 * Stand-in for the Wireless Messaging API, which no registry serves: only the members that
 * PaymentScreen calls. See org.microemu.cldc.sms.Connection for the SMS billing stand-in.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
