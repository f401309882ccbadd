// Stand-in for the maker's common editor framework (not available): one syntax-colouring style (id,
// display name, preference prefix, default colour). Its preferences are
// <prefix>.<id>.rgb/.bold/.italic/.underline/.strikethrough.
package com.ibm.systemz.common.jface.preferences;

import org.eclipse.swt.graphics.RGB;

public class ZSyntaxColoringStyle {
	private final String id;
	private final String displayName;
	private final String prefix;
	private RGB defaultColor = new RGB(0, 0, 0);

	public ZSyntaxColoringStyle(String id, String displayName, String prefix) {
		this.id = id;
		this.displayName = displayName;
		this.prefix = prefix;
	}

	public void setDefaultDefaultTextColor(RGB rgb) {
		defaultColor = rgb;
	}

	public RGB getDefaultTextColor() {
		return defaultColor;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The preference key of one attribute, e.g. key("rgb") = prefix.style.comment.rgb. */
	public String key(String attribute) {
		return prefix + "." + id + "." + attribute; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
