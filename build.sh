#!/usr/bin/env bash
# ./build.sh test  builds the plug-in, the Spindle stand-in and the IDE, and runs the tests in a workbench under Xvfb.
# ./build.sh ide   starts the IDE with the plug-in (built first if missing); under Xvfb when no DISPLAY is set.
# Installs what it needs: Debian's xvfb, xauth and libgtk-3-0, Maven (for the first fetch) and Maven 3.9.9 in .tools/.
set -euo pipefail
cd "$(dirname "$0")"
MVN=.tools/apache-maven-3.9.9/bin/mvn

if ! dpkg -s xvfb xauth libgtk-3-0 maven >/dev/null 2>&1; then
	apt-get update -qq && apt-get install -y -qq xvfb xauth libgtk-3-0 maven
fi
if [ ! -x "$MVN" ]; then
	# fetched outside the project: Maven 3.8 cannot load Tycho 4
	mkdir -p .tools && (cd .tools && mvn -B -q dependency:copy \
		-Dartifact=org.apache.maven:apache-maven:3.9.9:tar.gz:bin -DoutputDirectory=. && tar xzf apache-maven-3.9.9-bin.tar.gz)
fi
display() { if [ -n "${DISPLAY:-}" ]; then "$@"; else xvfb-run -a -s "-screen 0 1280x1024x24" "$@"; fi; }

case "${1:-test}" in
test)
	display "$MVN" -B -f releng/pom.xml clean verify ;;
ide)
	product=product/target/products/tapestry-ide/linux/gtk/$(uname -m)
	[ -d "$product" ] || "$MVN" -B -f releng/pom.xml clean verify -DskipTests
	display java -jar "$product"/plugins/org.eclipse.equinox.launcher_*.jar -data "${WORKSPACE:-$HOME/tapestry-workspace}" -consoleLog ;;
*)
	echo "usage: $0 [test|ide]" >&2; exit 2 ;;
esac
