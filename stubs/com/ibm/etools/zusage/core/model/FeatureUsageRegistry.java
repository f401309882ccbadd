// Stand-in for the host's usage registration (not available): nothing here reads the features
// used, so none is kept.
package com.ibm.etools.zusage.core.model;

public class FeatureUsageRegistry {

	/** Registers one use of the feature of the offering. */
	public void findOrRegisterFeature(IOffering offering, String id, String name) {
	}
}
