/*
 * Bean grouping a list of VideoInfo items under a section title; it only holds and returns the two
 * values.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 视频分组（标题 + 视频列表），由 FastJsonUtil.parseFunVideo 手工构建
 */
public class FunVideo {
	private String title;
	private List<VideoInfo> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<VideoInfo> getList() {
		return list;
	}

	public void setList(List<VideoInfo> list) {
		this.list = list;
	}
}
