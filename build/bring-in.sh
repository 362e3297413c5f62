#!/usr/bin/env bash
# Finds the files of build/out-list.txt that now compile together with what is in, and takes them off
# the list: candidates are the out files without an error in the compile-everything mode; the normal
# build is then run until it is green, each round putting (back) on the list the files that fail,
# new files and files that were in included (they are named).
set -uo pipefail
cd "$(dirname "$0")/.."
list=build/out-list.txt
[ "${1:-}" = "--no-all" ] || bash build/compile-all.sh
cut -d: -f1 target/all-errors.txt | grep '^src/main/java/' | sed 's#^src/main/java/##' | sort -u > target/failing.txt
cp "$list" target/out-before.txt
cp target/failing.txt target/out-next.txt
while :; do
  cp target/out-next.txt "$list"
  # a clean class directory, so that no class the compile-everything mode left there stands in for an out file
  rm -rf target/classes target/aars
  if mvn -B -q compile > target/bring-in.log 2>&1; then break; fi
  grep -E '^\[ERROR\] .*target/src-in/.*\.(java|kt):' target/bring-in.log \
    | sed -E 's#.*target/src-in/([^:]*\.(java|kt)):.*#\1#' | sort -u > target/bad.txt
  if [ ! -s target/bad.txt ]; then echo "build fails for another reason: target/bring-in.log"; cp target/out-before.txt "$list"; exit 1; fi
  # a file that was in (or is new) and now fails goes out too, named here
  comm -23 target/bad.txt <(sort target/out-before.txt) | sed 's/^/taken out: /'
  sort -u target/out-next.txt target/bad.txt -o target/out-next.txt
done
echo "brought in: $(comm -23 <(sort target/out-before.txt) <(sort "$list") | wc -l); taken out: $(comm -13 <(sort target/out-before.txt) <(sort "$list") | wc -l); in: $(( $(find src/main/java -type f | wc -l) - $(wc -l < "$list") )); out: $(wc -l < "$list")"
