#!/usr/bin/env bash
# Run by Maven (antrun, phase initialize). Does the Android steps Maven has no plugin for:
# puts each AAR's classes on the class path, makes R with Debian's aapt from src/main/res and the
# AARs' res, copies the first-commit sources less build/left-out.txt into the source set, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD; t=$top/target; g=$t/generated
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$g"

# 1. AARs (copied to $g/aars by maven-dependency-plugin): classes and res, once per set of AARs.
stamp=$(ls "$g/aars" | md5sum | cut -c1-32)
if [ "$(cat "$g/aar.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$g/aar" "$g/aarres"; mkdir -p "$g/aar" "$g/aarres"
  for aar in "$g"/aars/*.aar; do
    n=$(basename "$aar" .aar); d=$g/aar/$n
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' 'module-info.class' 2>/dev/null || true
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      r=$g/aarres/$n; cp -r "$d/res" "$r"
      # aapt v1 fixes: <id name=.../> in values, format= on android: attrs, @id/ in other XML.
      find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
      find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 > "$r.pkg"
    fi
  done
  echo "$stamp" > "$g/aar.stamp"
fi

# 2. R classes and the resource table.
res_args=(-S src/main/res); pkgs=()
for r in "$g"/aarres/*/; do r=${r%/}; res_args+=(-S "$r"); pkgs+=("$(cat "$r.pkg")"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.velbevel.plumeottpro$' | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$g/r"; mkdir -p "$g/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" "${assets[@]}" \
  --custom-package com.velbevel.plumeottpro --extra-packages "$extra" \
  -J "$g/r" -F "$g/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$t/classes" $(find "$g/r" -name R.java)

# 3. The source set: src/main/java less the files listed in build/left-out.txt.
rm -rf "$g/src"; cp -r src/main/java "$g/src"
{ grep -v '^\s*\(#\|$\)' build/left-out.txt || true; } | while read -r f _; do rm -f "$g/src/$f"; done

# 4. Robolectric's view of the app.
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$g/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.velbevel.plumeottpro
CFG
