#!/bin/sh
# Run by Maven in generate-test-resources (see pom.xml). Writes the settings that point the app's
# fixed domain at the server stand-in on this machine: a hosts file (-Djdk.net.hosts.file) and a
# self-signed key pair that the stand-in serves and the app's JVM trusts (-Djavax.net.ssl.trustStore).
# Usage: stub-settings.sh <build dir>
set -eu
TARGET=$1
mkdir -p "$TARGET"
echo "127.0.0.1 www.learning-portal.example" > "$TARGET/hosts"
if [ ! -f "$TARGET/stub.jks" ]; then
  keytool -genkeypair -keystore "$TARGET/stub.jks" -storepass changeit -keypass changeit -alias portal \
    -keyalg RSA -validity 3650 -dname CN=www.learning-portal.example -ext SAN=dns:www.learning-portal.example
fi
