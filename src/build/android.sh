#!/usr/bin/env bash
# Android build step, run by exec-maven-plugin in generate-sources.
# Needs Debian's aapt and framework-res.apk:  apt-get install -y aapt android-framework-res
# Args: <app package> <project basedir> <project build dir>
# Reads  <build>/aar/main/*.aar, <build>/aar/test/*.aar (copied there by maven-dependency-plugin)
# Writes:
#   <build>/classes/**, <build>/test-classes/**  the AARs' classes.jar contents (javac and surefire
#                                                put these folders on their class paths anyway)
#   <build>/generated-sources/r/**/R.java   R of the app and of every AAR whose code uses R
#                                           (via <build>/aapt-r, copied only when changed)
#   <build>/resources.ap_                   compiled resources (resources.arsc, res/, binary manifest)
#   <build>/test-classes/com/android/tools/test_config.properties   tells Robolectric where they are
set -euo pipefail
pkg=$1 base=$2 build=$3
framework=/usr/share/android-framework-res/framework-res.apk

# 1. unzip each AAR into a folder of its own, and its classes into the matching class folder
unpack() {  # <aar folder> <class folder>
  local f d
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"   # keep the jars' manifests out of ours
}
unpack "$build/aar/main" "$build/classes"
unpack "$build/aar/test" "$build/test-classes"

# 2. aapt: app res first (with several -S the first one wins), AAR res after as overlays
res=()
if [ -d "$base/src/main/res" ]; then res+=(-S "$base/src/main/res"); fi
extra=()
for d in "$build"/aar/main/*/; do
  # the androidx/material AARs repeat the support library's resources under the same names, with
  # other attribute formats: theirs are left out, their R is made from the support library's
  case $(basename "$d") in androidx.*|com.google.android.material.*) ;;
    *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;;
  esac
  # an AAR whose R.txt is non-empty has code that reads its own <package>.R
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
opts=()
if [ ${#extra[@]} -gt 0 ]; then opts+=(--extra-packages "$(IFS=:; echo "${extra[*]}")"); fi
if [ -d "$base/src/main/assets" ]; then opts+=(-A "$base/src/main/assets"); fi
rm -rf "$build/aapt-r" && mkdir -p "$build/aapt-r" "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res[@]}" "${opts[@]}" \
  -J "$build/aapt-r" \
  -F "$build/resources.ap_"
# copy only the R.java files that changed: a rewritten R.java would make javac recompile everything
(cd "$build/aapt-r" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$build/aapt-r/$f" "$build/generated-sources/r/$f"; then
    mkdir -p "$(dirname "$build/generated-sources/r/$f")"
    cp "$build/aapt-r/$f" "$build/generated-sources/r/$f"
  fi
done

# 3. Robolectric's build-system API: it reads this from the test class path
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$pkg
PROPS
