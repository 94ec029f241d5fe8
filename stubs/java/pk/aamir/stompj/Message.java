/*
 * Replacement for the pk.aamir.stompj library (a STOMP client), which no registry here serves: the
 * body of one MESSAGE frame, as a Connection hands it to a MessageHandler.
 */
package pk.aamir.stompj;

import java.nio.charset.StandardCharsets;

public class Message {
	private final byte[] content;

	Message(byte[] content) {
		this.content = content;
	}

	public String getContentAsString() {
		return new String(content, StandardCharsets.UTF_8);
	}
}
