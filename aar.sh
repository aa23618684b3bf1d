# Run by the pom: AAR classes and an R for each, the app's R and resources.
set -e
g=target/generated-sources/r
n=0
for a; do
  d=target/aar/$(basename $a)
  mkdir -p $d && unzip -qo $a -d $d && unzip -qo $d/classes.jar -d target/classes
  [ -s $d/R.txt ] || continue
  n=$((n + 1))
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  mkdir -p $g/${p//.//}
  awk -v p=$p -v n=$n 'BEGIN { print "package " p "; public final class R {" }
    $2 != t { if (t) print "}"; t = $2; print "public static final class " t " {" }
    { print "public static final " $1 " " $3 " = " ($1 == "int[]" ? "{" substr($0, index($0, "{") + 1) : $2 == "styleable" ? $4 : 2113929216 + n * 65536 + NR) ";" }
    END { print "}}" }' $d/R.txt > $g/${p//.//}/R.java
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -I /usr/share/android-framework-res/framework-res.apk -J $g -F target/multibank.apk
javac -d target/classes $(find $g -name "*.java")
