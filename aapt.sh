#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to <target>/aars: its classes.jar into the class path (androidx.test's
# monitor into the test classes only), its res/ and manifest package to aapt, which makes R for every package
# and the .ap_ that Robolectric reads.  Usage: aapt.sh <target dir> <framework-res.apk> <extra packages>
set -e
target=$1; framework=$2; pkgs=$3; res=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" src/main/assets
for a in "$target"/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  out=$target/classes; [ "$(basename "$d")" = androidx.test.monitor ] && out=$target/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs=$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
stubs=(); [ -d stubs/res ] && stubs=(-S stubs/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${stubs[@]}" "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$pkgs"
