// Stand-in for the maker's bidi library (not available): the layout of a text, visual or implicit
// (logical), left-to-right or right-to-left.
package com.ibm.lpex.bidi;

import java.util.Arrays;

public class BidiFlagSet {

	final boolean visual;
	final boolean rtl;

	public BidiFlagSet(BidiFlag... flags) {
		visual = Arrays.asList(flags).contains(BidiFlag.TYPE_VISUAL);
		rtl = Arrays.asList(flags).contains(BidiFlag.ORIENTATION_RTL);
	}
}
