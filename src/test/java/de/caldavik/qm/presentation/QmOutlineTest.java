/*
 * Runs QmOutline on the example file with standard output captured. It then checks that the first
 * printed line is the root module and that the listed lines, indented two spaces per tree level,
 * occur somewhere in the output.
 */
package de.caldavik.qm.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The start: the example's tree as the editor's outline shows it.
 */
public class QmOutlineTest {

	@Test
	public void printsTheExampleTree() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			QmOutline.main(new String[] { "model/example.qm" });
		} finally {
			System.setOut(out);
		}
		// \\R matches any line break, so the split works with every platform's separator.
		List<String> lines = Arrays.asList(printed.toString().split("\\R"));
		assertEquals("Module Maintainability", lines.get(0));
		assertTrue(lines.containsAll(Arrays.asList("  Entities", "    Entity Type Method",
				"      Factor (Complexity) of (Method)",
				"      Impact (Complexity) of (Method) on (Analysability)",
				"      Impact ((Complexity) of (Method)) and ((Size) of (Class)) on (Maintainability)",
				"    Concrete Measure McCabe Metric")));
	}
}
