#!/usr/bin/env python3
"""Stand-in for the rewards app's ASMX web service, for running the app here.

Not the real service: a small replacement written from what the app sends and reads
(InserUserApi and the screens). Standard library only. It keeps its state in memory, loaded
from a JSON data file, and answers POST /Service.asmx/<method> with form fields, wrapping the
JSON answer as the ASMX service does: <string xmlns="http://tempuri.org/">JSON</string>.

    python3 stubs/rewards_service.py PORT [DATA_FILE]
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs
from xml.sax.saxutils import escape

USER_FIELDS = ["UserAndroidID", "CountryCode", "DateOfRegistration", "UserToken",
               "AndroidVersionDetails", "AndroidOtherDetails", "isActive", "UserConfigRSKey"]


class BadRequest(Exception):
    pass


class RewardsService:
    def __init__(self, data):
        self.points = data["points"]
        for point in self.points:
            point.setdefault("views", 0)
            point.setdefault("clicks", 0)
        self.ads = data["ads"]
        self.version = data["version"]
        self.users = {}
        self.lock = threading.Lock()

    @staticmethod
    def row(point):
        row = {k: v for k, v in point.items() if k not in ("views", "clicks")}
        row["PointsUserViewed"] = str(point["views"])
        row["PointsUserClicked"] = str(point["clicks"])
        return row

    def find(self, form):
        point_id = int_field(form, "PointsID")
        int_field(form, "UserConfigRSKey")
        point_type = field(form, "PointsType")
        for point in self.points:
            if point["PointsID"] == point_id and point["PointsType"] == point_type:
                return point
        return None

    def InsertUsers(self, form):
        user = {name: field(form, name) for name in USER_FIELDS}
        self.users[user["UserAndroidID"]] = user
        return [user]

    def GetPointsList(self, form):
        int_field(form, "UserConfigRSKey")
        field(form, "UserAndroidID")
        return [self.row(p) for p in self.points if p["isActive"]]

    def GetNotification(self, form):
        return [row for row in self.GetPointsList(form) if row["isNotificationSent"]]

    def GetSinglePointDetails(self, form):
        point = self.find(form)
        if point is None:
            return []
        point["views"] += 1
        return [self.row(point)]

    def UpdatePointClicked(self, form):
        point = self.find(form)
        if point is None:
            return []
        point["clicks"] += 1
        return [{"PointsURL": point["PointsURL"]}]

    def GetAdsList(self, form):
        ads = self.ads.get(str(int_field(form, "UserConfigRSKey")))
        return [ads] if ads else []

    def GetVersionInfo(self, form):
        int_field(form, "UserConfigRSKey")
        return [self.version]


def field(form, name):
    if name not in form:
        raise BadRequest("missing form field " + name)
    return form[name][0]


def int_field(form, name):
    try:
        return int(field(form, name))
    except ValueError:
        raise BadRequest(name + " is not a number")


def handler_for(service):
    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            prefix = "/Service.asmx/"
            method = self.path[len(prefix):] if self.path.startswith(prefix) else ""
            if method not in ("InsertUsers", "GetPointsList", "GetNotification", "GetSinglePointDetails",
                              "UpdatePointClicked", "GetAdsList", "GetVersionInfo"):
                self.send_error(404, "unknown method")
                return
            length = int(self.headers.get("Content-Length", 0))
            form = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
            try:
                with service.lock:
                    answer = getattr(service, method)(form)
            except BadRequest as e:
                self.send_error(400, str(e))
                return
            body = ('<?xml version="1.0" encoding="utf-8"?>\n<string xmlns="http://tempuri.org/">'
                    + escape(json.dumps(answer)) + "</string>").encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "text/xml; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    return Handler


def main():
    if len(sys.argv) < 2:
        sys.exit("usage: rewards_service.py PORT [DATA_FILE]")
    data_file = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "data.json")
    with open(data_file, encoding="utf-8") as f:
        service = RewardsService(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), handler_for(service))
    print("rewards stand-in on http://127.0.0.1:%d/Service.asmx/" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
