package styx;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import styx.gui.GUIController;

/**
 * Charon's start, as the README runs it: the window opens, File > Quit ends the program.
 */
public class CharonTest {

	@Test(timeout = 60000)
	public void startOpensCharonAndQuitEndsIt() throws Exception {
		// the display belongs to the thread that makes it: JUnit's thread of this test
		final Thread mainThread = Thread.currentThread();
		final String[] seen = new String[1];
		final Runnable quit = new Runnable() {
			public void run() {
				Shell shell = (Shell)GUIController.getWidgetById(GUIController.MAINSHELL_ID);
				if ((shell == null) || !shell.isVisible()) {
					Display.getCurrent().timerExec(100, this);
					return;
				}
				seen[0] = shell.getText();
				Menu fileMenu = shell.getMenuBar().getItem(0).getMenu();
				MenuItem quitItem = fileMenu.getItem(fileMenu.getItemCount() - 1);
				// File > Quit, nothing unsaved
				quitItem.notifyListeners(SWT.Selection, new Event());
			}
		};
		Thread driver = new Thread() {
			public void run() {
				while (true) {
					Display display = Display.findDisplay(mainThread);
					// the display is found before its constructor ends
					try {
						if (display != null) {
							display.asyncExec(quit);
							return;
						}
					} catch (RuntimeException e) {
						/* try again */
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		driver.start();
		Charon.main(new String[0]);
		driver.join();
		assertEquals("Charon", seen[0]);
	}
}
