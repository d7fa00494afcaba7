#!/usr/bin/env bash
# Run by Maven at generate-sources. Unzips the AARs that Maven copied (their classes into the
# class output, the test ones beside it for surefire), then links the app's resources with aapt:
# the R classes, and target/resources.ap_ (manifest, resources, assets) that Robolectric loads.
# $1: a resource folder given before src/main/res, whose resources win (the apps server setting), or empty.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes test-aar/classes generated-sources/r
S=(); P=()
[ -n "$1" ] && S+=(-S "$1")
S+=(-S ../src/main/res)
for a in aar/*.aar test-aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  out=classes; [[ $a == test-aar/* ]] && out=test-aar/classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  if [[ $a == aar/* && -d $d/res ]]; then
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${S[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F resources.ap_
