#!/usr/bin/env python3
# Stand-in for an Xtream panel, used to run and try the app locally. NOT a real panel:
# it answers a small subset of the protocol from stubs/panel_data.json (re-read on every
# request) and serves streams from a local media folder. Standard library only.
#
#   python3 stubs/xtream_panel.py [--port 8080] [--host 127.0.0.1] [--data stubs/panel_data.json] [--media DIR]
#                                 [--rate KBPS]   (pace streams, e.g. to see active_cons while playing)
#
# Endpoints:
#   GET /player_api.php?username=U&password=P[&action=...]
#       no action: login ({"user_info", "server_info"}); wrong login: {"user_info": {"auth": 0}}
#       actions: get_live_categories get_live_streams get_vod_categories get_vod_streams
#                get_series_categories get_series (lists only for active accounts)
#   GET /images/<name>.png                 from stubs/images/
#   GET /live/U/P/<id>.<ext>, /movie/U/P/<id>.<ext>
#       serves <media>/<id>.<ext>, else <media>/sample.<ext>; counts toward active_cons
import argparse
import json
import os
import re
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, "images")
ACTIONS = {
    "get_live_categories": "live_categories", "get_live_streams": "live_streams",
    "get_vod_categories": "vod_categories", "get_vod_streams": "vod_streams",
    "get_series_categories": "series_categories", "get_series": "series",
}
IMAGE_KEYS = {"stream_icon", "cover", "cover_big", "backdrop_path", "movie_image"}
STREAM_SECTIONS = {"live": "live_streams", "movie": "vod_streams"}
CONTENT_TYPES = {"ts": "video/mp2t", "mp4": "video/mp4"}
CHUNK = 64 * 1024

active = {}  # username -> number of streams being sent right now
active_lock = threading.Lock()


def change_active(user, delta):
    with active_lock:
        active[user] = max(0, active.get(user, 0) + delta)


def account_status(acc):
    if acc.get("disabled") or str(acc.get("status", "")).lower() == "disabled":
        return "Disabled"
    exp = acc.get("exp_date")
    if exp not in (None, "") and int(exp) < time.time():
        return "Expired"
    return "Active"


