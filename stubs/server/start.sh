#!/bin/bash
# Starts the server stand-in detached: start.sh OUTDIR (after build.sh OUTDIR CLASSPATH). Stops the one it
# started before (OUTDIR/server.pid), logs to OUTDIR/server.log, waits until its address (the one OUTDIR/hosts maps to) accepts on 443.
OUT=$(cd "$1" && pwd) || exit 1
HERE=$(cd "$(dirname "$0")" && pwd)
IP=$(head -n 1 "$OUT/hosts" | cut -d" " -f1)
"$HERE/stop.sh" "$OUT"
# a stand-in that another build left on this address (say, one whose tests failed) is stopped too
if pkill -f "standin\.StandInServer .* ${IP//./\\.}\$"; then
    for i in $(seq 1 40); do (exec 3<>/dev/tcp/$IP/443) 2>/dev/null || break; sleep 0.25; done
fi
setsid nohup java -Djava.awt.headless=true -cp "$OUT/classes:$(cat "$OUT/cp.txt")" standin.StandInServer "$OUT" "$IP" \
    > "$OUT/server.log" 2>&1 < /dev/null &
echo $! > "$OUT/server.pid"
for i in $(seq 1 80); do
    kill -0 "$(cat "$OUT/server.pid")" 2>/dev/null || break
    if (exec 3<>/dev/tcp/$IP/443) 2>/dev/null; then exit 0; fi
    sleep 0.25
done
echo "stand-in server did not start, see $OUT/server.log" >&2
tail -n 20 "$OUT/server.log" >&2
exit 1
