#!/bin/bash
# Unpacks the aars that Maven copied into target/aars, puts their classes on the class path
# (target/classes) and makes R and target/resources.ap_ from the app's res and the aars' res.
set -e
BASE="$1"; TARGET="$2"
mkdir -p "$TARGET/aar" "$TARGET/classes" "$TARGET/generated-sources/r"
RES=(); PKGS=()
for AAR in "$TARGET"/aars/*.aar; do
  NAME=$(basename "$AAR" .aar)
  DIR="$TARGET/aar/$NAME"
  if [ ! -d "$DIR" ]; then
    mkdir -p "$DIR" && unzip -q -o "$AAR" -d "$DIR"
  fi
  [ -f "$DIR/classes.jar" ] && unzip -q -o "$DIR/classes.jar" -d "$TARGET/classes"
  for JAR in "$DIR"/libs/*.jar; do
    [ -f "$JAR" ] && unzip -q -o "$JAR" -d "$TARGET/classes"
  done
  if [ -d "$DIR/res" ] && [ -n "$(ls -A "$DIR/res")" ]; then
    RES+=(-S "$DIR/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$DIR/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$TARGET/classes/META-INF"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -J "$TARGET/generated-sources/r" -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$TARGET/resources.ap_"
