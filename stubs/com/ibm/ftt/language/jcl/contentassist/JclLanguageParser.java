// Stand-in for the host's JCL content-assist engine (not available): proposes the JCL operations at the operation field
// and the keyword parameters of the statement's operation in the operand field, filtered by the typed prefix.
package com.ibm.ftt.language.jcl.contentassist;

import com.ibm.ftt.common.language.manager.contentassist.LanguageParser;
import com.ibm.ftt.common.language.manager.contentassist.PossibleProposal;
import com.ibm.lpex.alef.contentassist.ICompletionProposal;
import com.ibm.ftt.language.jcl.outline.JclOutlineParser;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;
import com.ibm.systemz.jcl.editor.jface.parse.JclTokenScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class JclLanguageParser extends LanguageParser {

	static final String OPERATIONS = "JOB EXEC DD OUTPUT SET JCLLIB INCLUDE PROC PEND IF ELSE ENDIF CNTL ENDCNTL EXPORT XMIT"; //$NON-NLS-1$
	static final Map<String, String> KEYWORDS = new HashMap<String, String>();
	static {
		KEYWORDS.put("JOB", "ADDRSPC= BYTES= CARDS= CCSID= CLASS= COND= DSENQSHR= EMAIL= GROUP= JESLOG= JOBRC= LINES= MEMLIMIT= " //$NON-NLS-1$ //$NON-NLS-2$
				+ "MSGCLASS= MSGLEVEL= NOTIFY= PAGES= PASSWORD= PERFORM= PRTY= RD= REGION= RESTART= SCHENV= SECLABEL= SYSAFF= " //$NON-NLS-1$
				+ "SYSTEM= TIME= TYPRUN= UJOBCORR= USER="); //$NON-NLS-1$
		KEYWORDS.put("EXEC", "ACCT= ADDRSPC= CCSID= COND= DYNAMNBR= MEMLIMIT= PARM= PARMDD= PERFORM= PGM= PROC= RD= REGION= TIME="); //$NON-NLS-1$ //$NON-NLS-2$
		KEYWORDS.put("DD", "ACCODE= AMP= AVGREC= BLKSIZE= BLKSZLIM= BURST= CCSID= CHARS= CHKPT= CNTL= COPIES= DATA DATACLAS= DCB= " //$NON-NLS-1$ //$NON-NLS-2$
				+ "DDNAME= DEST= DISP= DLM= DSID= DSN= DSNAME= DSNTYPE= DSORG= DUMMY DYNAM EATTR= EXPDT= FCB= FILEDATA= FLASH= FREE= " //$NON-NLS-1$
				+ "GDGORDER= HOLD= KEYLEN= KEYOFF= LABEL= LGSTREAM= LIKE= LRECL= MAXGENS= MGMTCLAS= MODIFY= OUTLIM= OUTPUT= PATH= " //$NON-NLS-1$
				+ "PATHDISP= PATHMODE= PATHOPTS= PROTECT= QNAME= RECFM= RECORG= REFDD= RETPD= SECMODEL= SEGMENT= SPACE= SPIN= " //$NON-NLS-1$
				+ "STORCLAS= SUBSYS= SYSOUT= TERM= UCS= UNIT= VOL= VOLUME="); //$NON-NLS-1$
		KEYWORDS.put("OUTPUT", "ADDRESS= BUILDING= BURST= CHARS= CKPTLINE= CLASS= COMPACT= CONTROL= COPIES= DATACK= DEFAULT= DEPT= " //$NON-NLS-1$ //$NON-NLS-2$
				+ "DEST= DUPLEX= FCB= FLASH= FORMDEF= FORMS= GROUPID= INDEX= JESDS= LINDEX= LINECT= MAILTO= MAILFROM= MODIFY= NAME= " //$NON-NLS-1$
				+ "NOTIFY= OUTBIN= OUTDISP= PAGEDEF= PIMSG= PRMODE= PRTY= REPLYTO= ROOM= SYSAREA= THRESHLD= TITLE= TRC= UCS= " //$NON-NLS-1$
				+ "USERDATA= USERLIB= WRITER="); //$NON-NLS-1$
		KEYWORDS.put("JCLLIB", "ORDER="); //$NON-NLS-1$ //$NON-NLS-2$
		KEYWORDS.put("INCLUDE", "MEMBER="); //$NON-NLS-1$ //$NON-NLS-2$
		KEYWORDS.put("EXPORT", "SYMLIST="); //$NON-NLS-1$ //$NON-NLS-2$
		KEYWORDS.put("XMIT", "DEST= DLM= SUBCHARS="); //$NON-NLS-1$ //$NON-NLS-2$
		KEYWORDS.put("IF", "ABEND ABENDCC= RC RUN THEN"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The proposals come from the text alone, not from the parse. */
	public void setParseController(JclParseController parseController) {
	}

	public ICompletionProposal[] getProposals(IDocument document, int offset) throws BadLocationException {
		prefix = ""; //$NON-NLS-1$
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		int line = document.getLineOfOffset(offset);
		IRegion info = document.getLineInformation(line);
		String before = document.get(info.getOffset(), offset - info.getOffset());
		byte[] kinds = JclOutlineParser.lineKinds(document);
		// only the statement area (columns 1-71) of a statement or its continuation line gets proposals
		if (before.length() > 71 || !before.startsWith("//") || kinds[line] > JclTokenScanner.CONTINUED) { //$NON-NLS-1$
			return null;
		}
		int i = 2;
		boolean continued = kinds[line] == JclTokenScanner.CONTINUED;
		if (!continued) {
			while (i < before.length() && before.charAt(i) != ' ') {
				i++; // name field
			}
			if (i == before.length() && i > 2) {
				return null; // still typing the name
			}
			i = skipBlanks(before, i);
			int opStart = i;
			while (i < before.length() && before.charAt(i) != ' ') {
				i++;
			}
			if (i == before.length()) {
				prefix = before.substring(opStart);
				add(result, OPERATIONS, "JCL operation"); //$NON-NLS-1$
				return result.toArray(new ICompletionProposal[result.size()]);
			}
		}
		i = skipBlanks(before, i);
		String keywords = KEYWORDS.get(JclOutlineParser.fields(continued ? statementLine(document, kinds, line) : before)[1]);
		String operands = before.substring(i);
		if (keywords == null || !startsParameter(operands)) {
			return null;
		}
		int p = operands.length();
		while (p > 0 && isNameChar(operands.charAt(p - 1))) {
			p--;
		}
		prefix = operands.substring(p);
		add(result, keywords, "Parameter of the statement"); //$NON-NLS-1$
		return result.toArray(new ICompletionProposal[result.size()]);
	}

	private void add(List<ICompletionProposal> result, String table, String info) {
		for (String word : table.split(" ")) { //$NON-NLS-1$
			if (word.regionMatches(true, 0, prefix, 0, prefix.length())) {
				result.add(new PossibleProposal(word, prefix, info));
			}
		}
	}

	/** True when the operand text ends where a new parameter may start: outside quotes and parentheses, after a comma. */
	private static boolean startsParameter(String operands) {
		boolean quoted = false;
		int depth = 0;
		int end = operands.length();
		while (end > 0 && isNameChar(operands.charAt(end - 1))) {
			end--;
		}
		for (int j = 0; j < end; j++) {
			char c = operands.charAt(j);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && c == ' ') {
				return false; // comment field
			}
		}
		return !quoted && depth == 0 && (end == 0 || operands.charAt(end - 1) == ',');
	}

	/** First line of the statement a continuation line belongs to. */
	private static String statementLine(IDocument document, byte[] kinds, int line) throws BadLocationException {
		while (line > 0 && kinds[line] != JclTokenScanner.STATEMENT) {
			line--;
		}
		IRegion info = document.getLineInformation(line);
		return document.get(info.getOffset(), info.getLength());
	}

	private static int skipBlanks(String s, int i) {
		while (i < s.length() && s.charAt(i) == ' ') {
			i++;
		}
		return i;
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '@' || c == '#' || c == '$';
	}
}
