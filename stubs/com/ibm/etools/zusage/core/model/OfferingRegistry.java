// Stand-in for the host's usage registration (not available): nothing here reads the offerings, so
// none is kept.
package com.ibm.etools.zusage.core.model;

public class OfferingRegistry {

	/** The offering with this id. */
	public IOffering findOffering(String id) {
		return new IOffering() {
		};
	}
}
