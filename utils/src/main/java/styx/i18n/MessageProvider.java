package styx.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts shown to the user, read from the "messages" resource bundle.
 */
public class MessageProvider {

	/**
	 * Null until init() runs; get() throws NullPointerException before that.
	 */
	private static ResourceBundle bundle = null;

	private MessageProvider() {}

	/**
	 * Loads the messages bundle.
	 * 
	 * @throws MissingResourceException where the bundle is missing
	 */
	public static void init() throws MissingResourceException {
		bundle = ResourceBundle.getBundle("messages");
	}

	/**
	 * Returns the text of the given key.
	 */
	public static String get(String key) {
		// A key missing from the bundle throws MissingResourceException.
		return bundle.getString(key);
	}
}
