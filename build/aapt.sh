#!/usr/bin/env bash
# Unpacks the support library AARs onto the class path and builds the app's resources with
# Debian's aapt (R for the app and for each support package, plus target/resources.ap_ for
# Robolectric). Called by the pom (antrun, generate-sources). Args: <project dir> <target dir>
set -euo pipefail
base=$1; target=$2
aars=$target/aars; unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-aar-classes/com/android/tools" "$target/generated-sources/r"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; fi
  out=$target/classes
  case "$name" in androidx.test.*) out=$target/test-aar-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  case "$name" in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
main_res=()
[ -d "$base/src/main/res" ] && main_res=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${main_res[@]}" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
rm -f "$target/generated-sources/r/com/velvabex/qdg_container/Manifest.java"
cat > "$target/test-aar-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.velvabex.qdg_container
PROPS
