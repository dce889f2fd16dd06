package styx.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Gives the default colours of a label on the application's shell.
 */
public class ColorProvider {

	private static Color labelForeground = null;
	private static Color labelBackground = null;

	private ColorProvider() {}

	/**
	 * Reads the default label colours on the given shell.
	 */
	public static void setShell(Shell shell) {
		// Call once the shell exists; before that both getters return null. The label only serves
		// to read the colours and is disposed at once.
		Label label = new Label(shell, SWT.NONE);
		labelForeground = label.getForeground();
		labelBackground = label.getBackground();
		label.dispose();
	}

	public static Color getLabelForeground() {
		return labelForeground;
	}

	public static Color getLabelBackground() {
		return labelBackground;
	}
}
