#!/bin/sh
# Generates R.java (app package + every library package that has resources)
# and packages res/ + assets/ + the manifest into a resource-only APK that
# Robolectric loads as binary resources.
# Usage: aapt.sh <project basedir> <build dir>   (called by the pom, phase generate-sources)
# Expects the AARs copied by maven-dependency-plugin into <build dir>/aar-files
# (main) and <build dir>/aar-test-files (test only); unpacks each one into
# <build dir>/aar/<name>/ resp. <build dir>/aar-test/<name>/.
set -eu
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# plexus-archiver (dependency:unpack*) has no unarchiver for .aar, so unzip here
unpack_all() { # <dir of .aar files> <dest dir>
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    [ -d "$d" ] && continue
    mkdir -p "$d"
    if command -v unzip >/dev/null 2>&1; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
  done
}
unpack_all "$OUT/aar-files" "$OUT/aar"
unpack_all "$OUT/aar-test-files" "$OUT/aar-test"

# AARs are built for aapt2; make their values readable by aapt v1 and by the
# API-29 framework-res.apk of Debian:
#  - <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
#  - drop <attr name="android:lStar"/> (API 31 attr, androidx.core >= 1.7);
#    its R field is aliased to ColorStateListItem_lStar after aapt ran (below).
for v in "$OUT"/aar/*/res/values*/*.xml; do
  [ -e "$v" ] || continue
  sed -i -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
         -e '/<attr name="android:lStar"[[:space:]]*\/>/d' "$v"
done

RES="-S $BASE/src/main/res"   # app resources first: the leftmost -S wins
PKGS=""
for aar in "$OUT"/aar/*/; do
  aar=${aar%/}
  [ -d "$aar/res" ] && RES="$RES -S $aar/res"
  # a library needs its own R class only if it declares resources (non-empty R.txt)
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && PKGS="$PKGS${PKGS:+:}$pkg"
  fi
done

mkdir -p "$OUT/generated-sources/r"
# shellcheck disable=SC2086  # $RES is a list of -S options
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$PKGS" \
  -M "$BASE/src/main/AndroidManifest.xml" \
  $RES \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/app-res.apk"
# keep androidx.core's ColorStateListInflaterCompat linkable (it reads
# R.styleable.ColorStateListItem_android_lStar on API >= 31)
find "$OUT/generated-sources/r" -name R.java -exec sed -i \
  -e 's|^\([[:space:]]*public static final int ColorStateListItem_\)lStar\([[:space:]]*=[[:space:]]*[0-9]*;\)|&\n\1android_lStar\2|' {} +

echo "aapt: R for org.obsania.sope2 and $PKGS; resources in $OUT/app-res.apk"
