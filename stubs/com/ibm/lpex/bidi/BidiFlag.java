// Stand-in for the maker's bidi library (not available): the text type and orientation flags.
package com.ibm.lpex.bidi;

public enum BidiFlag {
	TYPE_VISUAL, TYPE_IMPLICIT, ORIENTATION_LTR, ORIENTATION_RTL, SWAP_NO, TEXT_NOMINAL
}
