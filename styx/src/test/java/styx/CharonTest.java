package styx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Charon's start, as the README runs it: the window opens, File > Quit ends the program.
 */
public class CharonTest {

	@Test(timeout = 60000)
	public void startOpensCharonAndQuitEndsIt() throws Exception {
		// Expected: the title, then true for a visible window, then each top menu's text with its
		// mnemonic after a space.
		assertEquals("Charontrue &File S&et F&ilter &Help", StyxTest.startAndQuit(new Runnable() {
			public void run() {
				Charon.main(new String[0]);
			}
		}));
	}
}
