/*
 * Checks, inside the web test context, that static FrameBeanFactory lookups return working beans,
 * and that unknown message or enum keys answer "undefined" or an empty list rather than failing.
 */
package com.obvario.core.context;

import static org.junit.Assert.assertEquals;

import com.obvario.WebTestBase;
import com.obvario.core.service.EnumService;

import org.junit.Test;

public class FrameContextTest extends WebTestBase {

	@Test
	public void staticLookupsReachTheRootBeansAndMissingMessagesAnswerUndefined() {
		FrameMessageResource messages = (FrameMessageResource) FrameBeanFactory.getBean("frameMessageResource");
		assertEquals("undefined", messages.getMessage("no.such.key"));
		EnumService enums = (EnumService) FrameBeanFactory.getBean("enumServiceImpl");
		assertEquals(0, enums.getEnum("NO_SUCH_KEY").size());
	}
}
