/*
 * Replacement for the pk.aamir.stompj library (a STOMP client), which no registry here serves: the
 * failure of a STOMP connection (no socket, no CONNECTED frame, or an ERROR frame in answer).
 */
package pk.aamir.stompj;

public class StompJException extends Exception {
	public StompJException(String message, Throwable cause) {
		super(message, cause);
	}
}
