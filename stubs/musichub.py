#!/usr/bin/env python3
"""Stand-in for the music hub server that Api.kt talks to (the real one can't be reached here).

Serves the app's endpoints from stubs/catalog.json on 127.0.0.1:
  /api/home/bootstrap, /api/charts/official, /api/search, /api/artist/deep, /api/url,
  /media/<source>/<id>.wav (a generated chord per song) and /cover/<name>.png (a solid colour).
Catalog entries are one per source; entries with the same name and artists merge into one song
whose other versions go in "sources". A "vip" song answers as for a listener without membership:
a trial of PREVIEW_SECONDS. An entry with "playable": false answers ok:false.

    python3 stubs/musichub.py [--port 8765] [--catalog stubs/catalog.json]
"""
import argparse
import hashlib
import io
import json
import math
import os
import struct
import sys
import time
import urllib.parse
import wave
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREVIEW_SECONDS = 30
MAX_MEDIA_SECONDS = 45  # longer than the trial, so the trial stop comes first
RATE = 8000


def merge_key(t):
    return (t["name"].strip().lower(), t["artists"].strip().lower())


class Catalog:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.tracks = data["tracks"]
        self.lists = data["lists"]
        self.by_key = {f'{t["source"]}:{t["id"]}': t for t in self.tracks}
        self.updated = time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(os.path.getmtime(path)))

    def song(self, t, base):
        out = {k: v for k, v in t.items() if k != "playable"}
        out["cover"] = f"{base}/cover/{urllib.parse.quote(t['album'] or t['name'])}.png"
        return out

    def merged(self, tracks, base):
        """One song per name and artists, in first-seen order; every version goes in sources."""
        groups = {}
        for t in tracks:
            groups.setdefault(merge_key(t), []).append(t)
        out = []
        for versions in groups.values():
            song = self.song(versions[0], base)
            every = [t for t in self.tracks if merge_key(t) == merge_key(versions[0])]
            if len(every) > 1:
                song["sources"] = [self.song(t, base) for t in every]
            out.append(song)
        return out

    def charts(self, limit, base):
        out = []
        for lst in self.lists[:limit]:
            item = {k: v for k, v in lst.items() if k not in ("songs", "cover")}
            item["cover"] = f"{base}/cover/{lst['cover']}.png" if lst.get("cover") else ""
            item["songs"] = self.merged([self.by_key[k] for k in lst["songs"]], base)
            out.append(item)
        return out


def wav_bytes(key, seconds):
    """A chord of three tones picked from the key, with a gentle fade at both ends."""
    h = hashlib.sha1(key.encode()).digest()
    root = 196.0 * 2 ** (h[0] % 12 / 12)
    freqs = [root, root * 2 ** ((3 + h[1] % 2) / 12), root * 1.5]
    n = int(RATE * seconds)
    fade = RATE // 4
    frames = bytearray()
    for i in range(n):
        t = i / RATE
        v = sum(math.sin(2 * math.pi * f * t) for f in freqs) / 3
        env = min(1.0, i / fade, (n - i) / fade)
        frames += struct.pack("<h", int(v * env * 9000))
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(bytes(frames))
    return buf.getvalue()


def png_bytes(name, size=64):
    h = hashlib.md5(name.encode()).digest()
    rgb = bytes((60 + h[0] % 160, 60 + h[1] % 160, 60 + h[2] % 160))
    raw = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))

    ihdr = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


class Handler(BaseHTTPRequestHandler):
    catalog = None
    media = {}

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, json.dumps(obj, ensure_ascii=False).encode(), "application/json; charset=utf-8")

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        q = {k: v[0] for k, v in urllib.parse.parse_qs(url.query).items()}
        base = f"http://{self.headers.get('Host', '127.0.0.1')}"
        limit = int(q.get("limit", "50") or 50)
        cat = self.catalog
        path = url.path
        if path == "/api/home/bootstrap":
            official = {"updatedAt": cat.updated, "algorithm": "catalog-order", "lists": cat.charts(limit, base)}
            return self.send_json({"ok": True, "data": {"ok": True, "official": official}})
        if path == "/api/charts/official":
            return self.send_json({"ok": True, "data": {"lists": cat.charts(limit, base)}})
        if path == "/api/search":
            kw = q.get("q", "").strip().lower()
            hits = [t for t in cat.tracks if kw and any(kw in t[f].lower() for f in ("name", "artists", "album"))]
            items = cat.merged(hits, base)
            return self.send_json({"ok": True, "keyword": q.get("q", ""), "total": len(items), "items": items[:limit]})
        if path == "/api/artist/deep":
            name = q.get("name", "").strip().lower()
            hits = [t for t in cat.tracks if name and name in t["artists"].lower()]
            return self.send_json({"ok": True, "items": cat.merged(hits, base)[:limit]})
        if path == "/api/url":
            t = cat.by_key.get(f'{q.get("source", "")}:{q.get("id", "")}')
            if t is None:
                return self.send_json({"ok": False, "error": "找不到这首歌"})
            if t.get("playable", True) is False:
                return self.send_json({"ok": False, "error": f'{t["sourceName"]}暂时无法播放'})
            info = {"ok": True, "stream": f'{base}/media/{t["source"]}/{t["id"]}.wav'}
            if t.get("vip"):
                info.update(trial=True, previewSeconds=PREVIEW_SECONDS, requiresMembership=True)
            return self.send_json(info)
        if path.startswith("/media/") and path.endswith(".wav"):
            key = path[len("/media/"):-len(".wav")].replace("/", ":", 1)
            t = cat.by_key.get(key)
            if t is not None and t.get("playable", True) is not False:
                if key not in self.media:
                    seconds = min(MAX_MEDIA_SECONDS, int(t["duration"]) / 1000)
                    self.media[key] = wav_bytes(key, seconds)
                return self.send(200, self.media[key], "audio/wav")
        if path.startswith("/cover/") and path.endswith(".png"):
            name = urllib.parse.unquote(path[len("/cover/"):-len(".png")])
            return self.send(200, png_bytes(name), "image/png")
        self.send(404, b"not found", "text/plain")


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--catalog", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalog.json"))
    args = ap.parse_args()
    Handler.catalog = Catalog(args.catalog)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"music hub stand-in on http://127.0.0.1:{args.port}", file=sys.stderr)
    server.serve_forever()


if __name__ == "__main__":
    main()
