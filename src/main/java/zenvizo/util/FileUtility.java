package zenvizo.util;

import java.io.File;

public class FileUtility {

	/**
	 * Returns false when the file could not be deleted.
	 */
	public static boolean DeleteFile(String fileName) {
		return new File(fileName).delete();
	}

}
