#!/usr/bin/env bash
# Starts the app: builds it if needed, starts the stand-in server from stubs/server on 127.0.0.1 and
# launches the app's launcher activity under Robolectric, pointed at that server.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
