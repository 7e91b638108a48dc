/*
 * Holds one tab's title, tag, flag and list of child tags as a JsonModels subclass with plain
 * getters and setters.
 */
package com.bratelio.sticker.moudle.stickers;

import com.calrolin.common.data.JsonModels;

import java.util.List;

public class TabTag extends JsonModels {
	private String title;
	private String tag;
	private List<String> childTags;
	private String flag;

	/**
	 * Leaves every field null.
	 */
	public TabTag() {
	}

	@Override
	public String toString () {
		return "TabTag{" +
				"title='" + title + '\'' +
				", tag='" + tag + '\'' +
				", flag='" + flag + '\'' +
				", childTags=" + childTags +
				'}';
	}

	/**
	 * Arguments run title, tag, flag, childTags, which differs from the field declaration order,
	 * so callers must pass the flag before the list.
	 */
	public TabTag (String title, String tag, String flag, List<String> childTags) {
		this.title = title;
		this.tag = tag;
		this.childTags = childTags;
		this.flag = flag;
	}

	public List<String> getChildTags () {
		return childTags;
	}

	public String getFlag () {
		return flag;
	}

	public String getTag () {
		return tag;
	}

	public String getTitle () {
		return title;
	}

	public void setChildTags (List<String> childTags) {
		this.childTags = childTags;
	}

	public void setFlag (String flag) {
		this.flag = flag;
	}

	public void setTag (String tag) {
		this.tag = tag;
	}

	public void setTitle (String title) {
		this.title = title;
	}
}
