#!/usr/bin/env bash
# Device stand-in: a machine with no sound card gets a PulseAudio null sink, so JavaFX media
# plays in real time and tracks end on time. Needs the Debian packages pulseaudio and
# libasound2-plugins. Nothing in the app changes for it.
set -eu
pulseaudio --check 2>/dev/null && exit 0
pulseaudio --daemonize=yes --exit-idle-time=-1 -n \
  --load="module-null-sink sink_name=nul" --load=module-native-protocol-unix --load=module-always-sink
