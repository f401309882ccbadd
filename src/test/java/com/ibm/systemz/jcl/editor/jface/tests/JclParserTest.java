/*
 * Exercises JclParseController on its own, with no editor. parse() clears the message list,
 * re-initializes the controller with a reporter that records each report as its code followed by
 * its info strings joined with "|", and returns the tree. The tests walk that tree with a visitor
 * and check how continuations join and instream data is skipped. They also cover the message for
 * each error case, reading INCLUDE members through JCLLIB, keeping the last good tree after an
 * error, and scan-only mode.
 */
package com.ibm.systemz.jcl.editor.jface.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.junit.Test;

import com.ibm.systemz.common.editor.parse.SectionedPrsStream;
import com.ibm.systemz.jcl.editor.core.ast.ASTNode;
import com.ibm.systemz.jcl.editor.core.ast.AbstractVisitor;
import com.ibm.systemz.jcl.editor.core.ast.DsnSegmentList;
import com.ibm.systemz.jcl.editor.core.ast.JclStatement;
import com.ibm.systemz.jcl.editor.core.ast.JcllibKeywordParm;
import com.ibm.systemz.jcl.editor.core.ast.Membername;
import com.ibm.systemz.jcl.editor.core.ast.SetStatementParmsList;
import com.ibm.systemz.jcl.editor.core.ast.SymbolicParameterDeclaration;
import com.ibm.systemz.jcl.editor.core.ast.UserParmValue;
import com.ibm.systemz.jcl.editor.core.parser.JclParseController;

/** The JCL parser behind the syntax check (and the tools that read its tree). */
public class JclParserTest {
	/**
	 * One entry per report, for example "19 INCMEM"; cleared at the start of every parse.
	 */
	private final List<String> messages = new ArrayList<>();
	private final JclParseController parser = new JclParseController();

	private ASTNode parse(IResource resource, String text) {
		messages.clear();
		// Re-initialized on every call, so the resource and reporter of the previous parse do not
		// carry over; the resource may be null.
		parser.initialize(resource, (code, loc, errorLoc, file, info) -> messages.add(code + " " + String.join("|", info)));
		return (ASTNode) parser.parse(text, null);
	}

	@Test
	public void buildsStatementsSymbolsJcllibAndMembers() {
		// Adds a PROC…PEND block before STEP1; N= has no value and is later reported as N=null.
		String text = TestUtil.SAMPLE.replace("//STEP1", "//MYPROC   PROC LIB=X,N=\n//PS       EXEC PGM=P\n//         PEND\n//STEP1");
		ASTNode root = parse(null, text);
		assertEquals("[19 INCMEM]", messages.toString()); // no resource: no JCLLIB library to read
		List<String> seen = new ArrayList<>();
		// visit(ASTNode) records each statement as name plus operation. The typed visits return
		// the result of List.add, which is true, so their children are still visited. The JCLLIB
		// visit negates it and so skips its children.
		root.accept(new AbstractVisitor() {
			public void unimplementedVisitor(String s) {
			}
			public boolean visit(ASTNode n) {
				if (n instanceof JclStatement)
					seen.add(((JclStatement) n).getName() + " " + ((JclStatement) n).getOperation());
				return true;
			}
			public boolean visit(SetStatementParmsList n) {
				return seen.add("SET " + n.getSetParameterName() + "=" + n.getSetParameterValue());
			}
			public boolean visit(SymbolicParameterDeclaration n) {
				return seen.add("PROC " + n.getSymbolicParameterName() + "=" + n.getSymbolicParameterValue());
			}
			public boolean visit(UserParmValue n) {
				return seen.add("USER " + n);
			}
			public boolean visit(JcllibKeywordParm n) {
				return !seen.add("JCLLIB " + n.getJcllibOrder());
			}
			public boolean visit(DsnSegmentList n) {
				return seen.add("DSN " + n);
			}
		});
		// Statements without a name, such as JCLLIB, SET, PEND and INCLUDE, show null as their
		// name.
		assertEquals("[MYJOB JOB, USER IBMUSER, null JCLLIB, JCLLIB (MY.PROCLIB,MY.INCLUDE), null SET, SET HLQ=TEST, "
				+ "MYPROC PROC, PROC LIB=X, PROC N=null, PS EXEC, null PEND, STEP1 EXEC, STEP2 EXEC, DD1 DD, "
				+ "DSN &HLQ..DATA, null INCLUDE, SYSIN DD]", seen.toString());
		// Offset 3 inside MEMBER1 resolves to the Membername node for that member.
		Object member = parser.getSourcePositionLocator().findNode(root, text.indexOf("MEMBER1") + 3);
		assertTrue(member instanceof Membername);
		assertEquals("MEMBER1", member.toString());
	}

