package zenvizo.util;

import java.util.StringTokenizer;

/**
 * Splits a string on any of the delimiter characters; empty tokens are skipped.
 */
public class StringParser extends StringTokenizer {

	public StringParser(String s, String delimiters) {
		super(s, delimiters);
	}

}
