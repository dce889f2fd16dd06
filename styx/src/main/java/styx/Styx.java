/*
 * Starts the desktop application: loads configuration and messages, opens app and debug logs under
 * the temp directory, creates the SWT display and a shell, runs the event loop, then disposes the
 * display and closes the logs.
 */
package styx;

import java.io.File;
import java.util.MissingResourceException;

import org.eclipse.swt.widgets.Display;

import styx.conf.Configuration;
import styx.gui.GUIController;
import styx.i18n.MessageProvider;
import styx.log.Logger;

public class Styx {
	
	void main(boolean charon) {
		Configuration.init();
		try {
			// Exits with status 1 if the messages cannot load, since the log lines below need
			// them.
			MessageProvider.init();
		} catch (MissingResourceException e) {
			e.printStackTrace();
			System.exit(1);
		}
		Logger.setAppLog(System.getProperty("java.io.tmpdir")+File.separatorChar+"applog.txt");
		Logger.app(MessageProvider.get("application.started"));
		Logger.setDebugLog(System.getProperty("java.io.tmpdir")+File.separatorChar+"debuglog.txt");
		Logger.disableDebugLogging();
		Display display=GUIController.createDisplay();
		Configuration.setDisplay(display);
		if (charon)
			GUIController.createAndInitCharonShell();
		else
			GUIController.createAndInitStyxShell();
		GUIController.mainLoop();
		GUIController.disposeDisplay();
		Logger.closeDebugLog();
		Logger.app(MessageProvider.get("application.finished"));
		Logger.closeAppLog();
	}

	public static void main(String[] args) {
		Styx app=new Styx();
		// Always opens the Styx shell, never the Charon one.
		app.main(false);
	}
}
