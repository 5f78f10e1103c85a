/*
 * Reads the four hand-kept R source files line by line, noting the nested class each constant sits
 * in, and compares every hex constant with the field of the same name in the built R class by
 * reflection. A name the built R lacks is allowed except in the id class. More than 900 id matches
 * are required, so a parse that finds too few constants also fails.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The build's rule: aapt's R keeps the number of every name the hand-kept R files give and res defines. */
public class RFilesKeptTest {

	@Test
	public void givenNumbersKept() throws Exception {
		int ids = 0;
		for (String f : new String[] { "R.java", "R.2.java", "R.3.java", "R.4.java" }) {
			String type = null;
			for (String line : Files.readAllLines(Paths.get("src/main/java/com/sylazo/pub", f), StandardCharsets.UTF_8)) {
				Matcher c = Pattern.compile("static final class\\s+(\\w+)").matcher(line);
				Matcher v = Pattern.compile("final int\\s+(\\w+)\\s*=\\s*0x([0-9a-fA-F]+)").matcher(line);
				if (c.find()) {
					type = c.group(1);
				} else if (v.find()) {
					java.lang.reflect.Field built;
					try {
						built = Class.forName("com.sylazo.pub.R$" + type).getField(v.group(1));
					} catch (NoSuchFieldException | ClassNotFoundException e) {
						// Other resource types may name things res no longer defines, but a
						// missing id fails the test.
						assertTrue("every given id is defined: " + v.group(1), !"id".equals(type));
						continue;
					}
					assertEquals(type + "." + v.group(1), Integer.parseInt(v.group(2), 16), built.getInt(null));
					ids += "id".equals(type) ? 1 : 0;
				}
			}
		}
		assertTrue(ids > 900);
	}
}
