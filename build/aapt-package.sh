#!/usr/bin/env bash
# Compile app + AAR resources with Debian's aapt (v1, Android 10):
#  - R.java (constant ids) for the app package and com.android.base, and every AAR's package (from the AAR's R.txt)
#  - a resource apk (resources.arsc + compiled xml + assets) for Robolectric (android_resource_apk)
# usage: aapt-package.sh FRAMEWORK_RES_APK AARS_DIR APP_RES APP_ASSETS MANIFEST R_GEN_DIR OUT_APK WORK_DIR
set -euo pipefail
FW=$1 AARS=$2 RES=$3 ASSETS=$4 MANIFEST=$5 GEN=$6 APK=$7 WORK=$8
command -v aapt >/dev/null || { echo "aapt not found: run build/install-aapt.sh" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: run build/install-aapt.sh" >&2; exit 1; }
rm -rf "$WORK" "$GEN"; mkdir -p "$WORK/res" "$GEN" "$(dirname "$APK")"

# framework-res.apk (bookworm) is API 29; AAR resources name a few API 31 framework symbols:
# android:attr/lStar (androidx.core >= 1.7) and android:color/system_* (material >= 1.5, color-v31).
# Give aapt a second "android" include defining those that framework-res lacks, at their real public
# ids (from android-all 15's android.R; public ids never change). At run time Robolectric resolves them
# from its SDK 35 framework. (A newer framework-res, e.g. Debian 13's, has them: then no stub.)
fw_syms=$(aapt dump resources "$FW" 2>/dev/null | sed -n 's/.* android:\([a-z]*\/[A-Za-z0-9_]*\):.*/\1/p' | sort -u)
stub=""
while read -r type name id; do
  if ! grep -qx "$type/$name" <<<"$fw_syms"; then
    case $type in
      attr)  stub+="  <attr name=\"$name\" format=\"float\"/>";;
      color) stub+="  <color name=\"$name\">#ff000000</color>";;
    esac
    stub+="<public type=\"$type\" name=\"$name\" id=\"$id\"/>"$'\n'
  fi
done <<'SYMS'
attr lStar 0x01010647
color system_accent1_0 0x01060037
color system_accent1_10 0x01060038
color system_accent1_100 0x0106003a
color system_accent1_1000 0x01060043
color system_accent1_200 0x0106003b
color system_accent1_300 0x0106003c
color system_accent1_400 0x0106003d
color system_accent1_50 0x01060039
color system_accent1_500 0x0106003e
color system_accent1_600 0x0106003f
color system_accent1_700 0x01060040
color system_accent1_800 0x01060041
color system_accent1_900 0x01060042
color system_accent2_0 0x01060044
color system_accent2_10 0x01060045
color system_accent2_100 0x01060047
color system_accent2_1000 0x01060050
color system_accent2_200 0x01060048
color system_accent2_300 0x01060049
color system_accent2_400 0x0106004a
color system_accent2_50 0x01060046
color system_accent2_500 0x0106004b
color system_accent2_600 0x0106004c
color system_accent2_700 0x0106004d
color system_accent2_800 0x0106004e
color system_accent2_900 0x0106004f
color system_accent3_0 0x01060051
color system_accent3_10 0x01060052
color system_accent3_100 0x01060054
color system_accent3_1000 0x0106005d
color system_accent3_200 0x01060055
color system_accent3_300 0x01060056
color system_accent3_400 0x01060057
color system_accent3_50 0x01060053
color system_accent3_500 0x01060058
color system_accent3_600 0x01060059
color system_accent3_700 0x0106005a
color system_accent3_800 0x0106005b
color system_accent3_900 0x0106005c
color system_neutral1_0 0x0106001d
color system_neutral1_10 0x0106001e
color system_neutral1_100 0x01060020
color system_neutral1_1000 0x01060029
color system_neutral1_200 0x01060021
color system_neutral1_300 0x01060022
color system_neutral1_400 0x01060023
color system_neutral1_50 0x0106001f
color system_neutral1_500 0x01060024
color system_neutral1_600 0x01060025
color system_neutral1_700 0x01060026
color system_neutral1_800 0x01060027
color system_neutral1_900 0x01060028
color system_neutral2_0 0x0106002a
color system_neutral2_10 0x0106002b
color system_neutral2_100 0x0106002d
color system_neutral2_1000 0x01060036
color system_neutral2_200 0x0106002e
color system_neutral2_300 0x0106002f
color system_neutral2_400 0x01060030
color system_neutral2_50 0x0106002c
color system_neutral2_500 0x01060031
color system_neutral2_600 0x01060032
color system_neutral2_700 0x01060033
color system_neutral2_800 0x01060034
color system_neutral2_900 0x01060035
SYMS
includes=(-I "$FW")
if [ -n "$stub" ]; then
  mkdir -p "$WORK/stub/res/values"
  echo '<manifest package="android"/>' > "$WORK/stub/AndroidManifest.xml"
  printf '<resources>\n%s</resources>\n' "$stub" > "$WORK/stub/res/values/public.xml"
  aapt package -f -x -M "$WORK/stub/AndroidManifest.xml" -S "$WORK/stub/res" -F "$WORK/android-stub.apk"
  includes+=(-I "$WORK/android-stub.apk")
