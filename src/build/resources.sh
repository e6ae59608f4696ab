#!/usr/bin/env bash
# Puts the aars' classes on the classpath and compiles the resources with aapt into
# R classes (app and aar packages) and the resources apk that Robolectric reads.
set -euo pipefail
target=$(cd "$1" && pwd)
app_packages=com.zensatra.s20galaxy:com.brinelin.imageeditlibrary:com.image.singleselector:com.base.common:com.base.common.UI.RateStar
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar folder, classes folder
  for aar in "$target/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$1" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
    dir="$target/aars/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && (cd "$2" && jar xf "$jar")
    done
    if [ "$1" = main ]; then echo "$dir"; fi
  done
}

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=(-S src/main/res)
extra=$app_packages
for dir in $(unpack main "$target/classes"); do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra="$extra:$pkg"
  fi
done
unpack test "$target/test-classes" > /dev/null
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" "${assets[@]}" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
