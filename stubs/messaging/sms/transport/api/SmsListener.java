package messaging.sms.transport.api;

/** SKELETON stand-in - to be written. */
public interface SmsListener {
    void showStatusDone(String a, String b, String c, boolean ok);
}
