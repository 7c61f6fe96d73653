#!/bin/bash
# Starts the app on Robolectric (see README): installs what the machine lacks, then runs RunApp.
set -e
cd "$(dirname "$0")"
bash .ci/setup
native=""
# the pinned native graphics runtime holds a library for x86_64 only: a PNG is written there
[ "$(uname -m)" = x86_64 ] && native="-Drobolectric.graphicsMode=NATIVE"
mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false $native "$@"
