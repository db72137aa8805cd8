#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries, links the app's and the
# libraries' resources with aapt into R classes and an apk, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
gen=$target/generated-sources/r
aars=$target/aars
mkdir -p "$gen" "$aars" "$target/classes" "$target/test-classes/com/android/tools"

{ tr ':' '\n' < "$target/aars-compile.txt"; echo; } | sed '/^$/d' > "$target/aars-main.list"
{ tr ':' '\n' < "$target/aars-test.txt"; echo; } | sed '/^$/d' | grep -vxF -f "$target/aars-main.list" > "$target/aars-testonly.list" || true

unpack() { # $1 aar, $2 classes folder
  local dir=$aars/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
  return 0
}
while read -r aar; do unpack "$aar" "$target/classes"; done < "$target/aars-main.list"
while read -r aar; do unpack "$aar" "$target/test-classes"; done < "$target/aars-testonly.list"

# Libraries ship no R class: R is made for each library package whose R$ the bytecode reads.
refs=$target/r-refs.txt
while read -r aar; do
  jar=$aars/$(basename "$aar" .aar)/classes.jar
  [ -f "$jar" ] && unzip -p "$jar" | grep -aoE '[A-Za-z_][A-Za-z0-9_]*(/[A-Za-z0-9_]+)*/R\$' || true
done < "$target/aars-main.list" | sort -u > "$refs"
res_args=() packages=()
while read -r aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ] && grep -qxF "${pkg//./\/}/R\$" "$refs"; then packages+=("$pkg"); fi
done < "$target/aars-main.list"

assets=src/main/assets
mkdir -p "$assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.raldavex.leadsmall
PROPS
