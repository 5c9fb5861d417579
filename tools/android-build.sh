#!/usr/bin/env bash
# Build step for the Android parts that Maven lacks: puts each unpacked AAR's classes on the class path
# (target/classes), links src/main/res with the AARs' res/ and assets/ by Debian's aapt into R.java and res.apk,
# and tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
MODE="$1"; OUT="$2"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
AARS="$OUT/aars"
mkdir -p "$OUT/classes" "$OUT/generated-sources/r" "$OUT/classes/com/android/tools"

if [ "$MODE" = unpack ]; then
  for a in "$AARS"/*.aar; do
    d="${a%.aar}"
    [ -d "$d" ] || unzip -qo "$a" classes.jar "res/*" "assets/*" AndroidManifest.xml -d "$d" 2>/dev/null || [ -d "$d" ]
  done
  exit 0
fi

for d in "$AARS"/*/; do
  jar="$d/classes.jar"
  [ -f "$d/classes-androidx.jar" ] && jar="$d/classes-androidx.jar"
  [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d "$OUT/classes" 2>/dev/null || true
done

res=(-S "$ROOT/src/main/res"); pkgs=()
mkdir -p "$OUT/assets"
for d in "$AARS"/*/; do
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$OUT/assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" "${res[@]}" \
  --extra-packages "$extra" -A "$OUT/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$OUT/generated-sources/r" -F "$OUT/res.apk"

cat > "$OUT/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$OUT/res.apk
android_custom_package=com.sellelin.sellelin
PROPS
