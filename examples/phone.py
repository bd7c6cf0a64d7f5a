#!/usr/bin/env python3
"""A phone controller for the TV's phone server (the TVSocket natives' stand-in, stubs/native).

    python3 examples/phone.py PORT LINE...

Connects to 127.0.0.1:PORT (retrying until the server listens), sends each LINE in turn: a JSON
control message such as '{"key":21}' or '{"voice":1}', "audio N" (N samples of a 440 Hz tone, sent
as "buffer <bytes>" and 16 kHz 16-bit mono PCM) or "wait MS"; then prints what the TV sends until
it closes the connection or 10 s pass quietly.
"""
import math, socket, struct, sys, time

port = int(sys.argv[1])
while True:
    try:
        s = socket.create_connection(("127.0.0.1", port))
        break
    except OSError:
        time.sleep(0.5)
print("phone: connected")
for line in sys.argv[2:]:
    if line.startswith("audio "):
        n = int(line.split()[1])
        pcm = b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * 440 * i / 16000))) for i in range(n))
        s.sendall(b"buffer %d\n" % len(pcm) + pcm)
    elif line.startswith("wait "):
        time.sleep(int(line.split()[1]) / 1000)
    else:
        s.sendall((line + "\n").encode())
    print("phone ->", line)
s.settimeout(10)
try:
    for got in s.makefile(encoding="utf-8"):
        print("phone <-", got.rstrip())
except socket.timeout:
    pass
