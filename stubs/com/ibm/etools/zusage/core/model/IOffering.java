// Stand-in for the host's usage registration (not available): a product offering.
package com.ibm.etools.zusage.core.model;

public interface IOffering {
}
