#!/usr/bin/env bash
# Run by Maven in generate-resources (pom.xml). Maven puts no AAR on a class path and has no
# Android resource step, so this script:
#  - unpacks each AAR's classes.jar and libs/*.jar into target/classes (compile scope) or
#    target/test-classes (test only), merging META-INF/services files;
#  - compiles the app's and the AARs' resources with Debian's aapt into target/resources.ap_,
#    with an R class for every AAR package (the app's own R is the committed R.java);
#  - writes the test_config.properties through which Robolectric finds the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar" "$T/gen-r"
mkdir -p "$T/aar" "$T/gen-r" "$T/classes" "$T/test-classes/com/android/tools"

unpack_jar() { # jar, output folder
  local tmp="$T/aar/jar-tmp"
  rm -rf "$tmp"
  unzip -q -o "$1" -d "$tmp"
  if [ -d "$tmp/META-INF/services" ]; then
    mkdir -p "$2/META-INF/services"
    for f in "$tmp"/META-INF/services/*; do
      cat "$f" >> "$2/META-INF/services/$(basename "$f")"
    done
    rm -rf "$tmp/META-INF/services"
  fi
  cp -r "$tmp"/. "$2"/
}

# Service files are rebuilt from the jars on every run.
rm -rf "$T/classes/META-INF/services" "$T/test-classes/META-INF/services"

res_args=()
packages=()
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  out="$T/test-classes"
  [ -e "$T/aars/main/$name.aar" ] && out="$T/classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unpack_jar "$jar" "$out"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 takes ids only in their long form, and knows no android:lStar (API 31).
    find "$dir/res" -name '*.xml' -path '*values*' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    find "$dir/res" -name '*.xml' -exec sed -i -E '/<item name="android:lStar"/d; s#[[:space:]]android:lStar="[^"]*"##g; /<attr name="android:lStar"/d' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/gen-r" --extra-packages "$extra" -F "$T/resources.ap_"

rm -f "$T/gen-r/com/example/R.java"
find "$T/gen-r" -name R.java > "$T/gen-r/sources.txt"
javac -nowarn -d "$T/classes" @"$T/gen-r/sources.txt"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.example
EOF
