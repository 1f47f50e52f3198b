#!/usr/bin/env bash
# Start the local Parse backend for LoveSMS: PostgreSQL + parse-server 9 on
# http://127.0.0.1:1337/parse (appId "LoveSMS", masterKey "LoveSMSMaster").
#
# Idempotent: installs only what is missing, starts only what is not running,
# and exits 0 straight away when parse-server already answers /parse/health.
# Needs no standard input (usable from CI as root on a fresh Debian machine).
# Needs Node.js >= 20 with npm on PATH; installs PostgreSQL with apt-get if missing.
#
# Environment overrides (all optional):
#   PARSE_START_TIMEOUT  seconds to wait for /parse/health (default 90)
set -euo pipefail

SERVER_DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
REPO_DIR="$(dirname "$SERVER_DIR")"
RUNTIME_DIR="$SERVER_DIR/.runtime"
LOG_DIR="$SERVER_DIR/logs"
LOG_FILE="$LOG_DIR/parse-server.log"
PID_FILE="$RUNTIME_DIR/parse-server.pid"
RUNTIME_CONFIG="$RUNTIME_DIR/config.json"
ADAPTER="$REPO_DIR/stubs/parse-server/facebook-auth.js"

HEALTH_URL="http://127.0.0.1:1337/parse/health"
DB_ROLE="lovesms"
DB_PASSWORD="lovesms"
DB_NAME="lovesms"
TIMEOUT="${PARSE_START_TIMEOUT:-90}"

START_TS=$(date +%s)
log() { echo "[server/start.sh] $*"; }
die() { echo "[server/start.sh] ERROR: $*" >&2; exit 1; }
elapsed() { echo "$(( $(date +%s) - START_TS ))s"; }

if [ "$(id -u)" -eq 0 ]; then SUDO=""; else SUDO="sudo"; fi

# --- health check (curl if present, otherwise Node's fetch) -------------------
health_ok() {
  local body
  if command -v curl >/dev/null 2>&1; then
    body=$(curl -s -m 3 "$HEALTH_URL" 2>/dev/null) || return 1
  else
    body=$(node -e 'fetch(process.argv[1],{signal:AbortSignal.timeout(3000)}).then(r=>r.text()).then(t=>process.stdout.write(t)).catch(()=>process.exit(1))' "$HEALTH_URL" 2>/dev/null) || return 1
  fi
  [[ "$body" == *'"status":"ok"'* ]]
}

if health_ok; then
  log "parse-server already answers $HEALTH_URL (status ok); nothing to do."
  exit 0
fi

# --- Node.js / npm --------------------------------------------------------------
command -v node >/dev/null 2>&1 || die "node not found on PATH (Node.js >= 20 is required)."
command -v npm >/dev/null 2>&1 || die "npm not found on PATH."
NODE_MAJOR=$(node -p 'process.versions.node.split(".")[0]')
[ "$NODE_MAJOR" -ge 20 ] || die "Node.js >= 20 is required (found $(node -v))."

# --- PostgreSQL: install if missing ---------------------------------------------
pg_installed() {
  command -v pg_ctlcluster >/dev/null 2>&1 && command -v pg_lsclusters >/dev/null 2>&1 &&
    ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1
}
if ! pg_installed; then
  log "PostgreSQL not installed; installing with apt-get ($(elapsed))..."
  export DEBIAN_FRONTEND=noninteractive
  $SUDO apt-get update -q </dev/null
  $SUDO apt-get install -y -q --no-install-recommends postgresql </dev/null
  pg_installed || die "PostgreSQL installation failed."
  log "PostgreSQL installed ($(elapsed))."
fi

as_postgres() {
  # Run a command as the postgres OS user from a directory it can read.
  if [ "$(id -u)" -eq 0 ]; then
    (cd / && runuser -u postgres -- "$@")
  else
    (cd / && sudo -n -u postgres -- "$@")
  fi
}

# --- PostgreSQL: cluster exists and is running ----------------------------------
cluster_line() { pg_lsclusters -h 2>/dev/null | head -n 1; }
if [ -z "$(cluster_line)" ]; then
  PG_VER=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
  log "No PostgreSQL cluster found; creating $PG_VER/main..."
  $SUDO pg_createcluster "$PG_VER" main </dev/null
fi
read -r PG_VER PG_CLUSTER PG_PORT PG_STATUS _ <<<"$(cluster_line)"
if [[ "$PG_STATUS" != online* ]]; then
  log "Starting PostgreSQL $PG_VER/$PG_CLUSTER on port $PG_PORT..."
  $SUDO pg_ctlcluster "$PG_VER" "$PG_CLUSTER" start </dev/null ||
    [[ "$(cluster_line | awk '{print $4}')" == online* ]] ||
    die "could not start PostgreSQL $PG_VER/$PG_CLUSTER (see /var/log/postgresql/)."
