/*
 * Reads the R.java that aapt generated under target/aapt-r line by line and tracks which nested
 * class each line falls in. Each hex int field outside styleable is compared with the same-named
 * field of the compiled com.weltevik.R through reflection.
 */
package com.weltevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * aapt must give every resource the number that the committed R.java gives its name.
 */
public class ResourceIdsTest {

	@Test
	public void aaptGivesEachResourceTheCommittedNumber() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt-r/com/weltevik/R.java"));
		Pattern type = Pattern.compile("public static final class (\\w+)");
		Pattern field = Pattern.compile("public static final int (\\w+)=(0x[0-9a-f]+);");
		String current = null;
		int checked = 0;
		for (String line : lines) {
			Matcher m = type.matcher(line);
			if (m.find()) {
				current = m.group(1);
			}
			m = field.matcher(line);
			if (m.find() && !"styleable".equals(current)) {
				// R$ plus the type gives the nested class's binary name, such as R$id; a name
				// missing from the committed R fails here with an exception.
				int committed = Class.forName("com.weltevik.R$" + current).getField(m.group(1)).getInt(null);
				assertEquals("R." + current + "." + m.group(1), Integer.decode(m.group(2)).intValue(), committed);
				checked++;
			}
		}
		// A file the patterns no longer match would otherwise pass with nothing checked.
		assertTrue(checked > 100);
	}
}
