package messaging.sms.transport.api;

/** SKELETON stand-in - to be written. */
public class SmsSender {
    public SmsSender(SmsListener listener) throws ClassNotFoundException { }
    public void open(String url) { }
    public void send(String address, String text, Object extra) { }
}
