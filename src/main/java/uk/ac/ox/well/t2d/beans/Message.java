package uk.ac.ox.well.t2d.beans;

/**
 * A message describing one invalid state: its subject or path, an i18n message key and optional
 * interpolation parameter values.
 *
 */
public class Message {
	protected String path;
	protected String code;
	protected Object[] args;

	/**
	 * Create a message.
	 *
	 * @param path The message subject or path value.
	 * @param code The message key for an i18n message resource bundle.
	 * @param args Null or optional i18n message interpolation parameter values.
	 */
	public Message(String path, String code, Object... args) {
		this.path = path;
		this.code = code;
		// The varargs array is stored as passed, not copied. With no trailing arguments Java
		// passes an empty array, so null arrives here only when a caller passes null explicitly.
		this.args = args;
	}

	/**
	 * @return The message subject or path value.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @return The message key for an i18n message resource bundle.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return Null or the i18n message interpolation parameter values.
	 */
	public Object[] getArgs() {
		return args;
	}
}
