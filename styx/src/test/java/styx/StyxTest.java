package styx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import styx.gui.GUIController;

/**
 * Styx's start, as the README runs it.
 */
public class StyxTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs a start until its window is shown, then chooses File > Quit there; returns
	 * the window's title, whether it was visible and its menus.
	 */
	static String startAndQuit(Runnable start) throws Exception {
		// The start runs on this thread, so its display is found through this thread.
		final Thread mainThread = Thread.currentThread();
		final StringBuffer seen = new StringBuffer();
		// The driver only waits and posts; the window is read and Quit chosen on this thread,
		// inside the main loop.
		Thread driver = new Thread() {
			public void run() {
				// waits for the window, so the display is made too
				while (GUIController.getWidgetById(GUIController.MAINSHELL_ID) == null)
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				// runs in the main loop
				Display.findDisplay(mainThread).asyncExec(new Runnable() {
					public void run() {
						Shell shell = (Shell)GUIController.getWidgetById(GUIController.MAINSHELL_ID);
						seen.append(shell.getText()).append(shell.isVisible());
						for (MenuItem item : shell.getMenuBar().getItems())
							seen.append(' ').append(item.getText());
						// File > Quit
						Menu fileMenu = shell.getMenuBar().getItem(0).getMenu();
						fileMenu.getItem(fileMenu.getItemCount() - 1).notifyListeners(SWT.Selection, new Event());
					}
				});
			}
		};
		// A daemon, so a driver still polling cannot keep the JVM alive if the start fails.
		driver.setDaemon(true);
		driver.start();
		// Blocks in the main loop until Quit disposes the window.
		start.run();
		driver.join();
		return seen.toString();
	}

	@Test(timeout = 60000)
	public void startOpensWindowAndQuitEndsItWithLog() throws Exception {
		// the application log goes to the temp directory
		String tmpDir = System.getProperty("java.io.tmpdir");
		// Logs go under java.io.tmpdir, so it points at this test's folder and is restored even if
		// the start fails.
		System.setProperty("java.io.tmpdir", folder.getRoot().getPath());
		String seen;
		try {
			seen = startAndQuit(new Runnable() {
				public void run() {
					Styx.main(new String[0]);
				}
			});
		} finally {
			System.setProperty("java.io.tmpdir", tmpDir);
		}
		assertEquals("Styxtrue &File &Task &Help", seen);
		List<String> log = Files.readAllLines(new File(folder.getRoot(), "applog.txt").toPath());
		// Exactly two lines: the start and finish messages; debug output goes to a separate file.
		assertEquals(2, log.size());
		assertTrue(log.get(0), log.get(0).endsWith(" Application started"));
		assertTrue(log.get(1), log.get(1).endsWith(" Application finished"));
	}
}
