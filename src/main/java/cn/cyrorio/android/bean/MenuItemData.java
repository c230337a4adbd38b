/*
 * Text and optional color of one menu row, each behind an unchecked getter and setter.
 */
package cn.cyrorio.android.bean;

/**
 * One menu row; textColor is Integer so null means the default color.
 */
public class MenuItemData {

	private String text;

	private Integer textColor;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getTextColor() {
		return textColor;
	}

	public void setTextColor(Integer textColor) {
		this.textColor = textColor;
	}

}
