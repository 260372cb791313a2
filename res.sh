# The resource step: AAR classes, R, resource apk, BuildConfig
set -e
t=target
rm -rf $t/classes
mkdir -p $t/x $t/classes $t/gen
cp -r stubs/com $t/gen
for a in $t/dependency/*; do
d=$t/x/${a##*/}
unzip -qo $a -d $d
unzip -qo $d/classes.jar -d $t/classes
[ ! -d $d/res ] || { find $d/res -path '*values*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +; S="$S -S $d/res"; }
P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/res.apk --extra-packages ${P#:}
echo "package com.selsalix.motionvibe;public class BuildConfig{public static final String FLAVOR=\"$1\",VERSION_NAME=\"$2\";}" >$t/gen/com/selsalix/motionvibe/BuildConfig.java
