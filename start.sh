#!/usr/bin/env bash
# Starts the app the way its host does: the backend stand-in (stubs/backend, with
# stubs/backend/example.sql), then MainActivity under Robolectric; prints the path of a PNG of the
# screen it shows. Optional: an e-mail and activation code to type into the assignment form.
# The app's database is kept between starts in target/start/databases (delete it for a new install).
set -uo pipefail
cd "$(dirname "$0")"
mkdir -p target/start
if mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
     -Dstart.email="${1:-}" -Dstart.code="${2:-}" > target/start/start.log 2>&1; then
  grep -E '^(screen|toast):' target/start/start.log
else
  grep -E 'ERROR|Exception' target/start/start.log | head -n 20
  echo "start failed: see target/start/start.log"; exit 1
fi
