#!/usr/bin/env bash
# app module, initialize phase: copy ROOT/src/main/java to DEST, less the files that pending.txt
# names (paths under src/main/java; '#' starts a comment). kapt, kotlinc and javac compile DEST.
set -euo pipefail
ROOT=$(cd "$1" && pwd)
DEST=$2
rm -rf "$DEST"
mkdir -p "$DEST"
cp -r "$ROOT/src/main/java/." "$DEST/"
n=0
while read -r f; do
  f=${f%%#*}; f=$(echo "$f" | xargs)
  [ -n "$f" ] || continue
  [ -e "$DEST/$f" ] || { echo "pending.txt: $f does not exist" >&2; exit 1; }
  rm -f "$DEST/$f"; n=$((n + 1))
done < "$ROOT/pending.txt"
echo "stage-sources: $(find "$DEST" -type f | wc -l) files staged, $n pending"
