// Stand-in for the host's usage registration (not available): the offerings seen so far, in memory.
package com.ibm.etools.zusage.core.model;

import java.util.HashMap;
import java.util.Map;

public class OfferingRegistry {
	private final Map<String, IOffering> offerings = new HashMap<String, IOffering>();

	/** Returns the offering with this id, recording it on first use. */
	public synchronized IOffering findOffering(final String id) {
		IOffering offering = offerings.get(id);
		if (offering == null) {
			offering = new IOffering() {
				public String getId() {
					return id;
				}
			};
			offerings.put(id, offering);
		}
		return offering;
	}
}
