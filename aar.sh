#!/bin/sh
# Runs in Maven's generate-sources phase (exec-maven-plugin), from the project folder.
# Input: target/aar/main/*.aar (compile/runtime scope) and target/aar/all/*.aar (+ test scope),
#        copied there by maven-dependency-plugin.
# Output: AAR classes unpacked into target/classes (main) or target/test-classes (test-only),
#         R.java for the app and every AAR package in target/generated-sources/r,
#         compiled resources in target/resources.ap_, and Robolectric's test_config.properties.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
# up to date? (nothing that feeds aapt is newer than the last output)
if [ -f $T/resources.ap_ ] && [ -z "$(find pom.xml aar.sh src/main/AndroidManifest.xml src/main/res src/main/assets -newer $T/resources.ap_ | head -1)" ]; then
  exit 0
fi
rm -rf $T/aar/x $T/generated-sources/r
mkdir -p $T/aar/x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES="-S src/main/res"
PKGS=""
for aar in $T/aar/all/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aar/x/$n
  unzip -qo "$aar" -d "$d"
  if [ -e "$T/aar/main/$n.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  if [ -d "$d/res" ]; then
    # aapt2-only syntax that aapt1 rejects: <id name=".."/> and a format on an android: attr
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    # aapt1 rejects forward @id/ references (aapt2 allows them): make them @+id/
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    RES="$RES -S $d/res"
  fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FW $RES -A src/main/assets \
  --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=apps.android.ctk
EOP