class Handler(BaseHTTPRequestHandler):
    server_version = "XtreamStandIn/0.1"
    args = None  # set in main()

    # ---- helpers -------------------------------------------------------
    def load(self):
        with open(self.args.data, encoding="utf-8") as f:
            return json.load(f)

    def find_account(self, data, user, password):
        for acc in data.get("accounts", []):
            if str(acc.get("username")) == user and str(acc.get("password")) == password:
                return acc
        return None

    def host_parts(self):
        host = self.headers.get("Host") or "%s:%s" % (self.args.host, self.args.port)
        parts = urlsplit("//" + host)
        return host, parts.hostname or self.args.host, parts.port or self.args.port

    def absolutize(self, value, base, image=False):
        if isinstance(value, list):
            return [self.absolutize(v, base, image) for v in value]
        if isinstance(value, dict):
            return {k: self.absolutize(v, base, k in IMAGE_KEYS) for k, v in value.items()}
        if image and isinstance(value, str) and value.startswith("/"):
            return base + value
        return value

    def send_body(self, code, content_type, body):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, code=200):
        self.send_body(code, "application/json; charset=utf-8", json.dumps(obj).encode("utf-8"))

    def send_plain(self, code, text):
        self.send_body(code, "text/plain; charset=utf-8", (text + "\n").encode("utf-8"))

    # ---- routing -------------------------------------------------------
    def do_GET(self):
        url = urlsplit(self.path)
        path = unquote(url.path)
        try:
            if path == "/player_api.php":
                self.player_api(parse_qs(url.query))
            elif path.startswith("/images/"):
                self.image(path[len("/images/"):])
            elif (path.split("/") + [""])[1] in STREAM_SECTIONS:
                self.stream(path)
            else:
                self.send_plain(404, "not found")
        except (BrokenPipeError, ConnectionResetError):
            pass

    def player_api(self, query):
        q = {k: v[0] for k, v in query.items()}
        data = self.load()
        acc = self.find_account(data, q.get("username", ""), q.get("password", ""))
        if acc is None:
            return self.send_json({"user_info": {"auth": 0}})
        host, hostname, port = self.host_parts()
        status = account_status(acc)
        action = q.get("action")
        if not action or status != "Active":
            exp = acc.get("exp_date")
            now = int(time.time())
            with active_lock:
                cons = active.get(acc["username"], 0)
            return self.send_json({
                "user_info": {
                    "username": acc["username"], "auth": 1, "status": status,
                    "exp_date": None if exp in (None, "") else str(exp), "active_cons": str(cons),
                    "max_connections": str(acc.get("max_connections", 1)),
                },
                "server_info": {
                    "url": hostname, "port": str(port), "server_protocol": "http", "timestamp_now": now,
                },
            })
        if action not in ACTIONS:
            return self.send_json({"error": "unknown action %r" % action}, 400)
        self.send_json(self.absolutize(data.get(ACTIONS[action], []), "http://" + host))

    def image(self, name):
        file = os.path.join(IMAGES, name)
        if not re.fullmatch(r"[\w.-]+\.png", name) or not os.path.isfile(file):
            return self.send_plain(404, "no such image")
        with open(file, "rb") as f:
            self.send_body(200, "image/png", f.read())

    def stream(self, path):
        m = re.fullmatch(r"/(live|movie)/([^/]+)/([^/]+)/([^/.]+)\.(\w+)", path)
        if not m:
            return self.send_plain(404, "not found")
        kind, user, password, sid, ext = m.groups()
        data = self.load()
        acc = self.find_account(data, user, password)
        if acc is None:
            return self.send_plain(401, "bad credentials")
        if account_status(acc) != "Active":
            return self.send_plain(403, "account %s" % account_status(acc).lower())
        if not any(str(s.get("stream_id")) == sid for s in data.get(STREAM_SECTIONS[kind], [])):
            return self.send_plain(404, "no such %s stream" % kind)
        file = None
        if self.args.media:
            for name in ("%s.%s" % (sid, ext), "sample.%s" % ext):
                candidate = os.path.join(self.args.media, name)
                if os.path.isfile(candidate):
                    file = candidate
                    break
        if file is None:
            return self.send_plain(404, "no media file for %s.%s" % (sid, ext))
        change_active(acc["username"], +1)
        try:
            with open(file, "rb") as f:
                self.send_response(200)
                self.send_header("Content-Type", CONTENT_TYPES.get(ext.lower(), "application/octet-stream"))
                self.send_header("Content-Length", str(os.fstat(f.fileno()).st_size))
                self.end_headers()
                sent, start = 0, time.monotonic()
                while True:
                    chunk = f.read(CHUNK)
                    if not chunk:
                        break
                    if self.args.rate:  # pace before writing, so the count ends with the last byte
                        time.sleep(max(0.0, sent / (self.args.rate * 1024.0) - (time.monotonic() - start)))
                    self.wfile.write(chunk)
                    sent += len(chunk)
        except (BrokenPipeError, ConnectionResetError):
            pass  # client went away
        finally:
            change_active(acc["username"], -1)


def main():
    p = argparse.ArgumentParser(description="Local stand-in for an Xtream panel (not a real panel).")
    p.add_argument("--host", default="127.0.0.1")
    p.add_argument("--port", type=int, default=8080)
    p.add_argument("--data", default=os.path.join(HERE, "panel_data.json"))
    p.add_argument("--media", default=None, help="folder with <id>.<ext> or sample.<ext> video files")
    p.add_argument("--rate", type=float, default=0, help="limit each stream to this many KB/s (0: no limit)")
    Handler.args = p.parse_args()
    server = ThreadingHTTPServer((Handler.args.host, Handler.args.port), Handler)
    server.daemon_threads = True
    print("Xtream stand-in on http://%s:%d (data %s, media %s)" % (
        Handler.args.host, Handler.args.port, Handler.args.data, Handler.args.media or "-"), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
