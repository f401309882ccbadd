// Stand-in for the maker's common editor framework (not available): what a content-assist request tells the content
// assist extensions of other plug-ins (none is contributed here, so nothing reads it).
package com.ibm.systemz.common.editor.extensionpoints.contentassist;

public interface IContentAssistInvocationContext {
}
