// Stand-in for the host's usage registration (not available): features used per offering, with a
// use count, in memory.
package com.ibm.etools.zusage.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeatureUsageRegistry {

	public static class Feature {
		public final String offeringId;
		public final String id;
		public final String name;
		public int uses;

		Feature(String offeringId, String id, String name) {
			this.offeringId = offeringId;
			this.id = id;
			this.name = name;
		}
	}

	private final Map<String, Feature> features = new LinkedHashMap<String, Feature>();

	/** Records one use of the feature, registering it on first use. */
	public synchronized Feature findOrRegisterFeature(IOffering offering, String id, String name) {
		String offeringId = offering == null ? "" : offering.getId(); //$NON-NLS-1$
		String key = offeringId + '/' + id;
		Feature feature = features.get(key);
		if (feature == null) {
			feature = new Feature(offeringId, id, name);
			features.put(key, feature);
		}
		feature.uses++;
		return feature;
	}
}
