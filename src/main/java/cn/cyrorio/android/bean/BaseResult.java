/*
 * Serializable base of the reply beans. Subclasses add a typed result field beside code and msg,
 * and callers null-check the reply before comparing code to OK.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

/**
 * Reply envelope: code is "OK" on success, msg carries the reason otherwise.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
