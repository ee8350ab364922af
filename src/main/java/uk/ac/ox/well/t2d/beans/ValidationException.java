package uk.ac.ox.well.t2d.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * An unchecked Exception with contained messages describing one or more invalid states.
 *
 */
public class ValidationException extends RuntimeException {
	/**
	 * Starts empty, so throwif does nothing until at least one message is added.
	 */
	private List<Message> messages = new ArrayList<Message>();

	public ValidationException() {
		super("See contained Messages content");
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	/**
	 * Add a Message instance to this Exception.
	 *
	 * @param m The Message instance to add.
	 */
	public void addMessage(Message m) {
		this.messages.add(m);
	}


	/**
	 * Add a Message instance to this Exception using String utility method.
	 *
	 * @param path The message subject or path value.
	 * @param code The message key for an i18n message resource bundle.
	 */
	public void addMessage(String path, String code) {
		// The arguments are passed as null here, not as an empty array.
		this.messages.add(new Message(path, code, null));
	}

	/**
	 * Add a Message instance to this Exception using String utility method.
	 *
	 * @param path The message subject or path value.
	 * @param code The message key for an i18n message resource bundle.
	 * @param args Optional i18n message interpolation parameter values.
	 */
	public void addMessage(String path, String code, Object... args) {
		this.messages.add(new Message(path, code, args));
	}

	/**
	 * If there is one or more messages then Throw This Exception, else do nothing.
	 * @throws ValidationException This Exception type to be thrown.
	 */
	public void throwif() throws ValidationException {
		// Throws this same instance, so the messages collected before the call travel with the
		// exception.
		if( !this.messages.isEmpty() ) throw this;
	}
}
