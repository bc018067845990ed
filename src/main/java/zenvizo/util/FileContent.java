package zenvizo.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileContent {

	/**
	 * Returns the whole content of the file.
	 */
	public static byte[] getContent(String fileName) throws IOException {
		return Files.readAllBytes(Paths.get(fileName));
	}

}
