package styx;

/**
 * Start of Charon, the teacher's tool that makes Styx exercises: Styx's start
 * with Charon's window.
 */
public class Charon {

	/**
	 * Passing true makes Styx's start build Charon's window instead of Styx's.
	 */
	public static void main(String[] args) {
		new Styx().main(true);
	}
}
