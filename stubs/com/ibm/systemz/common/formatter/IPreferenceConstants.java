// Stand-in for the maker's common editor framework (not available): the shared preference-constant
// interface the JCL constants extend; the JCL plug-in defines all keys it uses itself.
package com.ibm.systemz.common.formatter;

public interface IPreferenceConstants {
}
