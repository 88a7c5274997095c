#!/usr/bin/env bash
# Build step run by Maven (pom.xml, phase initialize), after maven-dependency-plugin has copied the
# AAR libraries to target/aar (compile and runtime) and target/aar-test (all, tests included).
# Maven puts no AAR on a class path, so this unpacks each AAR's classes.jar into target/classes
# (test-only AARs into target/test-classes), then runs Debian's aapt over the app's resources and the
# libraries' ones. aapt writes target/generated-sources/r (R classes with final ids for the app,
# the other R packages the code names and each library's package) and target/resources.ap_, the
# resource APK that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# R packages the code names besides the manifest's own.
packages="com.transsion.tsbase:com.transsion.tswork:com.transsion.security:com.transsion.tsupdate:com.obravex.permission:com.example.library:com.vivo.push:com.wang.avi"

rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
# the sources to build are copied anew in generate-sources: drop those of an earlier list
rm -rf "$out/build-src"
mkdir -p "$out/aar-unpacked" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res_dirs=(-S src/main/res)
for aar in "$out"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-unpacked/$name"
  unzip -qo "$aar" -d "$dir"
  classes="$out/test-classes"
  [ -f "$out/aar/$name.aar" ] && classes="$out/classes"
  unzip -qo "$dir/classes.jar" -d "$classes"
  if [ -d "$dir/res" ]; then
    # Debian's aapt (v1) knows neither <id name=".."/> in values, nor a format given again to an
    # android: attribute in a styleable, nor a forward @id/ reference.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_dirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
