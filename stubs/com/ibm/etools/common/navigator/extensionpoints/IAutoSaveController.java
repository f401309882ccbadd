// Stand-in for the host's navigator autosave extension (not available): a controller that backs up
// the unsaved text of the editors it is given.
package com.ibm.etools.common.navigator.extensionpoints;

import org.eclipse.ui.IEditorPart;

public interface IAutoSaveController {
	/** Starts backing up the given editor while it has unsaved changes. */
	void addEditor(IEditorPart editor);

	/** Applies changed autosave preferences: back up on focus loss, interval in seconds. */
	void applyPreferenceUpdates(boolean onFocusLost, int interval);
}
