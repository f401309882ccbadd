// Stand-in for the host's usage registration plug-in (not available): hands out the offering and
// feature registries.
package com.ibm.etools.zusage.core;

import com.ibm.etools.zusage.core.model.FeatureUsageRegistry;
import com.ibm.etools.zusage.core.model.OfferingRegistry;

public class UsagePlugin {
	private static final OfferingRegistry offeringRegistry = new OfferingRegistry();
	private static final FeatureUsageRegistry featureUsageRegistry = new FeatureUsageRegistry();

	public static OfferingRegistry getOfferingRegistry() {
		return offeringRegistry;
	}

	public static FeatureUsageRegistry getFeatureUsageRegistry() {
		return featureUsageRegistry;
	}
}
