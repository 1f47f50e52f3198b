#!/usr/bin/env bash
# Gives the server what the bundled Message.db and the app expect to find on it: a CAT object for each
# category of Message.db (the same objectId as its ParseId, field CAT = its name) and one APP_vertion
# record (the version check reads the first). Run after start.sh; it can be run again.
set -euo pipefail
server=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
url=http://127.0.0.1:1337/parse
headers=(-H "X-Parse-Application-Id: LoveSMS" -H "X-Parse-Master-Key: LoveSMSMaster" -H "Content-Type: application/json")
# the class (and its table) exist once the schema is made; a second run answers "already exists"
curl -s "${headers[@]}" -X POST "$url/schemas/CAT" -d '{"className":"CAT","fields":{"CAT":{"type":"String"}}}' >/dev/null
python3 - "$server/../src/main/assets/Message.db" <<'PY' | while IFS=$'\t' read -r id name; do
import sqlite3, sys
for row in sqlite3.connect(sys.argv[1]).execute("SELECT ParseId, NAME FROM MSG_CAT"):
    print("\t".join(row))
PY
  # objectIds can't be chosen through the API, so the rows go straight into the class's table
  echo "INSERT INTO \"CAT\" (\"objectId\", \"createdAt\", \"updatedAt\", \"CAT\") VALUES (:'id', now(), now(), :'name') ON CONFLICT (\"objectId\") DO NOTHING;" |
    PGPASSWORD=lovesms psql -q -h 127.0.0.1 -U lovesms -d lovesms -v ON_ERROR_STOP=1 -v id="$id" -v name="$name" >/dev/null
done
# a condition makes parse-server count the rows instead of estimating them
count=$(curl -s -G "${headers[@]}" "$url/classes/APP_vertion" --data-urlencode 'where={"versionCode":{"$exists":true}}' -d limit=0 -d count=1 | python3 -c 'import json,sys; print(json.load(sys.stdin).get("count", 0))')
if [ "$count" = 0 ]; then
  curl -s "${headers[@]}" -X POST "$url/classes/APP_vertion" \
    -d '{"versionCode":45,"play_store":"market://details?id=com.dalvevio.LoveSMS","updateAppDailogCancelable":true}' >/dev/null
fi
echo "[server/seed.sh] CAT and APP_vertion ready."
