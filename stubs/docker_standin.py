#!/usr/bin/env python3
"""A plain stand-in for the Docker Engine's HTTP API, for Goblin's build and tests: no Docker Engine
runs on the machines that build Goblin. It runs no container. It keeps real state (the images
pulled; the containers created, with their labels, env and port bindings; free host ports given at
start; containers listed by label and removed) and answers only the calls Goblin makes. A started
container whose image name contains "damocles" does damocles' work: it listens on its host port,
each connection sends one client identify line, and when that connection closes every container
labelled group=<identify> is removed.

  python3 stubs/docker_standin.py PORT        serves 127.0.0.1:PORT
  python3 stubs/docker_standin.py -- CMD...   serves a free port, runs CMD with
      GOBLIN_RUNTIME_DOCKER_HOST=tcp://127.0.0.1:<port>, then stops with CMD's exit status
"""
import json
import os
import re
import socket
import subprocess
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

API_VERSION = "1.41"
lock = threading.Lock()
images = set()
containers = {}


def image_ref(name, tag=""):
    """name:tag, with the tag latest where neither names one."""
    if tag:
        return name + ":" + tag
    return name if ":" in name.rsplit("/", 1)[-1] else name + ":latest"


def free_port():
    with socket.socket() as s:
        s.bind(("", 0))
        return s.getsockname()[1]


def damocles_port():
    """Listens as damocles on a free port and returns it."""
    listener = socket.socket()
    listener.bind(("127.0.0.1", 0))
    listener.listen()
    threading.Thread(target=accept, args=(listener,), daemon=True).start()
    return listener.getsockname()[1]


def accept(listener):
    while True:
        connection, _ = listener.accept()
        threading.Thread(target=watch, args=(connection,), daemon=True).start()


def watch(connection):
    with connection, connection.makefile("rb") as stream:
        identify = stream.readline().decode().strip()
        while stream.read(4096):
            pass
    with lock:
        for cid in [cid for cid, c in containers.items() if c["Labels"].get("group") == identify]:
            del containers[cid]


def matches(container, labels):
    """labels: the label filters, each "key" or "key=value"."""
    for label in labels:
        key, _, value = label.partition("=")
        if key not in container["Labels"] or ("=" in label and container["Labels"][key] != value):
            return False
    return True


class Engine(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def reply(self, status, body=None):
        # a tuple is a stream of JSON objects, as a pull's progress is
        parts = body if isinstance(body, tuple) else () if body is None else (body,)
        data = "".join(json.dumps(part) + "\n" for part in parts).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def do_DELETE(self):
        self.handle_call("DELETE")

    def handle_call(self, method):
        url = urlsplit(self.path)
        path = re.sub(r"^/v[0-9.]+", "", url.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(length) or b"{}")
        with lock:
            status, answer = self.answer(method, path, query, body)
        self.reply(status, answer)

    def answer(self, method, path, query, body):
        match = re.fullmatch(r"/containers/([^/]+)(/start|/json)?", path)
        if (method, path) == ("GET", "/info"):
            return 200, {"ID": "goblin-docker-standin", "Name": socket.gethostname(), "Containers": len(containers),
                         "Images": len(images), "OperatingSystem": "Goblin's Docker Engine stand-in"}
        if (method, path) == ("GET", "/version"):
            return 200, {"Version": "20.10.0", "ApiVersion": API_VERSION, "MinAPIVersion": "1.12",
                         "Os": "linux", "Arch": "amd64"}
        if (method, path) == ("POST", "/images/create"):
            ref = image_ref(query["fromImage"], query.get("tag", ""))
            images.add(ref)
            return 200, ({"status": "Pulling from " + ref}, {"status": "Downloaded newer image for " + ref})
        if (method, path) == ("POST", "/containers/create"):
            ref = image_ref(body["Image"])
            if ref not in images:
                return 404, {"message": "No such image: " + ref}
            cid = uuid.uuid4().hex + uuid.uuid4().hex
            containers[cid] = {"Id": cid, "Image": ref, "Labels": body.get("Labels") or {},
                               "Env": body.get("Env") or [], "ExposedPorts": body.get("ExposedPorts") or {},
                               "PortBindings": (body.get("HostConfig") or {}).get("PortBindings") or {},
                               "Running": False, "Ports": {}}
            return 201, {"Id": cid, "Warnings": []}
        if (method, path) == ("GET", "/containers/json"):
            labels = json.loads(query.get("filters", "{}")).get("label", [])
            return 200, [{"Id": c["Id"], "Image": c["Image"], "Labels": c["Labels"],
                          "State": "running" if c["Running"] else "created"}
                         for c in containers.values()
                         if (c["Running"] or query.get("all") in ("1", "true")) and matches(c, labels)]
        if not match:
            return 404, {"message": "not served by the stand-in: %s %s" % (method, path)}
        container = containers.get(match.group(1))
        if container is None:
            return 404, {"message": "No such container: " + match.group(1)}
        if (method, match.group(2)) == ("POST", "/start"):
            if container["Running"]:
                return 304, None
            for port, bindings in container["PortBindings"].items():
                container["Ports"][port] = [{"HostIp": "0.0.0.0", "HostPort": b.get("HostPort") or str(
                    damocles_port() if "damocles" in container["Image"] else free_port())} for b in bindings]
            container["Running"] = True
            return 204, None
        if (method, match.group(2)) == ("GET", "/json"):
            return 200, {"Id": container["Id"], "Image": container["Image"],
                         "State": {"Status": "running" if container["Running"] else "created",
                                   "Running": container["Running"]},
                         "Config": {"Image": container["Image"], "Labels": container["Labels"],
                                    "Env": container["Env"], "ExposedPorts": container["ExposedPorts"]},
                         "HostConfig": {"PortBindings": container["PortBindings"]},
                         "NetworkSettings": {"Ports": dict({port: None for port in container["ExposedPorts"]},
                                                           **container["Ports"])}}
        if (method, match.group(2)) == ("DELETE", None):
            del containers[container["Id"]]
            return 204, None
        return 404, {"message": "not served by the stand-in: %s %s" % (method, path)}


if __name__ == "__main__":
    if sys.argv[1:2] == ["--"]:
        engine = ThreadingHTTPServer(("127.0.0.1", 0), Engine)
        threading.Thread(target=engine.serve_forever, daemon=True).start()
        env = dict(os.environ, GOBLIN_RUNTIME_DOCKER_HOST="tcp://127.0.0.1:%d" % engine.server_address[1])
        status = subprocess.call(sys.argv[2:], env=env)
        engine.shutdown()
        sys.exit(status)
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Engine).serve_forever()