	@Test
	public void joinsContinuationsAndSkipsInstreamData() {
		// 28 characters up to the opening quote plus 43 A's makes exactly 71, so the quoted value
		// fills column 71 and must continue.
		String a71 = "//S        EXEC PGM=X,PARM='" + "A".repeat(43);
		ASTNode root = parse(null, "//J        JOB ACCT,\n//* comment line\n//             CLASS=A,        comment\n"
				+ "//             MSGCLASS=X\n" + a71 + "\n//             BBB'\n//         IF (RC = 0 &\n"
				+ "//             RC = 4) THEN\n//         ENDIF\n//IN       DD DATA,DLM=$$\n// DATA\n$$\n"
				+ "//IN2      DD *\nDATA\n/*\n//S2       EXEC PGM=X,\n//                PARM=Y\n" + a71 + "\n//S3       EXEC PGM=X,\n");
		// Each entry has a code and the text it was reported for; the lines that parse cleanly add
		// no entry.
		assertEquals("[25 PARM=Y, 16 '" + "A".repeat(43) + ", 20 Continuation line]", messages.toString());
		List<ASTNode> job = root.getChildren().get(0).getChildren();
		// toString joins tokens without blanks, so the continuations and trailing comment text
		// disappear from the joined JOB statement.
		assertEquals("JJOBACCT,CLASS=A,MSGCLASS=X", job.get(0).toString());
		// The quoted value split at column 71 is rejoined with BBB' from the next line.
		assertEquals("SEXECPGM=X,PARM='" + "A".repeat(43) + "BBB'", job.get(1).toString());
		assertEquals("IF(RC=0&RC=4)THEN", job.get(2).toString());
		// J, S, IF, ENDIF, IN, IN2, S2, the second S and S3 make 9 statements; instream lines add
		// none.
		assertEquals(9, job.size());
	}

	@Test
	public void reportsEachErrorCode() {
		// Each line holds one or more errors.
		parse(null, "text\n//         JOB A\n//BADNAME9X DD DUMMY\n//lower    DD DUMMY\n//S1       EXCE PGM=X\n"
				+ "//S2       FOO PGM=X\n//S3       exec PGM=X\n//S4\n//S5       EXEC\n//D1       DD DIPS=SHR,FOO=1,disp=SHR\n"
				+ "//D4       DD DSN=A.B(M,DISP=SHR\n//D5       DD DSN=A.B),'X'Y\n//         INCLUDE MEMBR=X\n"
				+ "//         INCLUDE\n//         ELSE\n//         PEND\n//S6       EXEC PGM=X,PARM='ABC\n//P        PROC\n"
				+ "//         IF (RC=0) THEN\n");
		// Messages come in input order. The D1 line gives three entries, and the INCLUDE without
		// MEMBER= gives two.
		assertEquals("[23 text outside a statement: JCL statements begin with //, 20 Job name, 22 BADNAME9X, "
				+ "21 Name lower must be in upper case|LOWER, 17 EXEC, 13 FOO, 21 Operation exec must be in upper case|EXEC, "
				+ "14 S4, 20 Program or procedure name, 17 DISP, 15 FOO|DD, 21 Keyword disp must be in upper case|DISP, "
				+ "18 (, 18 ), 23 Y, 5 \"MemberKeywordParm\", 20 MEMBER=, 23 ELSE without IF, 23 PEND without PROC, "
				+ "16 'ABC, 20 ENDIF, 20 PEND]", messages.toString());
	}

	@Test
	public void readsIncludesKeepsLastGoodTreeAndScansOnly() throws Exception {
		// A member in the MY.INCLUDE folder whose only DD has a misspelt keyword.
		TestUtil.file("MY.INCLUDE/BADMEM.jcl", "//BAD      DD DIPS=SHR\n");
		IResource main = TestUtil.file("MAIN.jcl", "");
		// The JCLLIB points at MY.INCLUDE, and the three INCLUDEs name an existing member, the bad
		// member and a missing one.
		String good = "//J        JOB\n//         JCLLIB ORDER=MY.INCLUDE\n//         INCLUDE MEMBER=INCMEM\n"
				+ "//         INCLUDE MEMBER=BADMEM\n//         INCLUDE MEMBER=NOPE\n";
		ASTNode first = parse(main, good);
		assertEquals("[24 BADMEM|1|Unrecognized word; did you mean DISP?, 19 NOPE]", messages.toString());
		List<String> files = new ArrayList<>();
		// One child stream per member actually read, so NOPE does not appear.
		for (SectionedPrsStream<?> s : ((SectionedPrsStream<?>) parser.getParser().getIPrsStream()).getAllChildrenPrsStreams())
			files.add(s.getFileName());
		assertEquals("[/demo/MY.INCLUDE/INCMEM.jcl, /demo/MY.INCLUDE/BADMEM.jcl]", files.toString());
		// After a parse that succeeds, the current tree is the one just returned.
		assertSame(first, parser.getCurrentAst());

		// The two include messages plus one for the unknown FOO operation make 3.
		ASTNode second = parse(main, good + "//S        FOO\n");
		assertEquals(3, messages.size());
		assertSame(second, parser.getAst());
		assertNotSame(second, parser.getCurrentAst()); // error recovery: the tools keep the last good tree

		// In scan-only mode parse returns no tree and reports nothing; clearAst then drops the
		// kept tree.
		parser.setScanOnly(true);
		assertNull(parse(main, good));
		assertTrue(messages.isEmpty());
		parser.clearAst();
		assertNull(parser.getCurrentAst());
	}
}
