#!/usr/bin/env bash
# Called by exec-maven-plugin in the generate-sources phase (after maven-dependency-plugin has
# copied every AAR dependency to target/aars/<scope>/<artifactId>-<version>.aar).
#
#  1. unzips each AAR to target/aars-exploded/ and puts its classes.jar + libs/*.jar on the
#     class path by extracting them into target/classes (compile/runtime AARs) or
#     target/test-classes (test-scoped AARs, e.g. androidx.test:monitor from Robolectric);
#     patches three aapt2-only resource idioms so that aapt (v1) accepts them
#  2. runs aapt over src/main/res + every AAR's res/ -> R.java for the app package and for every
#     library package with a non-empty R.txt (target/generated-sources/r) + a binary resource
#     APK (target/resources.ap_) for Robolectric
#  3. writes com/android/tools/test_config.properties (Robolectric's "build system API") into
#     target/test-classes
#
# usage: build-android.sh <basedir> <build-dir> <app-package> <framework-res.apk>
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
FRAMEWORK_RES=${4:-/usr/share/android-framework-res/framework-res.apk}

AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
RES_APK=$TARGET/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

command -v aapt >/dev/null 2>&1 || { echo "aapt not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null 2>&1 || { echo "unzip not found (apt-get install -y unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "framework-res.apk not found at $FRAMEWORK_RES" >&2; exit 1; }

# a fresh class output each build: classes of sources moved out of the build must not linger (kotlinc reads
# target/classes as a class path entry, see pom.xml)
rm -rf "$CLASSES" "$TEST_CLASSES"
mkdir -p "$CLASSES" "$TEST_CLASSES" "$GEN"

# ---- 1. unpack AARs, AAR classes -> class path ------------------------------------------------
shopt -s nullglob
EXPLODED=$TARGET/aars-exploded
rm -rf "$EXPLODED"
for scope_dir in "$AARS"/*/; do
  scope=$(basename "$scope_dir")
  case "$scope" in
    test) dest=$TEST_CLASSES ;;
    *)    dest=$CLASSES ;;
  esac
  for aar_file in "$scope_dir"*.aar; do
    aar=$EXPLODED/$scope/$(basename "$aar_file" .aar)/
    mkdir -p "$aar"
    unzip -qo "$aar_file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    # aapt (v1) compatibility fixes for resources written for aapt2:
    #  - <id name="x"/> short form (lifecycle 2.3, savedstate 1.1)  -> <item type="id" name="x"/>
    #  - format="..." on android: attrs inside <declare-styleable> (constraintlayout 2.x) -> dropped
    #    (aapt: 'Attribute "android:alpha" has already been defined')
    if [ -d "${aar}res" ]; then
      find "${aar}res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
        {} +
      #  - forward references to ids declared later in the same file (material 1.3+ layouts)
      find "${aar}res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done
done

# ---- 2. aapt ---------------------------------------------------------------------------------
# app res first: with aapt the left-most -S wins, later ones are overlays (--auto-add-overlay)
res_args=(-S "$BASEDIR/src/main/res")
packages=()
for aar in "$EXPLODED"/compile/*/ "$EXPLODED"/runtime/*/; do
  if [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ]; then
    res_args+=(-S "${aar}res")
  fi
  # an R class is needed for every library whose code may reference resources (non-empty R.txt)
  if [ -s "${aar}R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "${aar}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
  fi
done
# the other packages whose R the project's code imports (com.jd.ad.sdk keeps its own R.java with fixed ids)
packages+=(com.lannerio.clouddisk.release com.lannerio.framework com.fn.sdk com.dormelor.sdk com.kwad.sdk
  com.qq.e com.yd.ydsdk com.yd.newsdk com.bravavik.android com.mbridge.msdk)
extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m \
  --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  --extra-packages "$extra_packages" \
  -J "$GEN" \
  -F "$RES_APK"

# ---- 3. Robolectric build-system config --------------------------------------------------------
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
EOF

echo "build-android.sh: $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PACKAGE + ${#packages[@]} library packages"
