#!/usr/bin/env bash
# Starts the Parse server that the app saves to: PostgreSQL (with its role and database made when missing),
# then parse-server on http://localhost:1337/parse in the background, and waits until it answers.
# The app id and address are the ones in src/main/res/values/strings.xml.
set -euo pipefail
cd "$(dirname "$0")"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
service postgresql start
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 ||
  su postgres -c "psql -c \"CREATE ROLE parse LOGIN PASSWORD 'parse'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='parse'\"" | grep -q 1 ||
  su postgres -c "createdb -O parse parse"
nohup node_modules/.bin/parse-server --appId drivecare --masterKey drivecare-master \
  --databaseURI postgres://parse:parse@localhost:5432/parse --serverURL http://localhost:1337/parse \
  --port 1337 --allowClientClassCreation true > parse-server.log 2>&1 &
for _ in $(seq 60); do
  curl -sf http://localhost:1337/parse/health > /dev/null && exit 0
  sleep 1
done
cat parse-server.log
exit 1
