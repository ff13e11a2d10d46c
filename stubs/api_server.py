#!/usr/bin/env python3
"""Stand-in for the app's API server (Constants.API_URL), which can't be had here.

Serves under /ifuture/ the calls the app makes, computed from each request and from the data
file, which it reads on every request: python3 stubs/api_server.py PORT [DATA_FILE].
Replies are {"data": [...]}; times are yyyyMMddHHmm, stamped with today's date.
"""
import datetime
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "api_data.json")
WAVE = [0, 1, 2, 1, 0, -1, -2, -1]
served = {}  # code -> number of quotes served
trend = {}  # code -> [(time, price)] of every quote served


def now():
    return datetime.datetime.now().strftime("%Y%m%d%H%M")


def stamped(items, after):
    """Items with today's date before their time of day, later than `after`, newest first."""
    today = datetime.date.today().strftime("%Y%m%d")
    out = [dict(item, time=today + item["time"]) for item in items]
    return sorted((i for i in out if i["time"] > after), key=lambda i: i["time"], reverse=True)


def quote(product, bourse_code):
    """The product's price moves a small step on each request; change is against last close."""
    code = product["code"]
    n = served.get(code, 0)
    served[code] = n + 1
    price = round(product["price"] * (1 + 0.001 * WAVE[n % len(WAVE)]), 2)
    trend.setdefault(code, []).append((now(), price))
    change = price - product["last_close"]
    return {"code": code, "name": product["name"], "bourse_code": bourse_code,
            "price": "%.2f" % price, "change": "%.2f" % change,
            "change_percent": "%.2f" % (change * 100 / product["last_close"]), "rise": change > 0}


def batch_futures(data, q):
    rows = [quote(i, "") for i in data["indices"]]
    products = {p["code"]: (p, b["code"]) for b in data["bourses"] for p in b["products"]}
    ids = [i for i in q.get("ids", "").split(",") if i in products]
    if ids:
        rows += [quote(*products[i]) for i in ids]
    else:
        for b in data["bourses"]:
            if b["code"] == q.get("exchange"):
                rows += [quote(p, b["code"]) for p in b["products"]]
    return rows


def notifications(data, q, host):
    rows = []
    for item in data["notifications"].get(q.get("agentcode", ""), []):
        row = dict(item)
        if "url" in row:
            row["url"] = "http://%s/ifuture/%s" % (host, row["url"])
        rows.append(row)
    return rows


CALLS = {
    "getSelectedStock": lambda d, q, h: d["selected_stocks"].get(q.get("account", ""), []),
    "getBourseList": lambda d, q, h: [{"code": b["code"], "name": b["name"],
                                       "products": [{"code": p["code"], "name": p["name"]} for p in b["products"]]}
                                      for b in d["bourses"]],
    "getBatchFutures": lambda d, q, h: batch_futures(d, q),
    "getNotification": notifications,
    "getNewsList": lambda d, q, h: stamped(d["news"], q.get("datetime", "")),
    "getOutlineList": lambda d, q, h: stamped([i for i in d["outlines"] if i["category"] == q.get("category")], ""),
    "getFutureTrend": lambda d, q, h: [{"time": t, "price": "%.2f" % p}
                                       for t, p in trend.get(q.get("id"), []) if t > q.get("datetime", "")],
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        name = url.path.rsplit("/", 1)[-1]
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/ifuture/" + name and name in CALLS:
            with open(DATA_FILE, encoding="utf-8") as f:
                data = json.load(f)
            body = json.dumps({"data": CALLS[name](data, query, self.headers["Host"])}, ensure_ascii=False).encode()
            kind = "application/json; charset=utf-8"
        elif url.path == "/ifuture/notice.png":
            with open(os.path.join(HERE, "notice.png"), "rb") as f:
                body = f.read()
            kind = "image/png"
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("API stand-in on http://127.0.0.1:%s/ifuture/" % sys.argv[1], flush=True)
    server.serve_forever()
