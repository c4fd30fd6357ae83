#!/bin/bash
# Android resources for the JVM build, with Debian's aapt against the API 29 framework-res.apk:
# R.java for the app and for the libraries below (--extra-packages), and a binary resource apk
# (resources, manifest, assets) that Robolectric loads through test_config.properties.
# Usage: aapt.sh <src/main> <aars/target/aar-res> <app/target>
set -euo pipefail
main=$1 aars=$2 out=$3
# The libraries whose resources (and R class) the app needs at run time. aapt knows no platform
# attribute newer than API 29: what needs one is dropped below.
libs="androidx.core.core androidx.core.core-splashscreen androidx.activity.activity
  androidx.compose.ui.ui-android androidx.compose.ui.ui-graphics-android
  androidx.compose.foundation.foundation-android androidx.compose.material3.material3-android
  androidx.customview.customview-poolingcontainer androidx.lifecycle.lifecycle-runtime-android
  androidx.lifecycle.lifecycle-viewmodel-android androidx.savedstate.savedstate
  androidx.navigation.navigation-common androidx.navigation.navigation-runtime
  androidx.startup.startup-runtime io.coil-kt.coil-base"
rm -rf "$out/lib-res" "$out/generated-sources/r"
mkdir -p "$out/lib-res" "$out/generated-sources/r"
res=() pkgs=()
for lib in $libs; do
  cp -r "$aars/$lib/res" "$out/lib-res/$lib"
  res+=(-S "$out/lib-res/$lib")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$lib/AndroidManifest.xml")")
done
rm -rf "$out/lib-res/androidx.core.core-splashscreen/values-v31"   # android:windowSplashScreen* (API 31)
sed -i '/android:lStar/d' "$out/lib-res/androidx.core.core/values/values.xml"   # API 31
sed -i 's/<id name=/<item type="id" name=/' "$out"/lib-res/*/values/values.xml       # aapt2 syntax
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
# Robolectric finds the resources through this file on the test class path.
mkdir -p "$out/generated-test-resources/com/android/tools"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(cd "$main" && pwd)/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_merged_assets=$(cd "$main" && pwd)/assets
android_custom_package=com.peltanor.localshare
PROPS
