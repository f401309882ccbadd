// Stand-in for the maker's common editor framework (not available): one Color per RGB, shared by
// an editor's scanner and painters and disposed with the editor.
package com.ibm.systemz.common.jface.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class ColorManager {
	private final Map<RGB, Color> colors = new HashMap<RGB, Color>();

	public Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		for (Color color : colors.values()) {
			color.dispose();
		}
		colors.clear();
	}
}
