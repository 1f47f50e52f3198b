#!/usr/bin/env bash
# Stop the parse-server started by server/start.sh (PostgreSQL is left running).
# Pass --postgres to stop the PostgreSQL cluster as well.
set -euo pipefail

SERVER_DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
PID_FILE="$SERVER_DIR/.runtime/parse-server.pid"
log() { echo "[server/stop.sh] $*"; }

is_our_parse_server() {
  kill -0 "$1" 2>/dev/null && tr '\0' ' ' <"/proc/$1/cmdline" 2>/dev/null | grep -q 'parse-server'
}

if [ -f "$PID_FILE" ]; then
  PID=$(cat "$PID_FILE" 2>/dev/null || true)
  if [ -n "$PID" ] && is_our_parse_server "$PID"; then
    log "Stopping parse-server (pid $PID)..."
    kill -TERM "$PID" 2>/dev/null || true
    for _ in $(seq 1 50); do
      is_our_parse_server "$PID" || break
      sleep 0.2
    done
    if is_our_parse_server "$PID"; then
      log "parse-server did not exit after 10s; sending SIGKILL."
      kill -KILL "$PID" 2>/dev/null || true
    fi
    log "parse-server stopped."
  else
    log "parse-server is not running (stale pid file removed)."
  fi
  rm -f "$PID_FILE"
else
  log "parse-server is not running (no pid file)."
fi

if [ "${1:-}" = "--postgres" ] && command -v pg_lsclusters >/dev/null 2>&1; then
  if [ "$(id -u)" -eq 0 ]; then SUDO=""; else SUDO="sudo"; fi
  pg_lsclusters -h | while read -r ver cluster _port status _; do
    if [[ "$status" == online* ]]; then
      log "Stopping PostgreSQL $ver/$cluster..."
      $SUDO pg_ctlcluster "$ver" "$cluster" stop </dev/null
    fi
  done
fi
