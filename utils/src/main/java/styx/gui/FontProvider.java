package styx.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;

/**
 * Keeps the fonts made by the application by name, so that each is made once
 * and all are disposed together.
 */
public class FontProvider {

	private static Map<String, Font> fontMap = new HashMap<String, Font>();

	private FontProvider() {}

	/**
	 * Returns the font of the given name, or null where there is none.
	 */
	public static Font get(String name) {
		// Null for a name not put yet, so callers make the font and put it.
		return fontMap.get(name);
	}

	/**
	 * Putting a name again replaces the kept font, and disposeAll then no longer reaches the old
	 * one.
	 */
	public static void put(String name, Font font) {
		fontMap.put(name, font);
	}

	/**
	 * Disposes all the fonts kept.
	 */
	public static void disposeAll() {
		// Called when the display is disposed; afterwards get returns null for every name.
		for (Font font : fontMap.values())
			font.dispose();
		fontMap.clear();
	}
}
