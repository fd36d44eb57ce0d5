#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that
# dependency:copy-dependencies left in target/aars, puts their classes on the class path
# (target/classes), and runs Debian's aapt over the app's and the libraries' resources to make
# the R classes and the resource apk that Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$target/classes" "$target/aar"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ ! -f "$target/classes/.aar-$name" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    touch "$target/classes/.aar-$name"
  fi
  # AndroidX (brought by Firebase, Play services and flexbox) repeats the support library's
  # resources with other formats; the support library's own stand for both.
  if [[ $name != androidx.* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

gen="$target/generated-sources/r"
mkdir -p "$base/src/main/assets"
# Nothing changed since the last run: keep R as it is (so the compiler sees no stale sources).
if [ -d "$gen" ] && [ -f "$target/resources.ap_" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/assets" \
    "$base/src/main/AndroidManifest.xml" "$target/aar" -maxdepth 3 -newer "$target/resources.ap_" | head -n 1)" ]; then
  skip_aapt=1
fi
if [ -z "${skip_aapt:-}" ]; then
  rm -rf "$gen"
  mkdir -p "$gen"
  extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
  aapt package -f -m --auto-add-overlay \
    -I "$framework" \
    -M "$base/src/main/AndroidManifest.xml" \
    -A "$base/src/main/assets" \
    "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$gen" \
    -F "$target/resources.ap_"
fi

# Robolectric finds the app's manifest and resources through this file on the test class path.
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=tv.ixsatix
PROPS
