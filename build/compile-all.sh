#!/usr/bin/env bash
# Compile-everything mode: every file of src/main/java (Kotlin, then Java) with stubs/ and R, out-list
# ignored, nothing fails. Writes target/all-errors.txt (path:line: message [symbol, location], one error
# a line) and target/all-errors-by-file.txt, and prints the count.
set -uo pipefail
cd "$(dirname "$0")/.."
mvn -B -Pall compile > target/all.log 2>&1 || true
python3 - "$(pwd)" <<'PY'
import re, sys
base = sys.argv[1]
out, cur = [], None
for line in open('target/all.log', errors='replace'):
    line = line.rstrip('\n')
    m = re.match(r'^\[(?:ERROR|WARNING|INFO)\] +(?:\[java\] +)?(\S+?)\.(java|kt):\[?(\d+)[,:]\d+\]?:? (?:error: )?(.*)$', line)
    if m and (line.startswith('[ERROR]') if m.group(2) == 'java' else ': error:' in line):
        path = m.group(1).replace(base + '/', '').replace('target/src-in/', 'src/main/java/')
        msg = m.group(4)
        if m.group(2) == 'kt':
            msg = re.sub(r'^error: ', '', msg)
        cur = [path + '.' + m.group(2) + ':' + m.group(3) + ': ' + msg]
        out.append(cur)
    elif cur is not None and re.match(r'^\s+(symbol|location):', line):
        cur.append(line.strip())
    else:
        cur = None
with open('target/all-errors.txt', 'w') as f:
    for e in out:
        f.write(' '.join(e) + '\n')
PY
cut -d: -f1 target/all-errors.txt | sort | uniq -c | sort -rn > target/all-errors-by-file.txt
echo "errors: $(wc -l < target/all-errors.txt) in $(wc -l < target/all-errors-by-file.txt) files (target/all-errors.txt, target/all-errors-by-file.txt)"
