/*
 * Holds a song's id, name and singer as strings.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * One recommended song of the music list.
 */
public class MusicBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the long media id in MusicRetriever.Item, this id is a string.
	 */
	private String id;
	private String name;
	private String singer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}
}
