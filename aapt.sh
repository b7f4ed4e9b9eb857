#!/usr/bin/env bash
# Run by Maven (pom.xml) from the project's root. With no argument: unzips the AARs that Maven
# copied to target/aars, puts their classes into target/classes, and has Debian's aapt make R and
# target/resources.ap_ from the app's res and theirs. With "test": puts the classes of the
# androidx.test AARs into target/test-classes.
set -euo pipefail
cd target
unpack() { # unpack <aar> <folder for its classes>: prints the AAR's folder
    local d=aar/$(basename "$1" .aar) j
    mkdir -p "$d" "$2" && (cd "$d" && jar xf "../../$1")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "../$j")
    done
    echo "$d"
}
if [ "${1:-}" = test ]; then
    for a in test-aars/*/*.aar; do unpack "$a" test-classes >/dev/null; done
    exit 0
fi
res=(-S ../src/main/res)
for a in aars/*/*.aar; do
    d=$(unpack "$a" classes)
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
mkdir -p generated-sources/aapt
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J generated-sources/aapt -F resources.ap_ \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.google.android.material
# aapt writes a Manifest.java for each package; the app's own stands in src/main/java.
find generated-sources/aapt -name Manifest.java -delete
