// Stand-in for the maker's common editor framework (not available): checks of the tab-stop and
// maximum-line-length preference fields. The *Text checks veto a typed fragment, the *String checks
// return an error message for the whole value or null when it is valid.
package com.ibm.systemz.common.jface.preferences;

import com.ibm.systemz.common.jface.Messages;

public class PreferenceUtils {

	/** Digits and blanks only. */
	public static boolean validateCustomTabStopsText(String text) {
		return text.matches("[0-9 ]*"); //$NON-NLS-1$
	}

	/** Blank-separated column numbers, each at least 1 and greater than the one before. */
	public static String validateCustomTabStopsString(String text) {
		int previous = 0;
		for (String stop : text.trim().split(" +")) { //$NON-NLS-1$
			if (stop.isEmpty()) {
				continue;
			}
			int column = parse(stop);
			if (column < 1) {
				return Messages.Preferences_TAB_STOPS_COLUMNS;
			}
			if (column <= previous) {
				return Messages.Preferences_TAB_STOPS_ORDER;
			}
			previous = column;
		}
		return null;
	}

	/** Digits only. */
	public static boolean validateMaxLineLengthText(String text) {
		return text.matches("[0-9]*"); //$NON-NLS-1$
	}

	/** 1 to 32760, the longest record a z/OS data set can have. */
	public static String validateMaxLineLengthString(String text) {
		int length = getMaxLineLength(text);
		return length < 1 || length > 32760 ? Messages.Preferences_MAX_LINE_LENGTH : null;
	}

	/** The maximum line length, or -1 when the text is not a number. */
	public static int getMaxLineLength(String text) {
		return text == null ? -1 : parse(text.trim());
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
