#!/usr/bin/env bash
# Starts the stand-in servers (prosody chat + stub API server) in the background, then the app's launcher under Robolectric; `start.sh prosody|api` runs one server in the foreground (the test harness does that).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
b=${BUILD_DIR:-$root/target}; mkdir -p "$b"; export BUILD_DIR=$(cd "$b" && pwd)
case ${1:-} in
    prosody) mkdir -p "$BUILD_DIR/prosody-data"
        exec prosody -F --config "$root/stubs/prosody/prosody.cfg.lua" ;;
    api) exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$BUILD_DIR/test-classes:$BUILD_DIR/classes:$(cat "$BUILD_DIR/test.classpath")" \
        stubserver.StubServer --certs="$BUILD_DIR/certs" --data="$root/stubs/server" ;;
esac
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
bash "$root/tools/certs.sh" "$BUILD_DIR/certs"
listening 5222 || { bash "$0" prosody > "$BUILD_DIR/prosody.log" 2>&1 & }
listening 80 || { bash "$0" api > "$BUILD_DIR/stub-server.log" 2>&1 & }
for i in $(seq 100); do listening 5222 && listening 80 && listening 443 && break; sleep 0.2; done
echo "prosody log: $BUILD_DIR/prosody.log; stub server log: $BUILD_DIR/stub-server.log"
# The app's start under Robolectric (its host), against these servers: the launcher test prints
# the screens a user sees first and leaves their pictures under $BUILD_DIR/screens.
(cd "$root" && mvn -q -B test -Dtest='StartAppTest#launcherShowsSplashThenLoginWhenLoggedOut' -Dbuild.dir="$BUILD_DIR")
cat "$BUILD_DIR"/screens/*.txt
echo "pictures: $BUILD_DIR/screens/*.png (servers keep running; stop them with: pkill -f stubserver.StubServer; pkill -f 'prosody -F')"