fi

res=(-S "$RES")          # first -S wins: app resources override library ones
pkgs=()
declare -A libr          # package -> R.txt file(s) of the AARs with that package
for d in $(find "$AARS" -mindepth 1 -maxdepth 1 -type d | sort); do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AARs are built for aapt2; aapt (v1) rejects <id name=".."/> and a format= on android: attrs
    cp -r "$d/res" "$WORK/res/$n"
    find "$WORK/res/$n" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<dimen name=("[^"]*")>([^<]*%)</dimen>#<item name=\1 type="dimen" format="fraction">\2</item>#g' \
      -e 's#<id name=("[^"]*")[[:space:]]*/>#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    # aapt (v1) rejects a forward @id/x (declared by a later @+id/x in the same layout): make all @+id
    find "$WORK/res/$n" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # <macro> (material >= 1.5) is aapt2-only: inline each @macro/NAME, then drop the definitions
    if grep -q '<macro ' "$WORK/res/$n"/values*/*.xml 2>/dev/null; then
      sed -n 's#^[[:space:]]*<macro name="\([^"]*\)">\([^<&|]*\)</macro>.*#s|@macro/\1\\([^A-Za-z0-9_]\\)|\2\\1|g#p' \
        "$WORK/res/$n"/values*/*.xml > "$WORK/$n.macros.sed"
      find "$WORK/res/$n" -name '*.xml' -exec sed -i -f "$WORK/$n.macros.sed" -f "$WORK/$n.macros.sed" {} +
      find "$WORK/res/$n" -path '*/values*' -name '*.xml' -exec sed -i '/<macro name=/d' {} +
    fi
    res+=(-S "$WORK/res/$n")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    if [ -n "$p" ]; then pkgs+=("$p"); if [ -f "$d/R.txt" ]; then libr[$p]="${libr[$p]:-} $d/R.txt"; fi; fi
  fi
done
asset_args=(); if [ -d "$ASSETS" ]; then asset_args=(-A "$ASSETS"); fi
# (aapt warns about each use of the stub's lStar, past framework-res's attr count: harmless, filtered)
rc=0
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${includes[@]}" "${res[@]}" "${asset_args[@]}" \
  -J "$GEN" --output-text-symbols "$WORK" -F "$APK" > "$WORK/aapt.log" 2>&1 || rc=$?
grep -v -e 'entry index(1607) is beyond type entryCount' -e 'entry count inconsistent' \
  -e 'Entry identifier 0x647 is larger' -e 'Package not found for resource #01010647' "$WORK/aapt.log" >&2 || true
[ "$rc" -eq 0 ] || { echo "aapt failed ($rc)" >&2; exit "$rc"; }
# com.android.base.R: the app's own resources under the base module's package (same constant ids)
app_r=$(find "$GEN" -name R.java); mkdir -p "$GEN/com/android/base"
sed 's/^package [^;]*;/package com.android.base;/' "$app_r" > "$GEN/com/android/base/R.java"
# The app's R.java (all merged symbols) came from -J. Each library package gets an R.java with just the
# symbols of its AAR's R.txt (--extra-packages would copy every merged symbol into every package: with
# material that is ~100 MB of R.java and +10 s of javac).
for p in $(printf '%s\n' "${!libr[@]}" | sort); do
  mkdir -p "$GEN/${p//.//}"
  # shellcheck disable=SC2086
  sort -u ${libr[$p]} > "$WORK/lib-R.txt"
  awk -v pkg="$p" -f "$(dirname "$0")/lib-r.awk" "$WORK/R.txt" "$WORK/lib-R.txt" > "$GEN/${p//.//}/R.java"
done
echo "aapt: $(( ${#res[@]} / 2 )) res dirs; R.java for the app + ${#libr[@]} library packages; -> $APK"
