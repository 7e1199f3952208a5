#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes, compiles their resources and the app's with Debian's aapt2, links them against
# Debian's framework-res.apk into target/resources.apk with the app's ids pinned to the first
# commit's R.java, and writes the R classes to target/generated-sources/r.
set -euo pipefail
base=$(cd "$1" && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/r
rm -rf "$t/aar" "$t/res-zips" "$gen"
mkdir -p "$t/aar" "$t/res-zips" "$gen" "$t/classes"

# The first commit's R.java becomes the stable-ids file: abs.la:type/name = 0x7f...
awk '
  /public static final class [a-z]+ \{/ { type = $5; next }
  type != "" && type != "styleable" && /public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ {
    name = $5; value = $7; sub(/;/, "", value)
    if (type == "style") gsub(/_/, ".", name)
    printf "abs.la:%s/%s = 0x%08x\n", type, name, value
  }' "$base/src/main/java/abs/la/R.java" > "$t/stable-ids.txt"

packages=()
overlays=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # Folders for API 30 and later name framework resources newer than Debian's API 29 framework.
  find "$d/res" -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
  # This aapt2 does not know <macro>: put each macro's value where it is used, then drop it.
  if grep -rqs '<macro ' "$d/res"; then
    grep -rhs '<macro ' "$d/res" \
      | sed -n 's|.*<macro name="\([^"]*\)">\(.*\)</macro>.*|s#@macro/\1"#\2"#g;s#@macro/\1<#\2<#g|p' > "$d/macros.sed"
    find "$d/res" -name '*.xml' -exec sed -i -f "$d/macros.sed" -e '/<macro /d' {} +
  fi
  # android:lStar is an API 31 attribute.
  find "$d/res" -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
  aapt2 compile --dir "$d/res" -o "$t/res-zips/$name.zip"
  overlays+=(-R "$t/res-zips/$name.zip")
done

aapt2 compile --dir "$base/src/main/res" -o "$t/res-zips/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$t/resources.apk" -I "$framework" \
  --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  --stable-ids "$t/stable-ids.txt" --java "$gen" --extra-packages "$extra" \
  "${overlays[@]}" -R "$t/res-zips/app.zip"

# androidx.core reads ColorStateListItem_android_lStar at run time; give it the lStar index.
grep -rl 'ColorStateListItem_lStar=' "$gen" | while read -r r; do
  sed -i 's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/' "$r"
done

# The R classes are plain constants: compile them here, so the first commit's R.java can stay out.
find "$gen" -name R.java > "$t/r-sources.txt"
javac --release 17 -nowarn -d "$t/classes" @"$t/r-sources.txt"

# Robolectric finds the linked resources and the manifest through this file.
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=abs.la\n' \
  "$t/resources.apk" "$base/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
