#!/usr/bin/env bash
# Stand-in for the back end's TLS certificate: makes a self-signed key pair whose SANs name every
# host in the hosts file (and 127.0.0.1). The PKCS12 keystore is the stand-in server's key and the
# app's trust store; cert.pem is the same certificate for curl (--cacert).
# Called by the pom (antrun, generate-test-resources) and by run.sh. Args: <hosts file> <out dir>.
# Makes nothing when the keystore is newer than the hosts file. Password: stubserver.
set -euo pipefail
hosts=$1; out=$2
store=$out/keystore.p12; pem=$out/cert.pem
if [ -f "$store" ] && [ -f "$pem" ] && [ "$store" -nt "$hosts" ]; then exit 0; fi
mkdir -p "$out"
san=$(awk '!/^[[:space:]]*#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$hosts")
rm -f "$store" "$pem"
keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$store" -storepass stubserver -keypass stubserver -dname "CN=stub-server" \
  -ext "SAN=${san}ip:127.0.0.1" >/dev/null 2>&1
keytool -exportcert -rfc -alias stubserver -keystore "$store" -storepass stubserver -file "$pem" >/dev/null 2>&1
