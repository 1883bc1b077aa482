package com.obvario;

import com.obvario.signin.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.orm.hibernate3.support.OpenSessionInViewFilter;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Base of the web tests: the real XML configuration (root applicationContext.xml, servlet
 * dispatcher-servlet.xml) on H2, driven through MockMvc with the filters of web.xml that matter.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
		@ContextConfiguration(name = "root", locations = "classpath:applicationContext.xml"),
		@ContextConfiguration(name = "servlet", locations = "file:src/main/webapp/WEB-INF/dispatcher-servlet.xml") })
public abstract class WebTestBase {

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() throws Exception {
		OpenSessionInViewFilter openSessionInView = new OpenSessionInViewFilter();
		openSessionInView.init(new MockFilterConfig(wac.getServletContext()));
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(openSessionInView).build();
	}

	/**
	 * Signs in as the seeded user of that name for the following requests, through the sign-in
	 * stand-in (stubs/com/obvario/signin/SignIn).
	 */
	protected void signIn(String userName) {
		SignIn.signIn(wac, userName);
	}

	@After
	public void signOut() {
		SecurityContextHolder.clearContext();
	}
}
