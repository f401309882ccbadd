// Stand-in for the maker's common editor framework (not available): a compare filter that ignores
// characters which differ from the other line's character at the same column only in case.
package com.ibm.systemz.common.jface.editor.compare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.compare.ICompareFilter;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class IgnoreCaseFilter implements ICompareFilter {

	@Override
	public void setInput(Object input, Object ancestor, Object left, Object right) {
	}

	@Override
	public IRegion[] getFilteredRegions(@SuppressWarnings("rawtypes") HashMap lineComparison) {
		String line = (String) lineComparison.get(THIS_LINE);
		String other = (String) lineComparison.get(OTHER_LINE);
		if (line == null || other == null) {
			return null;
		}
		List<IRegion> regions = new ArrayList<IRegion>();
		for (int i = 0; i < Math.min(line.length(), other.length()); i++) {
			char character = line.charAt(i);
			char otherCharacter = other.charAt(i);
			if (character != otherCharacter && Character.toUpperCase(character) == Character.toUpperCase(otherCharacter)) {
				regions.add(new Region(i, 1));
			}
		}
		return regions.toArray(new IRegion[0]);
	}

	@Override
	public boolean isEnabledInitially() {
		return false;
	}

	/** False: the regions depend on the other line. */
	@Override
	public boolean canCacheFilteredRegions() {
		return false;
	}
}
