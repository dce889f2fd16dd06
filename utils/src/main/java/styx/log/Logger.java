package styx.log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple logger utility. Allows multiple log levels, as well as a separate debug log file.
 */
public class Logger {
	public enum Level {
		DEBUG,
		INFO,
		WARNING,
		ERROR,
		NONE
	};

	/**
	 * The trailing space separates the timestamp from what follows it.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss ");
	private static BufferedWriter appWriter = null;
	private static PrintWriter debugWriter = null;
	private static Level debugLevel = Level.DEBUG;

	private Logger() {}
	
	/**
	 * Parses string made of parameters %N.
	 * @param message
	 * 		Format string, parameters are specified by %N, where N is the number of parameter.
	 * 		%% is resolved to %.
	 * @param parameters
	 * 		Contents of parameters.
	 * @return Formatted string message.
	 */
	private static String parseMessage(String message,
                                       String[] parameters) {
		StringBuffer sb = new StringBuffer();
		int mark = 0;
		int i,j;

		for (i = 0; i < message.length(); i++) {
			// A '%' at the very end, or one followed by anything other than a digit or '%', is
			// copied as ordinary text.
			if (message.charAt(i) == '%' && i < message.length() - 1) {
				if (message.charAt(i + 1) >= '0' && message.charAt(i + 1) <= '9') {
					if (i > mark)
						sb.append(message.substring(mark, i));

					// Only one digit after '%' is read, so %0 to %9 pick parameters 0 to 9; "%12"
					// gives parameter 1 followed by a literal "2", and an index past the array
					// adds nothing.
					j = message.charAt(i + 1) - '0';
					if (j < parameters.length)
						sb.append(parameters[j]);

					mark = i + 2;
				} else if (message.charAt(i + 1) == '%') {
					if (i > mark)
						sb.append(message.substring(mark, i));

					sb.append('%');

					mark = i + 2;
				}
			}
		}

		// Here i equals message.length(), so this appends the text after the last marker; for
		// example "a %0 b" with {"x"} gives "a x b".
		if (i > mark)
			sb.append(message.substring(mark));

		return sb.toString();
	}

	/**
	 * Parses string made of parameters %N.
	 * @param message
	 * 		Format string, parameters are specified by %N, where N is the number of parameter. %% is resolved to %.
	 * @param parameters
	 * 		Parameters as a single string, delimited with ':'.
	 * @return Formatted string message.
	 */
	private static String parseMessage(String message, String parameters) {
		// String.split drops trailing empty fields, so "x::" gives {"x"}, while an empty string
		// gives one empty parameter.
		return parseMessage(message, parameters.split(":"));
	}

	/**
	 * Sets the application log file.
	 * @param fileName
	 * 		Name of the log file.
	 */
	public static void setAppLog(String fileName) {
		try {
			// Opens the file in append mode. On failure appWriter is null, and app() calls then
			// write nothing.
			appWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(fileName, true), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			appWriter = null;
		}
	}

	/**
	 * Closes the application log file.
	 */
	public static void closeAppLog() {
		try {
			if (appWriter != null)
				appWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs message to the application log file.
	 * @param message
	 * 		Log message.
	 */
	public static void app(String message) {
		try {
			if (appWriter != null) {
				Date date = new Date();
				StringBuffer buffer = new StringBuffer(format.format(date));
				buffer.append(message);
				appWriter.write(buffer.toString(), 0, buffer.length());
				appWriter.newLine();
				// Flushed after every message, so the file stays current even when closeAppLog is
				// never called.
				appWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs formatted message to the application log file.
	 * @param message
	 * 		Format string. See {@link styx.log.Logger#parseMessage parseMessage}
	 * @param parameters
	 * 		Parameters as single string delimited with ':'.
	 */
	public static void app(String message, String parameters) {
		try {
			if (appWriter != null) {
				Date date = new Date();
				String parsedMessage = parseMessage(message, parameters);
				StringBuffer buffer = new StringBuffer(format.format(date));
				buffer.append(parsedMessage);
				appWriter.write(buffer.toString(), 0, buffer.length());
				appWriter.newLine();
				appWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs formatted message to the application log file.
	 * @param message
	 * 		Format string. See {@link styx.log.Logger#parseMessage parseMessage}
	 * @param parameters
	 * 		Parameters as String array.
	 */
	public static void app(String message, String[] parameters) {
		try {
			if (appWriter != null) {
				Date date = new Date();
				String parsedMessage = parseMessage(message, parameters);
				StringBuffer buffer = new StringBuffer(format.format(date));
				buffer.append(parsedMessage);
				appWriter.write(buffer.toString(), 0, buffer.length());
				appWriter.newLine();
				appWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the debug log file.
	 * @param fileName
	 * 		Name of debug log file.
	 */
	public static void setDebugLog(String fileName) {
		try {
			// Opens in append mode. On failure debugWriter is null, and debug() and sanityCheck()
			// write nothing.
			debugWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(fileName, true), "utf-8")));
		} catch (Exception e) {
			e.printStackTrace();
			debugWriter = null;
		}
	}

	/**
	 * Sets the debug level. Everything above inclusive this level gets into the debug log. Default level is DEBUG.
	 * @param level
	 * 		New debug level.
	 */
	public static void setDebugLevel(Level level) {
		debugLevel = level;
	}

	/**
	 * Disables debug logging.
	 */
	public static void disableDebugLogging() {
		debugLevel = Level.NONE;
	}

	/**
	 * Closes the debug log file.
	 */
	public static void closeDebugLog() {
		try {
			if (debugWriter != null)
				debugWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the log message.
	 * @param level
	 * 		Message level.
	 * @param message
	 * 		The message.
	 * @param parameters
	 * 		Additional parameters as per printf format.
	 */
	public static void debug(Level level, String message, Object... parameters) {
		// Ordinal comparison: levels from debugLevel up to ERROR pass. NONE as a message level is
		// never written, and NONE as debugLevel blocks every message.
		if (level.compareTo(debugLevel) >= 0 && level.compareTo(Level.ERROR) <= 0) {
			try {
				if (debugWriter != null) {
					Date date = new Date();
					StringBuffer buffer = new StringBuffer(format.format(date));
					buffer.append(level);
					buffer.append(": ");
					buffer.append(message);
					// The message becomes part of a printf format, so a literal '%' in it must be
					// written as %%; the date prefix holds no '%'.
					debugWriter.printf(buffer.toString(), parameters);
					debugWriter.println();
					debugWriter.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Logs expression into debug log if it evaluates to false in debug mode.
	 * @param check
	 * 		Expression to evaluate.
	 * @param message
	 * 		Message.
	 */
	public static void sanityCheck(boolean check, String message) {
		// Active only when the level is exactly DEBUG. This uses println, not printf, so '%' in
		// the message is written literally.
		if (debugLevel == Level.DEBUG && check == false) {
			try {
				if (debugWriter != null) {
					Date date = new Date();
					StringBuffer buffer = new StringBuffer(format.format(date));
					buffer.append("SANITY CHECK FAILED: ");
					buffer.append(message);
					debugWriter.println(buffer.toString());
					debugWriter.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
