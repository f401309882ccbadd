package com.ibm.systemz.jcl.editor.jface.compare;

import com.ibm.systemz.jcl.editor.jface.JclJFacePlugin;
import com.ibm.systemz.jcl.editor.jface.preferences.IPreferenceConstants;

import java.util.HashMap;

import org.eclipse.compare.ICompareFilter;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

/**
 * Filter leaving the sequence number area (columns 73-80) of each line out of the comparison
 */
public class JclIgnoreSequenceAreaFilter implements ICompareFilter {

	public void setInput(Object input, Object ancestor, Object left, Object right) {
	}

	public IRegion[] getFilteredRegions(@SuppressWarnings("rawtypes") HashMap lineComparison) {
		// the line may end with its delimiter, which stays in the comparison
		int length = ((String) lineComparison.get(THIS_LINE)).replaceFirst("\\R\\z", "").length(); //$NON-NLS-1$ //$NON-NLS-2$
		if (length <= 72) {
			return null;
		}
		return new IRegion[] { new Region(72, Math.min(length, 80) - 72) };
	}

	/** Active initially when the compare preference to ignore the sequence number area is on. */
	public boolean isEnabledInitially() {
		return JclJFacePlugin.getDefault().getPreferenceStore().getBoolean(IPreferenceConstants.P_IGNORE_SEQUENCE_AREA);
	}

	/** True: the regions depend on this line only. */
	public boolean canCacheFilteredRegions() {
		return true;
	}
}
