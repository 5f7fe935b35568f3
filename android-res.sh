#!/bin/sh
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin
# copied, puts their classes on the class paths, and makes R (for the app and every library
# package) and the resource apk that Robolectric reads, with Debian's aapt.
set -e
T="$(cd "$(dirname "$0")" && pwd)/target"
cd "$T"
unpack() { # $1 folder of .aar files, $2 folder of unpacked aars, $3 where their classes go
  mkdir -p "$3"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$2/$(basename "$a" .aar)"
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$3" && jar xf "$j")
    done
  done
  rm -rf "$3/META-INF"
}
unpack "$T/aar" "$T/aars" "$T/classes"
unpack "$T/test-aar" "$T/test-aars" "$T/test-classes"

RES="" PKGS="com.qianfanyun.base"
for d in "$T"/aars/*; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
  -J generated-sources/r -F resources.ap_
