/*
 * Holds the id, title, content and creation time of a notice, all as strings.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * One notice from the server.
 */
public class NoticeBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	/**
	 * createtime is kept as text, and no date parsing happens in this class.
	 */
	private String createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
