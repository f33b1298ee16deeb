#!/bin/bash
# Builds the server stand-in (see src/standin/StandInServer.java): build.sh OUTDIR CLASSPATH [IP]
# Compiles into OUTDIR/classes, saves CLASSPATH to OUTDIR/cp.txt, writes OUTDIR/hosts (jdk.net.hosts.file
# format) mapping every host the code names to IP (a loopback address, 127.0.0.1 by default), and makes OUTDIR/server.jks (certificate naming those hosts) and
# OUTDIR/trust.jks (password changeit). The key stores are kept while the host list stays the same.
set -e
OUT=$1
CP=$2
IP=${3:-127.0.0.1}
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
mkdir -p "$OUT/classes"
OUT=$(cd "$OUT" && pwd)
javac -encoding UTF-8 -nowarn -d "$OUT/classes" -cp "$CP" $(find "$HERE/src" -name '*.java')
printf '%s' "$CP" > "$OUT/cp.txt"
# the socket's shared secret, as the client holds it
sed -n 's/.*private String sign = "\(.*\)";.*/\1/p' "$ROOT/src/main/java/com/evdelix/core/manager/SocketManager.java" \
    | head -n 1 > "$OUT/socket_secret.txt"

HOSTS=$( { grep -rhoE '[a-z]+://[A-Za-z0-9.-]+\.example' "$ROOT/src/main" | sed 's#^[a-z]*://##'
           grep -hoE 'SOCKET_IP *= *"[^"]+"' "$ROOT/src/main/java/com/evdelix/core/common/constants/Url.java" | sed 's/.*"\(.*\)"/\1/'
         } | sort -u)
NEW=$(for h in $HOSTS; do echo "$IP $h"; done)
if [ ! -f "$OUT/server.jks" ] || [ "$NEW" != "$(cat "$OUT/hosts" 2>/dev/null)" ]; then
    rm -f "$OUT/server.jks" "$OUT/trust.jks" "$OUT/server.crt"
    SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)ip:$IP
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
        -ext "SAN=$SAN" -keystore "$OUT/server.jks" -storetype JKS -storepass changeit -keypass changeit >/dev/null 2>&1
    keytool -exportcert -rfc -alias standin -keystore "$OUT/server.jks" -storepass changeit -file "$OUT/server.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -alias standin -file "$OUT/server.crt" -keystore "$OUT/trust.jks" -storetype JKS \
        -storepass changeit >/dev/null 2>&1
fi
printf '%s\n' "$NEW" > "$OUT/hosts"
