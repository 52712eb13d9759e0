#!/usr/bin/env bash
# Starts the server stand-in alone (stand-in for the app's back end, see StubServer.java) on
# https://127.0.0.1:443, one line per request on stderr; Ctrl-C stops it.
# Usage: bash stubs/server/run.sh [work dir, default target/stub-server]
# Needs Java, Maven (for the fastjson jar, taken from the local repository) and root or another
# way to bind port 443.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../../target/stub-server}
mkdir -p "$out"
bash "$here/make-keystore.sh" "$here/hosts" "$out"
jar=$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar
[ -f "$jar" ] || mvn -B -q dependency:get -Dartifact=com.alibaba:fastjson:1.2.83
rm -rf "$out/classes"
javac -nowarn -source 8 -target 8 -encoding UTF-8 -cp "$jar" -d "$out/classes" "$here"/java/stubserver/*.java 2>&1 \
  | { grep -v 'warning: \[options\]\|^1 warning' || true; }
exec java -cp "$out/classes:$jar" -Dstubserver.seed="$here/seed.json" \
  -Djavax.net.ssl.trustStore="$out/keystore.p12" -Djavax.net.ssl.trustStorePassword=stubserver \
  stubserver.StubServer
