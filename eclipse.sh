#!/bin/bash
# Builds the JCL editor plug-in and starts the Eclipse 4.32 IDE (bundles from Maven Central) with it installed.
#   ./eclipse.sh [WORKSPACE]   start the IDE (default workspace: ./workspace)
#   ./eclipse.sh test          run the tests inside the workbench (under Xvfb when there is no DISPLAY)
#   JCL_TARGET=DIR builds into DIR instead of ./target; JAVA_OPTS=-Djcl.tests=REGEX runs the matching test classes only
# Settings of the local stand-in host, passed on as JAVA_OPTS, e.g. JAVA_OPTS="-Djcl.host.root=/data/host
#   -Djcl.systems=SYS1,SYS2 -Djcl.defaultSystem=SYS1 -Djcl.bidi=true" ./eclipse.sh
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
T="${JCL_TARGET:-$HERE/target}"
cd "$HERE"
mvn -B -q package -Djcl.target="$T"
rm -rf "$T/bundles" && python3 launch/wrap.py "$T/plugins" "$T/bundles" >/dev/null
javac -nowarn --release 17 -cp "$(ls "$T"/bundles/org.eclipse.osgi-[0-9]*.jar)" -d "$T/launch" launch/Launch.java
MODE="${1:-}"
JARS="$T/com.ibm.systemz.jcl.editor.jface-1.0.0.jar"
if [ "$MODE" = test ]; then
	JARS="$JARS $T/com.ibm.systemz.jcl.editor.jface-1.0.0-tests.jar"
	WS="$T/test-workspace"; rm -rf "$WS"
else
	WS="$(realpath -m "${MODE:-$HERE/workspace}")"
fi
entries=()
for j in "$T"/bundles/*.jar $JARS; do
	case "$(basename "$j")" in
		org.eclipse.osgi-[0-9]*.jar) ;;
		org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) entries+=("reference:file:$j@2:start") ;;
		org.eclipse.core.runtime-*) entries+=("reference:file:$j@start") ;;
		*) entries+=("reference:file:$j") ;;
	esac
done
rm -rf "$T/cfg" && mkdir -p "$T/cfg"
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\nosgi.framework.activeThreadType=normal\nosgi.clean=true\neclipse.consoleLog=true\n' \
	"$(IFS=,; echo "${entries[*]}")" > "$T/cfg/config.ini"
CMD=(java -Xmx1g ${JAVA_OPTS:-} -Dorg.eclipse.swt.internal.gtk.disableXInput=true
	-cp "$(ls "$T"/bundles/org.eclipse.osgi-[0-9]*.jar):$T/launch" Launch
	-configuration "$T/cfg" -data "$WS" -application org.eclipse.ui.ide.workbench -consoleLog -nosplash)
if [ -z "${DISPLAY:-}" ]; then exec xvfb-run -a -s "-screen 0 1280x1024x24" "${CMD[@]}"; fi
exec "${CMD[@]}"
