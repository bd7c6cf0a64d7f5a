/*
 * Looks up nodes of a parsed configuration tree by a tag path read from outer to inner element,
 * returning the first hit or every hit in list order. A node matches when its own tag and the tags
 * of its successive parents equal the path read from its end.
 */
package com.iflytek.poker.state;

import com.iflytek.poker.PokerConfigEntity;
import com.iflytek.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相似度配置文件读取辅助类
 * 
 */
public class PokerConfigComponent {
	private List<PokerConfigEntity> list;

	public PokerConfigComponent(List<PokerConfigEntity> entityList) {
		this.list = entityList;
	}

	/**
	 * 选取单个节点
	 * 
	 * @param path
	 *            节点路径
	 * @return
	 */
	public PokerConfigEntity selectSingleNode(String[] path) {
		PokerConfigEntity retEntity = null;
		for (int i = 0; i < list.size(); i++) {
			PokerConfigEntity entity = list.get(i);
			if (isSelectNode(entity, path)) {
				retEntity = entity;
				break;
			}
		}
		return retEntity;
	}

	/**
	 * 选取多个节点
	 * 
	 * @param path
	 *            节点路径
	 * @return
	 */
	public List<PokerConfigEntity> selectNodes(String[] path) {
		List<PokerConfigEntity> retEntity = new ArrayList<PokerConfigEntity>();
		for (int i = 0; i < list.size(); i++) {
			PokerConfigEntity entity = list.get(i);
			if (isSelectNode(entity, path)) {
				retEntity.add(entity);
			}
		}
		return retEntity;
	}

	/**
	 * Path {"poker","gaming","controlcmds"} matches a node tagged controlcmds whose parent is
	 * tagged gaming and whose grandparent is tagged poker; a one-element path checks only the
	 * node's own tag, and an empty path matches nothing.
	 */
	private boolean isSelectNode(PokerConfigEntity entity, String[] path) {
		boolean matched = true;
		if (path.length < 2 || !StringUtil.equals(entity.getTagName(), path[path.length - 1])) {
			matched=path.length == 1 && StringUtil.equals(entity.getTagName(), path[path.length - 1]);
		} else {
			String[] subPath = new String[path.length - 1];
			for (int i = 0; i < path.length - 1; i++) {
				subPath[i] = path[i];
			}
			matched = isSelectNode(entity.getParent(), subPath);
		}
		return matched;
	}
}
