#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) after copy-dependencies: unpacks each AAR, puts its
# classes on the class path (test AARs on the test class path) and compiles the app's and the
# libraries' resources with Debian's aapt into final R ids and target/resources.ap_.
set -euo pipefail
fw=$1
t=target
gen=$t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for scope in main test; do
  out=$t/classes
  [ $scope = test ] && out=$t/test-classes
  mkdir -p "$out"
  for aar in $t/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -x "META-INF/*" -d "$out" > /dev/null
      done
      if [ -d "$d/res" ]; then
        # Three edits aapt 1 needs: <id/> shorthand, format on android: attrs, forward @id refs.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
    fi
    if [ $scope = main ] && compgen -G "$d/res/values*" > /dev/null; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

# Up to date: nothing in the manifest, res or assets is newer than the resource APK.
if [ -f $t/resources.ap_ ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets -newer $t/resources.ap_ | head -1)" ]; then
  exit 0
fi
rm -rf "$gen"
mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${res[@]}" \
  -A src/main/assets -J "$gen" --extra-packages "$extra" -F $t/resources.ap_
