# The NetBIOS side of the device-scan test's host: run inside the test's network namespace, it answers
# node status queries on UDP 137 with the names given (first the host's, last its group) and quits after
# 30 s. Other datagrams (the sweep's empty ones) get no answer.
import socket
import struct
import sys
import time

names = sys.argv[1:]
sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
sock.bind(("0.0.0.0", 137))
sock.settimeout(0.5)
print("ready", flush=True)
end = time.time() + 30
while time.time() < end:
    try:
        query, peer = sock.recvfrom(512)
    except socket.timeout:
        continue
    # Header, encoded name "*", type NBSTAT (0x21), class IN.
    if len(query) != 50 or query[46:48] != b"\x00\x21":
        continue
    entries = b"".join(name.ljust(15).encode()[:15] + b"\x00" + (b"\x84\x00" if i else b"\x04\x00")
                       for i, name in enumerate(names))
    rdata = bytes([len(names)]) + entries + bytes(46)
    # The question comes back as the answer's name, type and class; then TTL, data length, data.
    reply = query[:2] + b"\x84\x00\x00\x00\x00\x01\x00\x00\x00\x00" + query[12:50] + struct.pack(">IH", 0, len(rdata)) + rdata
    sock.sendto(reply, peer)
