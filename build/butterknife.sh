#!/usr/bin/env bash
# ButterKnife's view bindings (process-classes): the sources hold the *_ViewBinding classes that the
# annotation processor once wrote for most classes, not for all. The processor (butterknife-compiler)
# runs over the classes that bind views and its output is compiled for the bindings the sources lack.
set -euo pipefail
target=$1 cp=$2
src=$target/src-in gen=$target/generated-sources/butterknife
rm -rf "$gen" && mkdir -p "$gen"
mapfile -t files < <(grep -rlE '@(BindViews?|OnClick|OnLongClick|OnItemClick|OnItemSelected|OnTextChanged|OnCheckedChanged|OnTouch|OnEditorAction|OnFocusChange|OnPageChange|Bind(String|Color|Drawable|Dimen|Bool|Int|Array|Bitmap|Float|Font|Anim))\b' "$src" --include=*.java | grep -v '_ViewBinding\.java$')
[ ${#files[@]} -gt 0 ] || exit 0
# the processor reads javac's trees (R.id names), which JDK 17 keeps in jdk.compiler
javac -J--add-exports=jdk.compiler/com.sun.tools.javac.tree=ALL-UNNAMED -J--add-exports=jdk.compiler/com.sun.tools.javac.code=ALL-UNNAMED \
  -J--add-exports=jdk.compiler/com.sun.tools.javac.util=ALL-UNNAMED -proc:only -nowarn -processorpath "$(ls "$target"/butterknife-processor/*.jar | tr '\n' ':')" \
  -processor butterknife.compiler.ButterKnifeProcessor -cp "$target/classes:$cp" -s "$gen" -d "$gen" "${files[@]}"
# a binding the sources already hold stays theirs
( cd "$gen" && find . -name '*_ViewBinding.java' ) | while read -r f; do
  [ -f "$src/$f" ] && rm "$gen/$f"
done
mapfile -t out < <(find "$gen" -name '*.java')
[ ${#out[@]} -gt 0 ] || exit 0
javac -proc:none -nowarn -encoding UTF-8 -d "$target/classes" -cp "$target/classes:$cp" "${out[@]}"
