#!/usr/bin/env bash
# Resource step (generate-sources): one aapt run writes R for the manifest package, the app's other
# packages and every AAR package, with constant ids, and the resource apk that Robolectric loads.
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
rdir=$target/generated-sources/r
mkdir -p "$rdir" "$target/robolectric-config/com/android/tools"
packages=$(grep -v '^#' "$base/build/r-packages.txt" | tr '\n' ':')
# each AAR unpacked once; its classes go where javac, kotlinc and the tests find them
mkdir -p "$target/aars" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  d=$target/aars/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    # aapt v1 reads neither <id name=".."/> nor a format given to an android: attribute
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} + 2>/dev/null || true
    # nor an @id that a layout names before it defines it
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$target/classes"
    done
  fi
done
resdirs=(-S "$base/src/main/res")
for aar in "$target"/aars/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    resdirs+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    packages+="$pkg:"
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$rdir" --extra-packages "${packages%:}" \
  -F "$target/resources.ap_"
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.talvotro.qqsweet
PROPS
