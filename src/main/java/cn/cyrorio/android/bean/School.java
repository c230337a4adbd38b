/*
 * Plain data holder for one school, with a name, an English name and an open type, made
 * Serializable so it can be passed whole.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

/**
 * A school; open type 2 needs no invite code, every other value requires one.
 */
public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String name;

	private String enName;

	/**
	 * Stored as given, with no range check; it reads 0 if never set, and by the rule above 0
	 * therefore counts as needing a code.
	 */
	private int openType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

}
