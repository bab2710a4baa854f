#!/bin/sh
# Unpacks the AARs that Maven copied into $1: their classes and bundled jars into $2 (the class
# path of the module), their resources, R.txt and manifest into $3/<aar>/ for aapt. Two things
# Debian's aapt 1 can't read are mended on the copies: the short <id name="x"/> form, and
# android:lStar (newer than its framework-res.apk), which becomes a plain android_lStar attr so
# that the styleable field ColorStateListItem_android_lStar stays.
set -e
aars=$1 classes=$2 res=$3
rm -rf "$res" && mkdir -p "$classes" "$res"
for aar in "$aars"/*.aar; do
	name=$(basename "$aar" .aar)
	tmp=$res/.tmp-$name
	mkdir -p "$tmp"
	unzip -qqo "$aar" -d "$tmp"
	for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
		[ -f "$jar" ] || continue
		unzip -qqo "$jar" -d "$classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
		unzip -qqo "$jar" "META-INF/*.kotlin_module" -d "$classes" 2>/dev/null || [ $? -eq 11 ]
	done
	if [ -d "$tmp/res" ] || [ -s "$tmp/R.txt" ]; then
		mkdir -p "$res/$name"
		[ -d "$tmp/res" ] && mv "$tmp/res" "$res/$name/res"
		cp "$tmp/AndroidManifest.xml" "$res/$name/"
		[ -f "$tmp/R.txt" ] && cp "$tmp/R.txt" "$res/$name/"
	fi
	rm -rf "$tmp"
done
find "$res" -path '*/values*/*.xml' -exec sed -i \
	-e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
	-e 's|<attr name="android:lStar"[[:space:]]*/>|<attr name="android_lStar" format="float"/>|g' {} +
