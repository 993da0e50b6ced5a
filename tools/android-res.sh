#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes), makes their res/ readable by aapt v1, runs aapt over the app's res/ and
# theirs, writes one R class per package that the code names, and the test_config.properties that Robolectric reads.
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/android/assets" "$target/generated-sources/r"
unpack() {  # aar, classes folder
  local aar=$1 out=$2 dir; dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ ! -d "$dir/res" ] || python3 "$base/tools/aar-res-fix.py" "$dir/res"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 2>/dev/null || true
  done
  echo "$dir"
}
main_dirs=()
for aar in $(tr ':' ' ' < "$target/aar-main.txt"); do main_dirs+=("$(unpack "$aar" "$target/classes")"); done
for aar in $(tr ':' ' ' < "$target/aar-test.txt"); do
  grep -q "$aar" "$target/aar-main.txt" || unpack "$aar" "$target/test-classes" >/dev/null
done
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "${main_dirs[@]}"; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf "$target/android/assets"; mkdir -p "$target/android/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/android/assets/"
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$target/android/assets" -I "$fw" -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
appr="$target/generated-sources/r/${app//.//}/R.java"
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$appr"
types=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$appr")
# library R classes: every AAR package, and the packages listed in tools/r-packages.txt
for p in "${pkgs[@]}" $(grep -v '^#' "$base/tools/r-packages.txt" | awk '{print $1}'); do
  [ "$p" = "$app" ] && continue
  f="$target/generated-sources/r/${p//.//}/R.java"; mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app.R.$t {}"; done
    echo "}"; } > "$f"
done
cp "$base/src/main/AndroidManifest.xml" "$target/android/AndroidManifest.xml"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/android/resources.ap_
android_merged_manifest=$target/android/AndroidManifest.xml
android_merged_assets=$target/android/assets
android_custom_package=$app
PROPS
