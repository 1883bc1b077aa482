/*
 * Renders a list of node collections as dhtmlxTree XML, reading each node's properties by
 * reflection through Spring's BeanWrapper. getTree creates the tree element and an optional
 * captioned root item, then addItems writes each node and recurses into children collections that
 * are already loaded. A node's icon comes first from the status-to-icon map and otherwise from its
 * class's TreeProperty annotation.
 */
package com.obvario.core.utils;

import com.obvario.core.tree.DHtmlTree;
import com.obvario.core.tree.TreeProperty;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.Hibernate;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 生成dhtmlxTree的XML
 */
public class DHtmlTreeUtils {

	/**
	 * @param tree 请求的树：id为展开的节点（空或"0"为顶层），treeName为顶层标题
	 * @param levels 每个元素是一层节点的集合；节点的objId为ID，name为文本，已加载的children为下级
	 * @param statusProperty 决定节点图标的属性，可为null
	 * @param statusIcons 状态值到图标文件的映射，可为null
	 */
	public static String getTree(DHtmlTree tree, List levels, String statusProperty, Map statusIcons) {
		String id = tree.getId();
		// A null, empty or "0" id means the top level. The tree element then gets id 0; otherwise
		// it gets the expanded node's id so the client attaches the items under that node.
		boolean top = id == null || "".equals(id) || "0".equals(id);
		Document document = DocumentHelper.createDocument();
		Element parent = document.addElement("tree").addAttribute("id", top ? "0" : id);
		TreeProperty property = null;
		// The annotation comes only from the first node of the first non-empty level; later levels
		// do not affect the caption or the top icon.
		for (Object level : levels) {
			if (level != null && !((Collection) level).isEmpty()) {
				property = treeProperty(((Collection) level).iterator().next());
				break;
			}
		}
		// The request's treeName wins over the annotation title; when neither exists, no root item
		// is written.
		String caption = tree.getTreeName() != null ? tree.getTreeName() : (property != null ? property.title() : null);
		if (top && caption != null) {
			// Every level is then written under this open root item instead of directly under the
			// tree element.
			parent = parent.addElement("item").addAttribute("id", "root").addAttribute("text", caption)
					.addAttribute("open", "1");
			if (property != null) {
				setIcon(parent, property.topIcon());
			}
		}
		// All levels become siblings under the same parent; only children collections add depth.
		for (Object level : levels) {
			if (level != null) {
				addItems(parent, (Collection) level, statusProperty, statusIcons);
			}
		}
		return document.asXML();
	}

	private static void addItems(Element parent, Collection nodes, String statusProperty, Map statusIcons) {
		for (Object node : nodes) {
			BeanWrapper bean = new BeanWrapperImpl(node);
			Element item = parent.addElement("item")
					.addAttribute("id", String.valueOf(bean.getPropertyValue("objId")))
					.addAttribute("text", String.valueOf(bean.getPropertyValue("name")));
			String icon = null;
			if (statusProperty != null && statusIcons != null) {
				// The lookup uses the raw property value, so keys in statusIcons must equal it,
				// for example Integer 1 rather than "1".
				icon = (String) statusIcons.get(bean.getPropertyValue(statusProperty));
			}
			if (icon == null) {
				TreeProperty property = treeProperty(node);
				icon = property != null ? property.nodeIcon() : null;
			}
			if (icon != null) {
				setIcon(item, icon);
			}
			// 没有children属性或children未加载：可按需展开；children已加载：直接输出下级
			if (!bean.isReadableProperty("children")) {
				item.addAttribute("child", "1");
			} else {
				Collection children = (Collection) bean.getPropertyValue("children");
				// An unloaded lazy collection is flagged as expandable without being read. A null
				// or empty loaded collection gets no child flag and shows as a leaf.
				if (children != null && !Hibernate.isInitialized(children)) {
					item.addAttribute("child", "1");
				} else if (children != null && !children.isEmpty()) {
					item.addAttribute("child", "1");
					addItems(item, children, statusProperty, statusIcons);
				}
			}
		}
	}

	private static TreeProperty treeProperty(Object node) {
		// Hibernate.getClass resolves a lazy proxy to the entity class, which carries the
		// annotation.
		return (TreeProperty) Hibernate.getClass(node).getAnnotation(TreeProperty.class);
	}

	private static void setIcon(Element item, String icon) {
		// Uses the same file for all three icon attributes, so the node shows one icon whatever
		// its state.
		item.addAttribute("im0", icon).addAttribute("im1", icon).addAttribute("im2", icon);
	}
}
