// Stand-in for the maker's common editor framework (not available): told of reconciler events
// (4 = parse finished, 5 = status may have changed, 7 = parser switched off).
package com.ibm.systemz.common.jface.editor.parse;

public interface IReconcilerEventListener {
	void reconcilerEvent(int eventType);
}
