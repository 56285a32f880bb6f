#!/usr/bin/env bash
# Starts the app under Robolectric and reads commands (see README): bash build/start.sh [shared text] [< commands]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test >/dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Dstart.text="${1:-}" ${START_OPTS:-} \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" org.junit.runner.JUnitCore start.Start
