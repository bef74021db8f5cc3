#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies left in
# <build dir>/aars (test-aars for the tests), puts their classes on the class path, has Debian's
# aapt make R for the app, every AAR package and kr.co.elviren.niceqruni plus the resource apk,
# and writes the file that tells Robolectric where the manifest and the resources are.
set -euo pipefail
framework=$1
t=$2
cd "$(dirname "$0")/.."
mkdir -p "$t/unpacked" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/test-config/com/android/tools"
unpack() { # $1 = folder of AARs, $2 = where their classes go
  for aar in "$1"/*/*.aar; do
    [ -f "$aar" ] || continue
    local dir=$t/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$dir"
  done
}
unpack "$t/test-aars" "$t/test-classes" >/dev/null
packages=kr.co.elviren.niceqruni
res=()
for dir in $(unpack "$t/aars" "$t/classes"); do
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$packages" \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dorvotor.allqr
PROPS
