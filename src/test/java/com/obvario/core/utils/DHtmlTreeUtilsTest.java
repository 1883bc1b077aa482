/*
 * Checks the XML that DHtmlTreeUtils.getTree builds from levels of objects by parsing it back with
 * dom4j. A request without an id gives a root with id 0 and a caption item taken from the class's
 * TreeProperty annotation. A request with an id lists the items directly under that id.
 */
package com.obvario.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvario.core.tree.DHtmlTree;
import com.obvario.core.tree.TreeProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

public class DHtmlTreeUtilsTest {

	@TreeProperty(topIcon = "top.gif", nodeIcon = "node.gif", title = "计划")
	public static class Plan {
		private final String objId;
		private final String name;
		private final String status;
		/**
		 * A LinkedHashSet keeps children in the order passed, so element("item") finds them as
		 * they were constructed.
		 */
		private final Set<Plan> children = new LinkedHashSet<Plan>();

		Plan(String objId, String name, String status, Plan... children) {
			this.objId = objId;
			this.name = name;
			this.status = status;
			this.children.addAll(Arrays.asList(children));
		}

		public String getObjId() { return objId; }
		public String getName() { return name; }
		public String getStatus() { return status; }
		public Set<Plan> getChildren() { return children; }
	}

	/**
	 * Has no TreeProperty annotation and no children getter, so the second test shows an item with
	 * no icon that is still marked as having children.
	 */
	public static class Org {
		public String getObjId() { return "o1"; }
		public String getName() { return "A&B"; }
	}

	@Test
	public void topLevelWrapsTheLevelsUnderTheCaptionAndNestsLoadedChildren() throws Exception {
		Plan plan = new Plan("p1", "一", "01", new Plan("p2", "二", "02"));
		Map<String, String> icons = new HashMap<String, String>();
		icons.put("02", "ok.png");
		String xml = DHtmlTreeUtils.getTree(new DHtmlTree(), Collections.singletonList(Collections.singletonList(plan)),
				"status", icons);

		Element tree = DocumentHelper.parseText(xml).getRootElement();
		assertEquals("0", tree.attributeValue("id"));
		Element top = tree.element("item");
		assertEquals("计划", top.attributeValue("text"));
		assertEquals("top.gif", top.attributeValue("im0"));
		Element p1 = top.element("item");
		assertEquals("p1", p1.attributeValue("id"));
		// p1's status 01 has no entry in the icon map, so p1 keeps the annotation's nodeIcon,
		// while p2's status 02 maps to ok.png. Only p1, which has a child, gets child=1.
		assertEquals("node.gif", p1.attributeValue("im0"));
		assertEquals("1", p1.attributeValue("child"));
		Element p2 = p1.element("item");
		assertEquals("ok.png", p2.attributeValue("im0"));
		assertNull(p2.attributeValue("child"));
	}

	@Test
	public void expandedNodeListsItsItemsForLazyLoading() throws Exception {
		DHtmlTree request = new DHtmlTree();
		request.setId("parent");
		request.setTreeName("组织机构");
		List<List<Org>> levels = Collections.singletonList(Collections.singletonList(new Org()));
		Element tree = DocumentHelper.parseText(DHtmlTreeUtils.getTree(request, levels, null, null)).getRootElement();

		assertEquals("parent", tree.attributeValue("id"));
		Element org = tree.element("item");
		// The ampersand survives the parse only because the generator escaped it in the attribute.
		assertEquals("A&B", org.attributeValue("text"));
		assertEquals("1", org.attributeValue("child"));
		assertNull(org.attributeValue("im0"));
	}
}
