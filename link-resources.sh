#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes,
# their resources are linked with the app's by aapt into target/resources.ap_ and R.
set -e
res="" packages=""
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    case "$dir" in *support-compat*) ;; *) [ -d "$dir/res" ] && res="$res -S $dir/res" ;; esac
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    path=$(echo "$package" | tr . /)
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -qa "$path/R\\$"; then
        packages="$packages${packages:+:}$package"
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$packages"
