#!/bin/bash
# Unpacks each AAR that Maven copied to target/aar (its classes onto target/classes, its res/ for aapt),
# then runs Debian's aapt: R for the app and the library packages, and the resource package Robolectric reads.
set -e
target="$1"
framework="$2"
base="$(cd "$(dirname "$0")/../.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-res"
extra="com.pelvolin.aftersales:com.pelvolin.im:com.pelvolin.lib"
res_args=()
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$target/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$target/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    res_args+=(-S "$dir/res")
    extra="$extra:$pkg"
  fi
done
# the app's assets go into the resource package too, where Robolectric's asset manager reads them
assets_args=()
if [ -d "$base/src/main/assets" ]; then
  assets_args=(-A "$base/src/main/assets")
fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --custom-package com.pelvolin.ui \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"
# R is compiled here, beside the AAR classes: the compiler's <excludes> name source folders that R shares.
javac -nowarn --release 8 -encoding UTF-8 -d "$target/classes" $(find "$target/generated-sources/r" -name R.java)
