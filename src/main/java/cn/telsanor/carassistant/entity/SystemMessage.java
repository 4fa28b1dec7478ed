package cn.telsanor.carassistant.entity;

import cn.telsanor.library.entity.BaseEntity;

/**
 * Plain data holder for one system message with String id, content and created; created is text,
 * so ordering messages by time needs parsing.
 */
public class SystemMessage extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String content;
	private String created;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

}