fi
for _ in $(seq 1 30); do
  pg_isready -q -h 127.0.0.1 -p "$PG_PORT" && break
  sleep 1
done
pg_isready -q -h 127.0.0.1 -p "$PG_PORT" || die "PostgreSQL does not accept connections on 127.0.0.1:$PG_PORT."
log "PostgreSQL $PG_VER/$PG_CLUSTER is running on 127.0.0.1:$PG_PORT ($(elapsed))."

# --- PostgreSQL: role and database ----------------------------------------------
psql_pg() { as_postgres psql -X -q -v ON_ERROR_STOP=1 -p "$PG_PORT" -d postgres "$@" </dev/null; }
if [ "$(psql_pg -tAc "SELECT 1 FROM pg_roles WHERE rolname = '$DB_ROLE'")" != "1" ]; then
  log "Creating database role $DB_ROLE..."
  psql_pg -c "CREATE ROLE $DB_ROLE LOGIN PASSWORD '$DB_PASSWORD'"
fi
if [ "$(psql_pg -tAc "SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'")" != "1" ]; then
  log "Creating database $DB_NAME..."
  psql_pg -c "CREATE DATABASE $DB_NAME OWNER $DB_ROLE"
fi

# --- parse-server: npm dependencies ---------------------------------------------
if [ ! -f "$SERVER_DIR/node_modules/parse-server/bin/parse-server" ]; then
  log "Installing parse-server with npm ci ($(elapsed))..."
  (cd "$SERVER_DIR" && npm ci --no-audit --no-fund --loglevel=error </dev/null)
  log "npm ci done ($(elapsed))."
fi

# --- parse-server: runtime config (absolute adapter path, actual PG port) -------
[ -f "$ADAPTER" ] || die "auth adapter not found: $ADAPTER"
mkdir -p "$RUNTIME_DIR" "$LOG_DIR"
node - "$SERVER_DIR/config.json" "$RUNTIME_CONFIG" "$ADAPTER" "$PG_PORT" <<'EOF'
const fs = require('fs');
const [template, out, adapter, pgPort] = process.argv.slice(2);
const config = JSON.parse(fs.readFileSync(template, 'utf8'));
config.auth.facebook.module = adapter;
const uri = new URL(config.databaseURI);
uri.port = pgPort;
config.databaseURI = uri.toString();
fs.writeFileSync(out, JSON.stringify(config, null, 2) + '\n');
EOF

# --- parse-server: start in the background unless already starting -------------
pid_alive() {
  [ -f "$PID_FILE" ] || return 1
  local pid
  pid=$(cat "$PID_FILE" 2>/dev/null) || return 1
  [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null &&
    tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q 'parse-server'
}

if pid_alive; then
  log "parse-server (pid $(cat "$PID_FILE")) is already starting; waiting for it."
else
  rm -f "$PID_FILE"
  # parse-server does not exit (and logs nothing) when its port is taken, so check first.
  if (exec 3<>/dev/tcp/127.0.0.1/1337) 2>/dev/null; then
    die "127.0.0.1:1337 is already in use by another process that does not answer $HEALTH_URL."
  fi
  LOG_START_LINE=1
  [ -f "$LOG_FILE" ] && LOG_START_LINE=$(( $(wc -l <"$LOG_FILE") + 2 ))
  printf '\n=== parse-server start %s ===\n' "$(date -u +%Y-%m-%dT%H:%M:%SZ)" >>"$LOG_FILE"
  (
    cd "$SERVER_DIR"
    # cwd is server/, so anything parse-server writes to ./logs stays in server/logs (gitignored).
    nohup node node_modules/parse-server/bin/parse-server "$RUNTIME_CONFIG" \
      >>"$LOG_FILE" 2>&1 </dev/null &
    echo $! >"$PID_FILE"
  )
  log "parse-server started (pid $(cat "$PID_FILE")), log: $LOG_FILE"
fi

# --- wait for /parse/health ------------------------------------------------------
DEADLINE=$(( $(date +%s) + TIMEOUT ))
while [ "$(date +%s)" -lt "$DEADLINE" ]; do
  if health_ok; then
    log "parse-server is up: $HEALTH_URL answers status ok (total $(elapsed))."
    exit 0
  fi
  if ! pid_alive; then
    break
  fi
  sleep 0.5
done

if pid_alive; then
  echo "[server/start.sh] ERROR: parse-server did not answer $HEALTH_URL within ${TIMEOUT}s; stopping it." >&2
  "$SERVER_DIR/stop.sh" >&2 || true
else
  echo "[server/start.sh] ERROR: parse-server exited before answering $HEALTH_URL." >&2
  rm -f "$PID_FILE"
fi
echo "----- tail of $LOG_FILE (deprecation warnings omitted) -----" >&2
tail -n +"${LOG_START_LINE:-1}" "$LOG_FILE" 2>/dev/null | grep -v 'DeprecationWarning' | tail -n 40 >&2 || true
exit 1
