package com.ibm.systemz.jcl.editor.core.parser;

import java.util.Arrays;
import java.util.List;

/**
 * The JCL operations and the keywords each statement knows, and the spelling helpers the parser
 * uses to suggest a replacement.
 */
public class JclParseUtilities {
	public static final String[] OPERATIONS = words("JOB EXEC DD SET JCLLIB INCLUDE PROC PEND IF ELSE ENDIF OUTPUT CNTL ENDCNTL COMMAND EXPORT XMIT SCHEDULE"); //$NON-NLS-1$
	/** The operations that take no operands: whatever follows them is a comment. */
	public static final List<String> NO_OPERANDS = Arrays.asList(words("PEND ELSE ENDIF ENDCNTL")); //$NON-NLS-1$

	private static final String[] JOB = words("ADDRSPC BYTES CARDS CCSID CLASS COND DSENQSHR EMAIL GROUP JESLOG JOBRC LINES MEMLIMIT MSGCLASS MSGLEVEL NOTIFY PAGES PASSWORD PERFORM PRTY RD REGION REGIONX RESTART SCHENV SECLABEL SYSAFF SYSTEM TIME TYPRUN UJOBCORR USER"); //$NON-NLS-1$
	private static final String[] EXEC = words("ACCT ADDRSPC CCSID COND DYNAMNBR MEMLIMIT PARM PARMDD PERFORM PGM PROC RD REGION REGIONX RLSTMOUT TIME TVSAMCOM TVSMSG"); //$NON-NLS-1$
	private static final String[] DD = words("ACCODE AMP AVGREC BLKSIZE BLKSZLIM BUFNO BURST CCSID CHARS CHKPT CNTL COPIES DATACLAS DCB DDNAME DEN DEST DISP DLM DSID DSKEYLBL DSN DSNAME DSNTYPE DSORG EATTR EXPDT FCB FILEDATA FLASH FREE FREEVOL GDGORDER HOLD KEYENCD1 KEYENCD2 KEYLABL1 KEYLABL2 KEYLEN KEYOFF LABEL LGSTREAM LIKE LIMCT LRECL MAXGENS MGMTCLAS MODIFY OPTCD OUTLIM OUTPUT PATH PATHDISP PATHMODE PATHOPTS PROTECT QNAME RECFM RECORG REFDD RETPD RKP RLS ROACCESS SECMODEL SEGMENT SPACE SPIN STORCLAS SUBSYS SYMBOLS SYMLIST SYSOUT TERM TRTCH UCS UNIT VOL VOLUME"); //$NON-NLS-1$
	private static final String[] OUTPUT = words("ADDRESS AFPPARMS AFPSTATS BUILDING BURST CHARS CKPTLINE CKPTPAGE CKPTSEC CLASS COLORMAP COMPACT COMSETUP CONTROL COPIES COPYCNT DATACK DDNAME DEFAULT DEPT DEST DPAGELBL DUPLEX FCB FLASH FORMDEF FORMLEN FORMS FSSDATA GROUPID INDEX INTRAY JESDS LINDEX LINECT MAILBCC MAILCC MAILFILE MAILFROM MAILTO MERGE MODIFY NAME NOTIFY OFFSETXB OFFSETXF OFFSETYB OFFSETYF OUTBIN OUTDISP OVERLAYB OVERLAYF OVFL PAGEDEF PIMSG PORTNO PRMODE PRTATTRS PRTERROR PRTOPTNS PRTQUEUE PRTY REPLYTO RESFMT RETAINF RETAINS RETRYL RETRYT ROOM SYSAREA THRESHLD TITLE TRC UCS USERDATA USERLIB USERPATH WRITER"); //$NON-NLS-1$

	private static String[] words(String s) {
		return s.split(" "); //$NON-NLS-1$
	}

	/** The keywords of an operation, or null when its keywords are free (SET, PROC, ...). */
	public static String[] getKeywords(String operation) {
		switch (operation) {
		case "JOB": return JOB; //$NON-NLS-1$
		case "EXEC": return EXEC; //$NON-NLS-1$
		case "DD": return DD; //$NON-NLS-1$
		case "OUTPUT": return OUTPUT; //$NON-NLS-1$
		case "JCLLIB": return new String[] { "ORDER" }; //$NON-NLS-1$ //$NON-NLS-2$
		case "INCLUDE": return new String[] { "MEMBER" }; //$NON-NLS-1$ //$NON-NLS-2$
		case "EXPORT": return new String[] { "SYMLIST" }; //$NON-NLS-1$ //$NON-NLS-2$
		default: return null;
		}
	}

	/** The grammar rule name of a keyword parameter, e.g. MEMBER -> MemberKeywordParm. */
	public static String getRuleName(String keyword) {
		return keyword.charAt(0) + keyword.substring(1).toLowerCase() + "KeywordParm"; //$NON-NLS-1$
	}

	/** Maps a rule name such as "MemberKeywordParm" back to its keyword; null when it names none. */
	public static String getKeywordForRuleName(String ruleName) {
		if (ruleName == null || !ruleName.endsWith("KeywordParm")) { //$NON-NLS-1$
			return null;
		}
		String keyword = ruleName.substring(0, ruleName.length() - "KeywordParm".length()).toUpperCase(); //$NON-NLS-1$
		for (String op : OPERATIONS) {
			String[] known = getKeywords(op);
			if (known != null && Arrays.asList(known).contains(keyword)) {
				return keyword;
			}
		}
		return null;
	}

	/** The known word nearest to word (at most 1 edit for short words, 2 otherwise), or null. */
	public static String closest(String word, String[] known) {
		String best = null;
		int bestDistance = word.length() <= 3 ? 2 : 3;
		for (String candidate : known) {
			int d = distance(word, candidate);
			if (d < bestDistance) {
				best = candidate;
				bestDistance = d;
			}
		}
		return best;
	}

	/** Edit distance counting insertions, deletions, substitutions and swaps of neighbours. */
	static int distance(String a, String b) {
		int[][] d = new int[a.length() + 1][b.length() + 1];
		for (int i = 0; i <= a.length(); i++) {
			d[i][0] = i;
		}
		for (int j = 0; j <= b.length(); j++) {
			d[0][j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			for (int j = 1; j <= b.length(); j++) {
				int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
				d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
				if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
					d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
				}
			}
		}
		return d[a.length()][b.length()];
	}
}
