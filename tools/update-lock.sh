#!/usr/bin/env bash
# Rewrites the block between the LOCK markers of pom.xml: tools/update-lock.sh g:a:v ... (no arguments: the recorded roots).
set -euo pipefail
cd "$(dirname "$0")/.."
roots="$*"
[ -n "$roots" ] || roots=$(sed -n 's/.*LOCK:BEGIN roots: \(.*\) -->.*/\1/p' pom.xml)
python3 tools/aar-lock.py $roots > target/lock.tmp
python3 - "$roots" <<'PY'
import re, sys
pom = open("pom.xml").read()
body = open("target/lock.tmp").read()
new = "<!-- LOCK:BEGIN roots: %s -->\n%s    <!-- LOCK:END -->" % (sys.argv[1], body)
open("pom.xml", "w").write(re.sub(r"<!-- LOCK:BEGIN.*?<!-- LOCK:END -->", lambda m: new, pom, flags=re.S))
PY
