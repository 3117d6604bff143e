#!/usr/bin/env bash
# Run by pom.xml: unpacks the aars that Maven copied (classes into the class folders, the
# support library's resources beside them), then Debian's aapt makes R and the resource apk
# that Robolectric reads.
set -euo pipefail
gen=$1
for scope in main test; do
  if [ $scope = main ]; then out=target/classes; else out=target/test-classes; fi
  mkdir -p $out
  for aar in target/aar-$scope/*.aar; do
    [ -e "$aar" ] || continue
    if [ $scope = test ] && [ -e target/aar-main/$(basename "$aar") ]; then continue; fi
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d $out -x 'META-INF/*'; fi
    done
  done
done
mkdir -p "$gen"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res -S target/aar/appcompat-v7/res \
  --auto-add-overlay --extra-packages android.support.v7.appcompat \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alsania.ysaotong
END
