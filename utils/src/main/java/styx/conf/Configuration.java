package styx.conf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import styx.log.Logger;
import styx.resource.ResourceProvider;

/**
 * Application settings: the colours read from the resource "colors", one
 * "name=r,g,b" a line.
 */
public class Configuration {

	private static final String COLORS = "colors";

	/**
	 * Colour values by name, as read from the settings.
	 */
	private static Map<String, int[]> rgbMap = new HashMap<String, int[]>();

	/**
	 * Colours made on the display, by name.
	 */
	private static Map<String, Color> colorMap = new HashMap<String, Color>();

	private static Display display = null;

	private Configuration() {}

	/**
	 * Loads the colour settings.
	 */
	public static void init() {
		// A line without '=' is skipped. A line with fewer than three values, or a value that is
		// not a number, ends reading there; colours read before it stay.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				ResourceProvider.get(COLORS), "utf-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq < 0)
					continue;
				String[] rgb = line.substring(eq + 1).split(",");
				// Name and values are trimmed, and a repeated name keeps the last line's values.
				// Example: "edge = 1, 2, 3" maps "edge" to {1, 2, 3}.
				rgbMap.put(line.substring(0, eq).trim(), new int[] {
					Integer.parseInt(rgb[0].trim()),
					Integer.parseInt(rgb[1].trim()),
					Integer.parseInt(rgb[2].trim())});
			}
		} catch (Exception e) {
			Logger.debug(Logger.Level.ERROR, "Colour settings could not be read");
			e.printStackTrace();
		}
	}

	/**
	 * Sets the display the colours are made on.
	 */
	public static void setDisplay(Display display) {
		Configuration.display = display;
	}

	/**
	 * Returns the colour of the given name, made once on the display.
	 */
	public static Color getColor(String name) {
		// Needs setDisplay first, and the name must be in the settings. Each colour is made once
		// and then reused.
		Color color = colorMap.get(name);
		if (color == null) {
			int[] rgb = rgbMap.get(name);
			color = new Color(display, rgb[0], rgb[1], rgb[2]);
			colorMap.put(name, color);
		}
		return color;
	}
}
