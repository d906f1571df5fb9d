#!/usr/bin/env bash
# Installs the Debian tools the build needs (aapt, the framework resources it links against, unzip).
# Idempotent: does nothing when they are there.
need=(); command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
[ ${#need[@]} -eq 0 ] && exit 0
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo; export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -q >&2; $SUDO apt-get install -y -q --no-install-recommends "${need[@]}" >&2
