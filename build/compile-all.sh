#!/usr/bin/env bash
# Compile-everything mode: every file of src/main/java (Kotlin, then Java) with stubs/ and R, out-list
# ignored, nothing fails. Writes target/all-errors.txt (path:line: message, one error a line) and
# prints the error count per file and in all.
set -uo pipefail
cd "$(dirname "$0")/.."
mvn -B -Pall compile > target/all.log 2>&1 || true
grep -E '(\.java:\[[0-9]+,[0-9]+\] |\.kt:[0-9]+:[0-9]+: error)' target/all.log \
  | sed -E -e 's#^\[(ERROR|INFO|WARNING)\] *(\[java\] *)?##' -e "s#^$(pwd)/##" \
           -e 's#^target/src-in/#src/main/java/#' -e 's#\.java:\[([0-9]+),[0-9]+\] (error: )?#.java:\1: #' \
           -e 's#\.kt:([0-9]+):[0-9]+: error: #.kt:\1: #' > target/all-errors.txt
cut -d: -f1 target/all-errors.txt | sort | uniq -c | sort -rn > target/all-errors-by-file.txt
echo "errors: $(wc -l < target/all-errors.txt) in $(wc -l < target/all-errors-by-file.txt) files (target/all-errors.txt, target/all-errors-by-file.txt)"
