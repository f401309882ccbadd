// Stand-in for the maker's bidi library (not available): text in a given layout, transformed to
// another layout with java.text.Bidi (visual <-> implicit reordering by the Unicode algorithm).
package com.ibm.lpex.bidi;

import java.text.Bidi;

public class BidiText {

	private final BidiFlagSet flags;
	private final String text;

	public BidiText(BidiFlagSet flags, String text) {
		this.flags = flags;
		this.text = text;
	}

	public BidiText transform(BidiTransform transform) {
		BidiFlagSet to = transform.flags;
		int n = text.length();
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		if (flags.visual != to.visual) {
			// the implicit side's orientation is the paragraph direction of the reordering
			boolean rtl = flags.visual ? to.rtl : flags.rtl;
			Bidi bidi = new Bidi(text, rtl ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT);
			byte[] levels = new byte[n];
			for (int i = 0; i < n; i++) {
				levels[i] = (byte) bidi.getLevelAt(i);
			}
			Bidi.reorderVisually(levels, 0, order, 0, n);
		}
		StringBuilder result = new StringBuilder(n);
		int[] map = new int[n + 1];
		for (int i = 0; i < n; i++) {
			result.append(text.charAt(order[i]));
			map[order[i]] = i;
		}
		map[n] = n;
		if (transform.srcToDstMapRequired) {
			transform.srcToDstMap = map;
		}
		return new BidiText(to, result.toString());
	}

	@Override
	public String toString() {
		return text;
	}
}
