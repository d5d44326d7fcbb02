#!/usr/bin/env python3
"""Stand-in for the Kubernetes API server, not the real one. HTTPS on 127.0.0.1 (port 443 unless
given), with a certificate it makes at start in stubs/kube/ (openssl), and a trust store of it for
the agent's JVM (keytool, password changeit). GET /api/v1/namespaces/{ns}/pods/{pod} answers a pod
built from the path; anything else is 404.
Usage: python3 stubs/kube_api.py [port]"""
import http.server, json, os, re, ssl, subprocess, sys

here = os.path.join(os.path.dirname(os.path.abspath(__file__)), "kube")
os.makedirs(here, exist_ok=True)
cert, key, store = (os.path.join(here, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj", "/CN=127.0.0.1",
                "-addext", "subjectAltName=IP:127.0.0.1", "-keyout", key, "-out", cert], check=True, capture_output=True)
if os.path.exists(store):
    os.remove(store)
subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "kube", "-file", cert, "-keystore", store,
                "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        m = re.fullmatch(r"/api/v1/namespaces/([^/]+)/pods/([^/]+)", self.path)
        if not m:
            self.send_error(404)
            return
        ns, pod = m.groups()
        body = json.dumps({"kind": "Pod", "apiVersion": "v1",
                           "metadata": {"name": pod, "namespace": ns, "labels": {"app": pod}},
                           "status": {"phase": "Running", "podIP": "127.0.0.1"}}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = http.server.HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 443), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(cert, key)
server.socket = context.wrap_socket(server.socket, server_side=True)
print("Kubernetes API stand-in on https://127.0.0.1:%d, trust store %s" % (server.server_address[1], store), flush=True)
server.serve_forever()
