#!/usr/bin/env python3
"""Stand-in for the ValvaDex collector, not the real server. It speaks the agent's frame
(flag, pcode, oid, pack type, length, body; see TcpSession), prints each frame it gets, gives
sysids (one per workspace, product and oid) and sends control packs typed on its standard input:
  get            read the agent's settings
  set key=value  change a setting
  del key        remove a setting
Usage: python3 stubs/collector.py [port]   (default 6600)"""
import socket, struct, sys, threading

TYPES = {256: "ParamPack", 512: "CounterPack1", 768: "EventPack", 1024: "ProfilePack", 1792: "TextPack",
         2048: "AgentPropertyPack", 2304: "LogSinkPack", 2560: "OpenMxPack", 2561: "OpenMxHelpPack", 2816: "ZipPack"}
agents, sysids = [], {}


class Reader:
    def __init__(self, b):
        self.b, self.i = b, 0

    def take(self, fmt):
        v = struct.unpack_from(">" + fmt, self.b, self.i)
        self.i += struct.calcsize(">" + fmt)
        return v[0]

    def text(self):
        n = self.take("i")
        self.i += n
        return self.b[self.i - n:self.i].decode()

    def value(self):
        tag = self.take("b")
        return {1: self.text, 2: self.map, 3: lambda: self.take("d")}.get(tag, lambda: None)()

    def map(self):
        return {self.text(): self.value() for _ in range(self.take("i"))}


def text(s):
    b = s.encode()
    return struct.pack(">i", len(b)) + b


def value(v):
    if isinstance(v, dict):
        return b"\x02" + struct.pack(">i", len(v)) + b"".join(text(k) + value(x) for k, x in v.items())
    if isinstance(v, (int, float)):
        return b"\x03" + struct.pack(">d", v)
    return b"\x01" + text(str(v))


def param_frame(id, m):
    body = struct.pack(">hqiqi?", 256, 0, 0, 0, id, True) + value(m)[1:]
    return struct.pack(">bqihi", 0, 0, 0, 256, len(body)) + body


def show(flag, pcode, oid, ptype, body, conn):
    print("frame flag=%d mask=%d pack=%s pcode=%d oid=%d length=%d%s" % (flag, flag & 3, TYPES.get(ptype, ptype),
          pcode, oid, len(body), " ack-requested" if flag & 8 and flag > 0 else ""), flush=True)
    if flag == -2:
        print("  time sync: agent time %d" % struct.unpack(">q", body)[0], flush=True)
        return
    try:
        r = Reader(body)
        r.take("h"), r.take("q"), r.take("i"), r.take("q")
        if ptype == 256:
            id, request, m = r.take("i"), r.take("?"), r.map()
            if id == 100:
                key = (m["wsid"], int(m["product"]), int(m["oid"]))
                sysid = sysids.setdefault(key, 1 + sum(1 for k in sysids if k[:2] == key[:2]))
                print("  sysid request %s -> %d" % (key, sysid), flush=True)
                conn.sendall(param_frame(100, {"sysid": sysid}))
            else:
                print("  answer id=%d %s" % (id, m), flush=True)
        elif ptype == 768:
            level, title, status = r.take("i"), r.text(), r.take("i")
            print("  event %s: %s" % (title, r.text()), flush=True)
        elif ptype == 2048:
            print("  properties %s" % r.map(), flush=True)
        elif ptype == 2304:
            print("  log %s tags=%s fields=%s content=%r" % (r.text(), r.map(), r.map(), r.text()), flush=True)
    except Exception:
        pass


def serve(conn):
    f = conn.makefile("rb")
    try:
        while True:
            head = f.read(19)
            if len(head) < 19:
                break
            flag, pcode, oid, ptype, n = struct.unpack(">bqihi", head)
            show(flag, pcode, oid, ptype, f.read(n), conn)
    except OSError:
        pass
    print("agent disconnected", flush=True)
    agents.remove(conn) if conn in agents else None


def commands():
    for line in sys.stdin:
        words = line.strip().split(" ", 1)
        if words[0] == "get":
            frame = param_frame(4, {})
        elif words[0] == "set" and "=" in words[-1]:
            frame = param_frame(14, {"config": dict([words[1].split("=", 1)])})
        elif words[0] == "del" and len(words) == 2:
            frame = param_frame(14, {"config": {words[1]: ""}})
        else:
            print("commands: get | set key=value | del key", flush=True)
            continue
        for conn in agents[-1:]:
            conn.sendall(frame)


server = socket.socket()
server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
server.bind(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 6600))
server.listen()
print("collector stand-in listening on %s:%d" % server.getsockname(), flush=True)
threading.Thread(target=commands, daemon=True).start()
while True:
    conn, addr = server.accept()
    print("agent connected from %s:%d" % addr, flush=True)
    agents.append(conn)
    threading.Thread(target=serve, args=(conn,), daemon=True).start()
