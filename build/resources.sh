#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (and target/test-aars), puts their classes on the
# class path (target/classes, target/test-classes) and runs aapt over src/main/res and the AARs' res,
# writing R.java for the app and each library package and target/resources.ap_ for Robolectric.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/generated-sources/r $t/classes $t/test-classes
res=() pkgs=()
unpack() { # aar, classes dir
  local d=$t/aar-x/$(basename "$1" .aar)
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 reads neither <id name=".."/> nor format= on android: attributes
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
for a in $t/aars/*.aar; do [ -f "$a" ] && unpack "$a" $t/classes; done
for a in $t/test-aars/*.aar; do [ -f "$a" ] && [ ! -f $t/aars/$(basename "$a") ] && unpack "$a" $t/test-classes; done
for c in $t/classes $t/test-classes; do
  rm -rf $c/META-INF/*.SF $c/META-INF/*.RSA $c/META-INF/*.DSA $c/META-INF/versions $c/module-info.class
done
pkgs+=(org.litepal)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_ 2>&1
