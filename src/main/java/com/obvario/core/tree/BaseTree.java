package com.obvario.core.tree;

/**
 * 树节点标记接口。DHtmlTreeUtils按属性读取节点：objId（ID）、name（显示文本）、children（下级节点，可选）。
 */
public interface BaseTree<T> {
}
