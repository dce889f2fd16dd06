package styx.linguistics;

/**
 * Constants of the PML data bundled with the application.
 */
public class PMLConstants {

	private PMLConstants() {}

	/**
	 * Names of the four layer entries of one data set in the file "data.styx".
	 */
	public static class DataFileEntry {
		public final String wName;
		public final String mName;
		public final String aName;
		public final String tName;

		/**
		 * Example: "set1" gives the entry names "set1.w", "set1.m", "set1.a" and "set1.t".
		 */
		public DataFileEntry(String name) {
			wName = name + ".w";
			mName = name + ".m";
			aName = name + ".a";
			tName = name + ".t";
		}
	}

	/**
	 * The built-in data sets of Charon, in the order of its Set menu.
	 */
	public static final DataFileEntry[] CHARON_DATA_FILE_ENTRIES = {
		new DataFileEntry("set1"),
		new DataFileEntry("set2")
	};
}
