#!/bin/bash
# Stops the server stand-in that start.sh OUTDIR started (by the pid in OUTDIR/server.pid).
PIDFILE="$1/server.pid"
[ -f "$PIDFILE" ] || exit 0
PID=$(cat "$PIDFILE")
if grep -q standin.StandInServer "/proc/$PID/cmdline" 2>/dev/null; then
    kill "$PID"
    for i in $(seq 1 40); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
fi
rm -f "$PIDFILE"
