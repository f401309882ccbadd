// Stand-in for the host IDE's bidirectional-text support (not available): says whether bidi
// editing is on.
package com.ibm.ftt.bidi.extensions;

public interface IBIDIHandler {
	boolean isBidiEnabled();
}
