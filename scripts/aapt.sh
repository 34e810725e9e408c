#!/bin/bash
# Unpacks the aar dependencies (classes into target/classes, res for aapt),
# then runs Debian's aapt to make R.java and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/libres
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# dependants before dependencies: the first -S wins
ORDER="material easypermissions circleimageview materiallettericon glide gifdecoder appcompat appcompat-resources
 fragment activity recyclerview swiperefreshlayout drawerlayout viewpager2 viewpager coordinatorlayout transition
 constraintlayout cardview dynamicanimation vectordrawable-animated vectordrawable lifecycle customview core"
RES=()
PKGS=()
add_lib() {
    local dir=$1
    [ -d "$dir/res" ] || return 0
    for r in "${RES[@]}"; do [ "$r" = "$dir/res" ] && return 0; done
    RES+=("$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}

for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/libres/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'; done
        if [ -d "$dir/res" ]; then
            # aapt 1 does not read some aapt2 syntax
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
        fi
    fi
done

for n in $ORDER; do
    for dir in $T/libres/$n-[0-9]*; do [ -d "$dir" ] && add_lib "$dir"; done
done
for dir in $T/libres/*/; do add_lib "${dir%/}"; done

# the app's assets and the libraries' (e.g. materiallettericon's font) in one folder
rm -rf $T/assets && mkdir -p $T/assets
for a in $T/libres/*/assets; do [ -d "$a" ] && cp -r "$a"/. $T/assets/; done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/

ARGS=(-A $T/assets)
for r in "${RES[@]}"; do ARGS+=(-S "$r"); done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${ARGS[@]}" \
    -I $FRAMEWORK --extra-packages "$EXTRA" \
    -J $T/generated-sources/r -F $T/resources.ap_
