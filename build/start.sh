#!/usr/bin/env bash
# Starts the app under Robolectric and reads commands (see README): bash build/start.sh [shared text] [< commands]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile </dev/null
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test </dev/null >/dev/null
# The tests' JVM settings (pom.xml, surefire argLine): the hosts the app names point at this machine, whose LocalWeb
# (-Dstart.serve=DIR) answers with a certificate that the trust store below trusts.
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=src/test/resources/hosts \
  -Djavax.net.ssl.trustStore=src/test/resources/local-trust.p12 -Djavax.net.ssl.trustStorePassword=localpass \
  -Djavax.net.ssl.trustStoreType=PKCS12 -Xmx3g -Dstart.text="${1:-}" ${START_OPTS:-} \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" org.junit.runner.JUnitCore start.Start
