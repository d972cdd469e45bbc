#!/usr/bin/env bash
# Builds the robot and runs a battle of pa3k.Bot in the Robocode engine, then prints the results.
#   ./battle.sh [-gui] [rounds] [opponents]
# rounds defaults to 10, opponents (comma-separated) to sample.Walls; -gui shows Robocode's window.
set -e
cd "$(dirname "$0")"
display="-nodisplay -nosound"
if [ "$1" = "-gui" ]; then display=""; shift; fi
rounds=${1:-10}
opponents=${2:-sample.Walls}

mvn -q -B compile dependency:copy-dependencies -DincludeScope=test -DoutputDirectory=target/lib
home=target/robocode
mkdir -p "$home/robots" "$home/config"
if [ ! -d "$home/robots/sample" ]; then
	(cd "$home/robots" && jar xf ../../lib/robocode.samples-*.jar)
fi
echo "robocode.options.development.path=$PWD/target/classes" > "$home/config/robocode.properties"
cat > "$home/pa3k.battle" <<BATTLE
robocode.battleField.width=800
robocode.battleField.height=600
robocode.battle.numRounds=$rounds
robocode.battle.selectedRobots=pa3k.Bot*,$opponents
BATTLE
cd "$home"
rm -f results.txt
java --add-opens=java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-exports=java.desktop/sun.awt=ALL-UNNAMED \
	-Djava.security.manager=allow -Xmx512m -cp "../lib/*" robocode.Robocode \
	-battle "$PWD/pa3k.battle" $display -results "$PWD/results.txt"
cat results.txt
