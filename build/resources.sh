#!/usr/bin/env bash
# Makes what Android's build would: puts the AARs' classes on the class path (target/classes,
# and target/aar-classes for Kotlin),
# compiles the AARs' and the app's resources with Debian's aapt2, links them into R
# (target/generated-sources/aapt) and the resource APK that Robolectric loads.
# Run by Maven (generate-sources) with the build folder as its argument.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aapt" "$target/generated-sources/aapt" "$target/test-classes/com/android/tools"
packages="com.csdigit.kids.english.video"
overlays=()
for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar="$target/aar/$name/"
  [ -d "$aar" ] || unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$aar" 2>/dev/null || [ -f "$aar"AndroidManifest.xml ]
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$target/aar-classes" && unzip -qo "$jar" -d "$target/classes" || [ $? -eq 11 ]; }
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    [ -f "$target/aapt/$name.zip" ] || aapt2 compile --dir "$aar"res -o "$target/aapt/$name.zip"
    overlays+=(-R "$target/aapt/$name.zip")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)"
  fi
done
rm -f "$target/aapt/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$target/aapt/app.zip"
rm -rf "$target/generated-sources/aapt"/*
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$target/generated-sources/aapt" --extra-packages "$packages" --auto-add-overlay \
  --stable-ids "$base/build/stable-ids.txt" "${overlays[@]}" -R "$target/aapt/app.zip" \
  -o "$target/resources.apk"
# the library's own R stays as checked in
rm -rf "$target/generated-sources/aapt/com/lorvevia/library"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.lorvevia.ergedd
PROPS
