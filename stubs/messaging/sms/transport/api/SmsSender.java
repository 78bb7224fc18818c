/*
 * Stand-in for outside code: the SMS transport SDK, which no registry serves. The game bills its
 * purchases by SMS; this stand-in sends nothing and always reports failure (unpaid).
 */
package messaging.sms.transport.api;

public class SmsSender {
    protected SmsListener listener;

    /** Declares the exception the SDK throws where SMS is missing; this stand-in never throws it. */
    public SmsSender(SmsListener listener) throws ClassNotFoundException {
        this.listener = listener;
    }

    public void open(String url) {
    }

    /**
     * Sends nothing. The failure is reported from another thread a moment later, since the caller
     * marks the send as pending only after this returns.
     */
    public void send(final String address, final String text, Object extra) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                listener.showStatusDone(address, text, null, false);
            }
        }.start();
    }
}
