/*
 * Replacement for the pk.aamir.stompj library (a STOMP client), which no registry here serves: what
 * a Connection calls, on its reader thread, for each MESSAGE frame of a subscribed destination.
 */
package pk.aamir.stompj;

public interface MessageHandler {
	void onMessage(Message message);
}
