# Unpacks each AAR (the arguments) into its own folder and its classes.jar into target/classes, then
# makes the app's and the libraries' R classes with aapt and compiles them there too.
set -e
T=target
rm -rf $T/aar $T/gen
mkdir -p $T/aar $T/gen $T/classes
n=0 S= P=
for a in "$@"; do
  n=$((n + 1)) d=$T/aar/$n
  unzip -qo "$a" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/app.apk --extra-packages ${P#:}
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
