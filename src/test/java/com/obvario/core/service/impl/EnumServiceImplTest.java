/*
 * Checks how EnumServiceImpl parses a dictionary.txt: bracketed section keys, code:name entries,
 * and # and blank lines that add no entries. It also checks name lookup by code, including a
 * Character code, and the null or empty answers for unknown codes and keys.
 */
package com.obvario.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvario.core.service.EnumService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnumServiceImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Reads a dictionary.txt with the given content through the service's own class-path lookup. */
	private EnumService serviceFor(String content) throws Exception {
		File dir = folder.newFolder();
		FileOutputStream out = new FileOutputStream(new File(dir, "dictionary.txt"));
		out.write(content.getBytes("UTF-8"));
		out.close();
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		// A null parent means this loader sees only the temporary folder and the bootstrap
		// classes, so no other dictionary.txt on the test class path is found. The loader is
		// swapped only around the constructor, so the file must be read there.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, null));
		try {
			return new EnumServiceImpl();
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	@Test
	public void sectionsGiveCodeNameEntriesAndNamesByCode() throws Exception {
		EnumService service = serviceFor("# ==== workflow ====\n[AUDIT_RESULT_ENUM]\n1:通过\n2:驳回\n\n"
				+ "# ==== workplan ====\n[srplatform.auth.makesure]\n0:否\n1:是\n");

		assertEquals(Arrays.asList("1:通过", "2:驳回"), service.getEnum("AUDIT_RESULT_ENUM"));
		assertEquals("是", service.getDescByValue("srplatform.auth.makesure", Character.valueOf('1')));
		assertNull(service.getDescByValue("AUDIT_RESULT_ENUM", "0"));
		assertTrue(service.getEnum("NO_SUCH_KEY").isEmpty());
	}
}
