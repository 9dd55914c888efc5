#!/usr/bin/env bash
# Launcher of the agent host stand-in (see Host.java): lays out what the install folder lacks for
# domain-dommgr, keeping what is there, then starts the host on it with the modules named
# (domain-dommgr when none is). Arguments of the form -Dname=value are host settings.
# Usage: stubs/start-host.sh INSTALL [-Dsetting=value ...] [module ...]  (after mvn -B verify)
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)
install=$(mkdir -p "$1" && cd "$1" && pwd)
shift
settings=()
modules=()
for arg in "$@"; do
  case $arg in
    -D*) settings+=("$arg") ;;
    *) modules+=("$arg") ;;
  esac
done
[ ${#modules[@]} -gt 0 ] || modules=(domain-dommgr)
mkdir -p "$install/modules" "$install/lib/extensions" "$install/data"
[ -e "$install/modules/domain-dommgr.jar" ] || cp "$stubs/../dommgr/target/domain-dommgr.jar" "$install/modules/"
[ -e "$install/bootstrapconfig.xml" ] || cp "$stubs/../dommgr/bootstrapconfig.xml" "$install/"
exec java -Djava.library.path="$stubs/target" "${settings[@]}" \
  -cp "$stubs/target/classes:$stubs/target/lib/*" com.dallara.situate.stubs.Host "$install" "${modules[@]}"
