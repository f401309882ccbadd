// Stand-in for the maker's bidi library (not available): the settings of a layout transform and,
// when asked for, the map from source to result positions that BidiText.transform fills.
package com.ibm.lpex.bidi;

public class BidiTransform {
	public BidiFlagSet flags;
	public boolean removeMarkers;
	public boolean winCompatible;
	public boolean srcToDstMapRequired;
	public int[] srcToDstMap;
}
