/*
 * Stand-in for outside code: the callback interface of the SMS transport SDK, which no registry
 * serves. Only the member the game calls.
 */
package messaging.sms.transport.api;

/** Told when a send has finished; ok is true only when the message went out. */
public interface SmsListener {
    void showStatusDone(String a, String b, String c, boolean ok);
}
