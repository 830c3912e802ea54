#!/usr/bin/env bash
# Explodes the AARs that Maven copied, puts their classes on the class paths and makes R with aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
explode() { # aar, output classes folder
  local d=$t/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d" && (cd "$d" && jar xf "../../../$1"); fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "../../$j")
  done
  rm -rf "$2/META-INF"
  echo "$d"
}
for a in $t/aar-files/*.aar; do
  d=$(explode "$a" $t/classes)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $t/aar-test/*.aar; do
  [ -f "$t/aar-files/$(basename "$a")" ] || explode "$a" $t/test-classes >/dev/null
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/resources.ap_
