#!/usr/bin/env bash
# app module, generate-sources phase (exec-maven-plugin).
# Usage: android-res.sh APP_DIR SRC_MAIN_DIR UNPACKED_AARS_DIR ANDROID_ALL_JAR
#  1. copy every AAR's res/ and rewrite the aapt2-only syntax that Debian aapt 10 (v1) rejects
#     (tools/FilterRes.java); build a stub "android" package for framework resources newer than
#     API 29 (tools/FrameworkStub.java)
#  2. aapt: app res + all AAR res (overlays) against framework-res.apk -> R.java for the app package
#     and every AAR package (--extra-packages), and target/android/resources.ap_
#  3. write target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR=$(cd "$1" && pwd)   # the app module
SRC_MAIN=$(cd "$2" && pwd)  # the manifest, res/ and assets/
AARS=$(cd "$3" && pwd)      # unpacked AARs (android-libs/target/aars)
ANDROID_ALL=$4              # Robolectric's android-all jar: its android.R gives the API-35 public ids
TARGET=$BASEDIR/target
OUT=$TARGET/android
RGEN=$TARGET/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$SRC_MAIN/AndroidManifest.xml
APP_RES=$SRC_MAIN/res
TOOLS=$(cd "$(dirname "$0")" && pwd)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$OUT" "$RGEN"
mkdir -p "$OUT/res" "$RGEN"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
# aapt v1 knows no res/navigation: the graphs go in as xml resources (the navigation library reads
# them with Resources.getXml) and R.navigation repeats their ids (after step 3)
navs=()
if [ -d "$APP_RES/navigation" ]; then
  cp -r "$APP_RES" "$OUT/app-res"
  mkdir -p "$OUT/app-res/xml"
  for f in "$OUT/app-res/navigation"/*.xml; do navs+=("$(basename "$f" .xml)"); mv "$f" "$OUT/app-res/xml/"; done
  rm -r "$OUT/app-res/navigation"
  APP_RES=$OUT/app-res
fi
pkgs=()
resargs=(-S "$APP_RES")
for d in "$AARS"/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R class only for libraries that have resources (non-empty R.txt): their code references it
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    mkdir -p "$OUT/res/$name"
    cp -r "$d/res/." "$OUT/res/$name/"
    resargs+=(-S "$OUT/res/$name")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)

# 1. rewrite aapt2-only syntax (macros, <id>, fraction dimens, ...); nothing is dropped
java "$TOOLS/FilterRes.java" "$OUT/res"

# 2. "android" stub package with the API-30..35 public framework resources that the API-29
#    framework-res.apk lacks (android:lStar, @android:color/system_*, ...), at their real ids
aapt dump resources "$FRAMEWORK" | sed -n 's/^ *spec resource 0x[0-9a-f]* \(android:[a-z]*\/[A-Za-z0-9_.]*\).*/\1/p' | sort -u > "$OUT/framework-names.txt"
java "$TOOLS/FrameworkStub.java" "$ANDROID_ALL" "$OUT/framework-names.txt" "$OUT/framework-stub"
aapt package -f -x -M "$OUT/framework-stub/AndroidManifest.xml" -S "$OUT/framework-stub/res" -F "$OUT/framework-stub.apk"  # -x: package id 0x01

# 3. compile app res + every AAR's res; R.java for the app and every AAR package
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" "${resargs[@]}" -I "$FRAMEWORK" -I "$OUT/framework-stub.apk" \
  -J "$RGEN" --extra-packages "$extra" \
  --min-sdk-version 23 --target-sdk-version 35 \
  -F "$OUT/resources.ap_" > "$OUT/aapt.log" 2>&1 || { grep -v 'ResourceType W' "$OUT/aapt.log" >&2; echo "aapt failed (full log: $OUT/aapt.log)" >&2; exit 1; }
# the stub shares package id 0x01 with framework-res.apk; aapt's ResTable then prints thousands of
# harmless "ResourceType W ... entry count" lines, kept in aapt.log only
grep -v -e 'ResourceType W' -e 'Package not found for resource #0101' "$OUT/aapt.log" || true
if [ ${#navs[@]} -gt 0 ]; then
  rjava=$RGEN/${app_pkg//.//}/R.java
  nav="    public static final class navigation {"
  for n in "${navs[@]}"; do
    id=$(awk '/public static final class xml \{/{x=1} x&&/^    \}/{x=0} x' "$rjava" | sed -n "s/.*int $n=\(0x[0-9a-f]*\);.*/\1/p")
    nav+=$'\n'"        public static final int $n=$id;"
  done
  sed -i '$d' "$rjava"   # the class's closing brace
  printf '%s\n    }\n}\n' "$nav" >> "$rjava"
fi

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$SRC_MAIN/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-res: $(ls -d "$AARS"/*/ | wc -l) AARs, ${#pkgs[@]} with resources; R.java for $(find "$RGEN" -name R.java | wc -l) packages"
