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
		BidiFlagSet target = transform.flags;
		int length = text.length();
		Integer[] order = new Integer[length];
		for (int i = 0; i < length; i++) {
			order[i] = i;
		}
		if (flags.visual != target.visual) {
			// the implicit side's orientation is the paragraph direction of the reordering
			boolean rtl = flags.visual ? target.rtl : flags.rtl;
			Bidi bidi = new Bidi(text, rtl ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT);
			byte[] levels = new byte[length];
			for (int i = 0; i < length; i++) {
				levels[i] = (byte) bidi.getLevelAt(i);
			}
			Bidi.reorderVisually(levels, 0, order, 0, length);
		}
		StringBuilder result = new StringBuilder(length);
		int[] map = new int[length + 1];
		for (int i = 0; i < length; i++) {
			result.append(text.charAt(order[i]));
			map[order[i]] = i;
		}
		map[length] = length;
		if (transform.srcToDstMapRequired) {
			transform.srcToDstMap = map;
		}
		return new BidiText(target, result.toString());
	}

	@Override
	public String toString() {
		return text;
	}
}
